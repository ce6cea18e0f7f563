/*
 * Invisible pass-through screen that retargets the intent it was launched with to the detail
 * screen named in the app config. It first makes sure the application is valid. If validation
 * fails it runs the slower makeSureAppValid on a background thread and continues once that
 * finishes. The detail screen is started with its parent stack, and this screen then finishes with
 * no transition animation.
 */
package vn.norvavan.support.app.news.screen;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.config.AbstractConfig;

public class DetailHelperActivity extends BaseActivity {
    @Override
    protected int resolveThemeResId() {
        return 0;
    }

    @Override
    protected void onBeforeCreate() {
        super.onBeforeCreate();
        // Turning off the transition animation here and in goNext keeps this screen from being
        // seen.
        overridePendingTransition(0, 0);
    }

    /**
     * doInBackground returns null and onPostExecute ignores the result; onPostExecute runs on the
     * main thread, so goNext can start activities from there.
     */
    private void initAndGoNextAsync() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                NewsApplication app = (NewsApplication) getApplication();
                app.makeSureAppValid();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                goNext();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void goNext() {
        Intent firstIntent = getIntent();
        AbstractConfig config = ((NewsApplication) getApplication()).getConfig();
        if (firstIntent != null) {
            // The launching intent is reused so its extras reach the detail screen; only its
            // target class, category and action change.
            firstIntent.setClass(this, config.getDetailActivityClass());
            firstIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            firstIntent.setAction(Intent.ACTION_MAIN);
            // addNextIntentWithParentStack puts the target's declared parent activities under it,
            // so Back from the detail screen leads to the parent and does not exit the app.
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(firstIntent)
                    .startActivities();
        }
        overridePendingTransition(0, 0);
        // Finishes even when there was no intent, so this screen never stays on screen.
        finish();
    }

    @Override
    protected boolean useCustomOnCreate(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected boolean checkActivity(Bundle savedInstanceState){
        return true;
    }

    @Override
    protected void onCustomCreate(Bundle savedInstanceState) {
        super.onCustomCreate(savedInstanceState);
        // If the app is already valid, the next screen starts at once without a background task.
        boolean valid = ((NewsApplication)getApplication()).validateApp();
        if (valid) {
            goNext();
        } else {
            initAndGoNextAsync();
        }
    }
}
