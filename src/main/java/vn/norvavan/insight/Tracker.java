/*
 * Tracks analytics events for one app id and API URL. send decides under a lock whether a request
 * opens a new session, by comparing the stored session timestamp against the timeout, and hands
 * the JSON form of the parameters to the Dispatcher as either a session submission or a plain one.
 * A latch makes senders that arrive while a session is starting wait until that session's first
 * event has been submitted. When a Facebook app id is known, a login or logout event is sent along
 * with the request. Visit counts persist in shared preferences, keyed by app id.
 */
package vn.norvavan.insight;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import vn.norvavan.insight.dispatcher.Dispatcher;
import vn.norvavan.insight.tools.ConfigTrack;
import vn.norvavan.insight.tools.FacebookUtil;
import vn.norvavan.insight.tools.Item;
import vn.norvavan.insight.tools.UserInfo;

/**
 * Sends statistics to Insight
 */
public class Tracker {
    protected final static String LOGGER_TAG = "INSIGHT:Tracker";
    private final Object mSessionLock = new Object();
    private final URL mApiUrl;
    private final Insight mInsight;
    private final String mSiteId;
    private final Dispatcher mDispatcher;
    private String timeOld;
    private ConfigTrack configTrack;
    private UserInfo userInfo;
    /**
     * Defaults to 30 minutes, or 1,800,000 ms; the constructor replaces it only when the
     * configured value is positive.
     */
    private long mSessionTimeout = 30 * 60 * 1000;
    /**
     * Starts with a count of zero, so await returns at once until a session start installs a fresh
     * latch.
     */
    private CountDownLatch mSessionStartLatch = new CountDownLatch(0);
    public static final String PREF_KEY_TRACKER_VISITCOUNT = "tracker.visitcount";

    /**
     * Throws MalformedURLException when the configured URL cannot be parsed; the dispatch interval
     * is overridden only for a positive configured value.
     */
    protected Tracker(@NonNull ConfigTrack configTrack, @NonNull Insight insight) throws MalformedURLException {
        this.configTrack = configTrack;
        mApiUrl = new URL(this.configTrack.getURL());
        mInsight = insight;
        mSiteId = this.configTrack.appid;
        userInfo = new UserInfo(mInsight.getContext());
        FacebookUtil.getFacebookAppId(userInfo);
        mDispatcher = new Dispatcher(mInsight, userInfo, this.configTrack, mApiUrl);
        if (this.configTrack.getTimeInterval() > 0)
            mDispatcher.setDispatchInterval(this.configTrack.getTimeInterval());
        if (this.configTrack.getTimeSS() > 0)
            mSessionTimeout = this.configTrack.getTimeSS();
    }

    private void injectInitialParams(TrackMe trackMe) {
        // The read, increment and write of the visit count happen while holding the preferences
        // object, so concurrent callers in this process don't both read the same count. Example: a
        // stored 0 becomes 1, which flags the next event as a new visit.
        synchronized (getSharedPreferences()) {
            int visitCount = getSharedPreferences().getInt(PREF_KEY_TRACKER_VISITCOUNT + configTrack.appid, 0) + 1;
            if (visitCount == 1) {
                // next event will be a new visit
                configTrack.newVisit = 1;
            }
            getSharedPreferences().edit().putInt(PREF_KEY_TRACKER_VISITCOUNT + configTrack.appid, visitCount).apply();
        }

        // The previous session timestamp is kept in timeOld before being overwritten, so
        // submitSession can report both the old and the new session time; the request must carry
        // DATETIME_OF_REQUEST or the toString call throws.
        if (this.configTrack.timetamps != null) {
            timeOld = configTrack.timetamps;
        }
        this.configTrack.timetamps = trackMe.get(QueryParams.DATETIME_OF_REQUEST).toString();
    }

