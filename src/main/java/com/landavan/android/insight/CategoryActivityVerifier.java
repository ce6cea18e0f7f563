/*
 * Extends the base activity verifier so an activity passes only when DatabaseManager has an
 * instance and the menu category manager reports at least one category. check tests these
 * conditions first and then defers to the base check. checkValidation runs the base validation
 * first, and releases the activity only when that passes but the category data is missing.
 */
package com.landavan.android.insight;

import android.app.Activity;

import com.landavan.android.db.DatabaseManager;
import com.landavan.android.manager.MenuCategoryManager;

import vn.norvavan.support.app.news.util.ActivityVerifier;

public class CategoryActivityVerifier extends ActivityVerifier {
    @Override
    public boolean check(Activity activity) {
        boolean valid = DatabaseManager.getInstance() != null
                && MenuCategoryManager.getInstance().hasCategory();
        if (valid)
            return super.check(activity);
        return false;
    }

    @Override
    public boolean checkValidation(Activity activity) {
        boolean valid = false;
        if (super.checkValidation(activity)) {
            if (DatabaseManager.getInstance() != null
                    && MenuCategoryManager.getInstance().hasCategory())
                valid = true;
            else
                this.releaseActivity(activity);
        }
        return valid;
    }
}
