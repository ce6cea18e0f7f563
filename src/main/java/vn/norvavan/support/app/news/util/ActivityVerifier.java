package vn.norvavan.support.app.news.util;

import android.app.Activity;
import android.content.Intent;

import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.db.DBAccess;

/**
 * Class xác thực thông tin trong Activity
 */
public class ActivityVerifier {

    /**
     * Only checks that the database singleton exists; unlike checkValidation it never finishes or
     * restarts the activity.
     */
    public boolean check(Activity actv) {
        //* Đảm bảo có sẵn DBAccess
        return DBAccess.getInstance() != null;
    }

    @Deprecated
    public boolean checkValidation(Activity actv) {
        //* Kiểm tra thông tin cần thiết
        //* Khi các thông tin cần thiết không đủ, thực hiện giải phóng Activity & khởi động lại App
        if (DBAccess.getInstance() == null) {
            // Finishing and relaunching here means callers must stop their own setup when false is
            // returned.
            releaseActivity(actv);
            return false;
        }
        return true;
    }

    public void releaseActivity(Activity actv) {
        // A null activity is silently ignored, so nothing is finished and no restart happens.
        if (actv != null) {
            // Giải phóng Activity
            actv.finish();
            // Restart
            restart(actv);
        }
    }

    public void restart(Activity actv) {
        // Restart only works when the application is a NewsApplication; otherwise the activity is
        // finished and nothing replaces it.
        if (actv.getApplication() instanceof NewsApplication) {
            //* Restart
            AbstractConfig config = ((NewsApplication) actv.getApplication()).getConfig();
            Intent intent = new Intent(actv, config.getSplashActivityClass());
            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so the splash screen
            // becomes the only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            actv.startActivity(intent);
        }
    }
}
