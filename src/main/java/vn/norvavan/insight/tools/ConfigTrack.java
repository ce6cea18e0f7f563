package vn.norvavan.insight.tools;

import vn.norvavan.insight.Insight;

/**
 * Settings of one tracker: the endpoint, the app id, the session timeout and the send interval
 * (both in milliseconds).
 */
public class ConfigTrack {

    public String appid;
    /**
     * 1 on the first visit of this install, else 0.
     */
    public int newVisit;
    /**
     * Epoch milliseconds of the last session event, as a string.
     */
    public String timetamps;

    private final Insight mInsight;
    private String mURL;
    private long mTimeSS;
    private long mTimeInterval;
    private boolean mTrackOffline;
    private boolean mMain;

    public ConfigTrack(Insight insight, String appId) {
        mInsight = insight;
        appid = appId;
    }

    public String getURL() {
        return mURL;
    }

    public void setURL(String url) {
        mURL = url;
    }

    public long getTimeSS() {
        return mTimeSS;
    }

    public void setTimeSS(long timeSS) {
        mTimeSS = timeSS;
    }

    public long getTimeInterval() {
        return mTimeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        mTimeInterval = timeInterval;
    }

    public boolean isTrackOffline() {
        return mTrackOffline;
    }

    public void setTrackOffline(boolean trackOffline) {
        mTrackOffline = trackOffline;
    }

    public void setMain(boolean main) {
        mMain = main;
    }
}
