/*
 * Keeps events in an in-memory queue. The first submit starts a daemon worker that sleeps for the
 * dispatch interval and then dispatches, repeating until it is interrupted. Each dispatch takes
 * the whole queue under its lock and posts it with the device fields and the current session time.
 * On failure it puts the batch back at the front when offline tracking is on. forceDispatch runs
 * one dispatch on a separate thread, so it can overlap with the worker's.
 */
package vn.norvavan.insight.dispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import vn.norvavan.insight.Insight;
import vn.norvavan.insight.QueryParams;
import vn.norvavan.insight.tools.ConfigTrack;
import vn.norvavan.insight.tools.UserInfo;

/**
 * Queues events and sends them in batches, as one JSON POST of the device fields and the events,
 * every dispatch interval or when forced. Events that fail to send stay queued when the tracker
 * tracks offline, else they are dropped.
 */
public class Dispatcher {

    /**
     * Two minutes between sends.
     */
    private static final long DEFAULT_DISPATCH_INTERVAL = 120 * 1000;
    /**
     * Five seconds, used for both connecting and reading.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 5 * 1000;

    private final Insight mInsight;
    private final UserInfo mUserInfo;
    private final ConfigTrack mConfigTrack;
    private final URL mApiUrl;
    private final List<JSONObject> mQueue = new ArrayList<>();
    /**
     * The worker reads this before each sleep, so a change takes effect from the next cycle.
     */
    private volatile long mDispatchInterval = DEFAULT_DISPATCH_INTERVAL;
    private volatile boolean mNotRequest;
    private String mSessionTime;
    private Thread mWorker;

    public Dispatcher(Insight insight, UserInfo userInfo, ConfigTrack configTrack, URL apiUrl) {
        mInsight = insight;
        mUserInfo = userInfo;
        mConfigTrack = configTrack;
        mApiUrl = apiUrl;
    }

    public void setDispatchInterval(long dispatchInterval) {
        mDispatchInterval = dispatchInterval;
    }

    public long getConnectionTimeOut() {
        return DEFAULT_CONNECTION_TIMEOUT;
    }

    /**
     * While set, events are queued and nothing is sent.
     */
    public void setNotRequest(boolean notRequest) {
        mNotRequest = notRequest;
    }

    public void submit(JSONObject event) {
        synchronized (mQueue) {
            mQueue.add(event);
        }
        launch();
    }

    /**
     * Starts a session at newTime; the events of the session that ended at oldTime go first.
     */
    public void submitSession(JSONObject event, String oldTime, String newTime) {
        // A non-null oldTime starts a flush of the queued events on its own thread.
        if (oldTime != null) forceDispatch();
        synchronized (mQueue) {
            // The session time is written under the queue lock, the same lock dispatch holds when
            // it reads it together with the batch.
            mSessionTime = newTime;
        }
        submit(event);
    }

    public void forceDispatch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatch();
            }
        }).start();
    }

    /**
     * Synchronized so that concurrent submits start at most one worker. mWorker is never cleared,
     * so a dispatcher only ever starts one worker.
     */
    private synchronized void launch() {
        if (mWorker != null) return;
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupt during sleep ends the loop through the catch.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(mDispatchInterval);
                    } catch (InterruptedException e) {
                        return;
                    }
                    dispatch();
                }
            }
        }, "insight-dispatcher");
        mWorker.setDaemon(true);
        mWorker.start();
    }

    private void dispatch() {
        // While opted out or not requesting, the queue is left untouched, so events keep
        // accumulating until sending is allowed.
        if (mNotRequest || mInsight.isOptOut()) return;
        List<JSONObject> events;
        String sessionTime;
        synchronized (mQueue) {
            if (mQueue.isEmpty()) return;
            // The batch is copied and the queue cleared under the lock, so events submitted during
            // the network call go into the next batch.
            events = new ArrayList<>(mQueue);
            mQueue.clear();
            sessionTime = mSessionTime;
        }
        if (!send(events, sessionTime) && mConfigTrack.isTrackOffline()) {
            synchronized (mQueue) {
                // The failed batch goes back ahead of newer events, keeping their order. Without
                // offline tracking it is lost.
                mQueue.addAll(0, events);
            }
        }
    }

    private boolean send(List<JSONObject> events, String sessionTime) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put(QueryParams.APP_ID.toString(), mConfigTrack.appid);
            body.put(QueryParams.APP_NAME.toString(), mUserInfo.getAppName());
            body.put(QueryParams.APP_VERSION.toString(), mUserInfo.getAppVersion());
            body.put(QueryParams.DEVICE_ID.toString(), mUserInfo.getDeviceId());
            body.put(QueryParams.OS_VER.toString(), mUserInfo.getOsVersion());
            body.put(QueryParams.S_TIME.toString(), sessionTime);
            body.put(QueryParams.COUNTRY.toString(), mUserInfo.getCountry());
            body.put(QueryParams.LANGUAGE.toString(), mUserInfo.getLanguage());
            body.put(QueryParams.NEW_USER.toString(), mConfigTrack.newVisit);
            body.put(QueryParams.SCREEN_RESOLUTION.toString(), mUserInfo.getResolution());
            // All queued events go in one array under "events", alongside the shared device
            // fields.
            body.put("events", new JSONArray(events));

            connection = (HttpURLConnection) mApiUrl.openConnection();
            connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
            connection.setReadTimeout(DEFAULT_CONNECTION_TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Only a 2xx response counts as success; any other code makes the whole batch fail.
            return code >= 200 && code < 300;
        } catch (JSONException | java.io.IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The connection is released whether or not the send succeeded.
            if (connection != null) connection.disconnect();
        }
    }
}