    public boolean dispatch() {
        boolean result = false;
        // Returns false without dispatching when the user has opted out.
        if (!mInsight.isOptOut()) {
            mDispatcher.forceDispatch();
            result = true;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Tracker tracker = (Tracker) o;
        return this.mSiteId.equals(tracker.mSiteId) && this.mApiUrl.equals(tracker.mApiUrl);
    }

    public Insight getInsight() {
        return this.mInsight;
    }

    public SharedPreferences getSharedPreferences() {
        return this.mInsight.getSharedPreferences();
    }

    @Override
    public int hashCode() {
        int hashCode;
        try {
            // Matches equals, which compares the same two fields. A site id such as "12" gives 372
            // plus the URL hash, and a non-numeric id yields 0.
            hashCode = (Integer.parseInt(this.mSiteId) * 31) + this.mApiUrl.hashCode();
        } catch (Exception e) {
            hashCode = 0;
        }
        return hashCode;
    }

    public Tracker send(TrackMe trackMeParam) {
        TrackMe track = null;
        JSONObject jsonTrack;
        // A null request is ignored, and null is returned instead of this tracker.
        if (trackMeParam == null) {
            return null;
        }
        if (null != userInfo.getFbAppId()) {
            FacebookUtil.getFacebookConfig(userInfo);
            // Truong hop: chua khoi tao config Facebook
            if (userInfo.getStatus() != 0) {
                // Truong hop: Facebook login
                if (userInfo.getStatus() == 1) {
                    Item item = new Item();
                    item.setId(userInfo.getFbUserId());
                    item.setTitle(userInfo.getFbName());
                    item.setCategory(userInfo.getFbLinkUri());
                    track = new TrackHelper.EventBuilder().setEventName("fb_login").addItem(item).build();

                    // Truong hop: facebook logout
                } else {
                    track = new TrackHelper.EventBuilder().setEventName("fb_logout").build();
                }
            }
        }
        boolean newSession;
        synchronized (mSessionLock) {
            newSession = tryNewSession();
            if (newSession) {
                // The latch is replaced, and the session's time stored, under the lock that made
                // the decision, so later senders see the session started and wait on this latch.
                mSessionStartLatch = new CountDownLatch(1);
                injectInitialParams(trackMeParam);
            }
        }
        if (newSession) {
            // track = null khi khong co su kien Facebook
            if (track != null) {
                // This second call increments the visit count again and moves timeOld to the
                // timestamp the first call just stored.
                injectInitialParams(trackMeParam);
            }
        } else {
            try {
                // Waits at most the dispatcher's connection timeout for a concurrent session start
                // to submit its first event; after an interrupt or a timeout, the request is
                // submitted anyway.
                mSessionStartLatch.await(
                        mDispatcher.getConnectionTimeOut(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        jsonTrack = new JSONObject(trackMeParam.toMap());
        if (newSession) {
            mDispatcher.submitSession(jsonTrack, timeOld, trackMeParam.get(QueryParams.DATETIME_OF_REQUEST).toString());
            // track = null khi khong co su kien Facebook
            if (track != null) {
                mDispatcher.submitSession(new JSONObject(track.toMap()), timeOld, trackMeParam.get(QueryParams.DATETIME_OF_REQUEST).toString());
            }
        } else {
            mDispatcher.submit(jsonTrack);
            // track = null khi khong co su kien Facebook
            if (track != null) {
                mDispatcher.submit(new JSONObject(track.toMap()));
            }
        }
        // Released only after the session's events are submitted, so waiting senders queue their
        // events behind them.
        if (newSession) {
            mSessionStartLatch.countDown();
        }
        return this;
    }

    public void setNotRequest(boolean isNotResquest) {
        mDispatcher.setNotRequest(isNotResquest);
    }

    public void setSessionTimeout(long sessionTimeout) {
        synchronized (mSessionLock) {
            mSessionTimeout = sessionTimeout;
        }
    }

    protected boolean tryNewSession() {
        long timeSinceOldSession;
        synchronized (mSessionLock) {
            // The stored timestamp is parsed as epoch milliseconds and, within this class, changes
            // only when a session starts, so the timeout counts from session start. Example: a
            // stored 1,000,000 and a current 2,900,000 give 1,900,000, above the default
            // 1,800,000, so a new session begins. With no stored time, the elapsed value is the
            // current epoch time, which exceeds any ordinary timeout.
            if (configTrack.timetamps != null) {
                timeSinceOldSession = System.currentTimeMillis() - Long.parseLong(configTrack.timetamps);
            } else {
                timeSinceOldSession = System.currentTimeMillis();
            }
            return timeSinceOldSession > mSessionTimeout;
        }
    }
}
