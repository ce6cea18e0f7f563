/*
 * Configures the news application built on NewsApplication: it supplies AppNewsConfig and
 * NewsCheckerImpl to the base class and opts out of FCM. During the validity check it sets up the
 * database and then loads menu categories from local storage.
 */
package com.landavan.android;

import com.landavan.android.api.NewsCheckerImpl;
import com.landavan.android.config.AppNewsConfig;
import com.landavan.android.db.DatabaseManager;
import com.landavan.android.insight.CategoryActivityVerifier;
import com.landavan.android.manager.MenuCategoryManager;

import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.helper.NewsChecker;

public class MainApplication extends NewsApplication {
    @Override
    public boolean supportFCM() {
        return false;
    }

    @Override
    protected AbstractConfig createConfig() {
        return new AppNewsConfig();
    }

    @Override
    protected NewsChecker createNewsChecker() {
        return new NewsCheckerImpl(this);
    }

    @Override
    public void makeSureAppValid() {
        // The base check runs first, and the database is initialized before MenuCategoryManager
        // reads its local categories.
        super.makeSureAppValid();
        DatabaseManager.init(getApplicationContext());
        MenuCategoryManager.getInstance().initFromLocal(this);
    }

    @Override
    public boolean validateApp() {
        return new CategoryActivityVerifier().check(null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
