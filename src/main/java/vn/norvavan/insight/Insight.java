/*
 * Lazily creates one process-wide instance bound to the application context and reads the opt-out
 * flag from its own private preferences file. Each new Tracker gets the ConfigTrack stored at that
 * moment, so setConfigTrack must come before newTracker, or the tracker receives null.
 */
package vn.norvavan.insight;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.MalformedURLException;

import vn.norvavan.insight.tools.ConfigTrack;

/**
 * Entry of the in-house analytics: one per application, it holds the tracking settings and makes
 * the {@link Tracker}.
 */
public class Insight {

    private static final String PREFS = "vn.norvavan.insight";
    private static final String PREF_KEY_OPT_OUT = "insight.optout";
    private static Insight sInstance;

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;
    private ConfigTrack mConfigTrack;

    private Insight(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The context of the first call wins; later calls' contexts are ignored.
     */
    public static synchronized Insight getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Insight(context);
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * While opted out, nothing is sent.
     */
    public boolean isOptOut() {
        // Defaults to false, so tracking is on until the preference is set.
        return mSharedPreferences.getBoolean(PREF_KEY_OPT_OUT, false);
    }

    public void setConfigTrack(ConfigTrack configTrack) {
        mConfigTrack = configTrack;
    }

    public Tracker newTracker() throws MalformedURLException {
        return new Tracker(mConfigTrack, this);
    }
}
