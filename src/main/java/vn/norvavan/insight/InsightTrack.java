package vn.norvavan.insight;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.MalformedURLException;
import java.util.HashMap;

import vn.norvavan.insight.tools.ConfigTrack;
import vn.norvavan.insight.tools.ParseXml;

/**
 * 将统计工具类Insight与业务结合在一起，本类可以直接在工程中集成使用。<br>
 */
public class InsightTrack {

    /**
     * Process-wide singleton. The first Application passed in is kept, and later arguments are
     * ignored.
     */
    private static InsightTrack sInsightTrack = null;

    private Application mApplication;
    private Tracker mInsightTracker;
    private ParseXml parseXml;
    private Insight mInsight;


    private InsightTrack(Application aApplication){
        mApplication = aApplication;
    }

    /**
     * 仅仅是一个Insight对象的参数获取封装
     * @return Insight
     */
    public Insight getInsight(){
        return Insight.getInstance(mApplication);
    }


    /**
     * Unsynchronized lazy init, so the single-instance guarantee holds only when this is called
     * from one thread.
     */
    public static InsightTrack getInstance(Application aApplication){
        if (sInsightTrack == null){
            sInsightTrack = new InsightTrack(aApplication);
        }
        return sInsightTrack;
    }

    /**
     * Returns the current {@link Tracker} instance, or null if none has been created yet.
     *
     * @return Tracker
     */
    protected synchronized Tracker newTracker() {
        return mInsightTracker;
    }

    /**
     * 创建Tracker实例，并直接发送activate事件。<br>
     * Ensures and gets the current {@link Tracker} instance, or creates a new one if no
     * tracker instance is initialized yet.获取或创建Tracker。
     *
     * @param resId 配置文件ID
     * @return Tracker, or null if the trackID or trackURL is missing
     */
    public synchronized Tracker newTracker(int resId) {

        // The config file is parsed again on every call, even when a tracker already exists and
        // this result is unused.
        parseXml = new ParseXml(mApplication,resId);

        if (mInsightTracker == null) {

            try {

                mInsight = Insight.getInstance(mApplication);

                String insight_trackURL = parseXml.mAppTrack.get("insight_trackURL");
                String insight_trackID = parseXml.mAppTrack.get("insight_trackID");

                // Both trackID and trackURL are required. Without either, no tracker is made, and
                // a later call can retry.
                if (TextUtils.isEmpty(insight_trackID)) {
                    Log.e("INSIGHT_TRACK", "Tracker trackID was malformed.");
                    return null;
                }else if(TextUtils.isEmpty(insight_trackURL)){
                    Log.e("INSIGHT_TRACK", "Tracker trackURL was malformed.");
                    return null;
                }

                String insight_sessionTimeout = parseXml.mAppTrack.get("insight_sessionTimeout");
                String insight_timeInterval = parseXml.mAppTrack.get("insight_timeInterval");
                boolean isTrackOffline = false;
                // Only the exact text "true" turns offline tracking on. Any other value, or a
                // missing one, leaves it off.
                if(parseXml.mAppTrack.get("insight_trackOffline") != null){
                    isTrackOffline = parseXml.mAppTrack.get("insight_trackOffline").equals("true");
                }


                ConfigTrack configTrack = new ConfigTrack(mInsight,insight_trackID);
                configTrack.setURL(insight_trackURL);
                // Timeouts in the config are in seconds and stored in milliseconds, so "30"
                // becomes 30000. A non-numeric value throws, which the catch below logs, leaving
                // the tracker null.
                if(insight_sessionTimeout != null) configTrack.setTimeSS(Long.parseLong(insight_sessionTimeout) * 1000);
                if(insight_timeInterval != null) configTrack.setTimeInterval(Long.parseLong(insight_timeInterval) * 1000);
                configTrack.setTrackOffline(isTrackOffline);
                configTrack.setMain(true);
                mInsight.setConfigTrack(configTrack);

                mInsightTracker = mInsight.newTracker();

                // send the activation event
                mInsightTracker.send(new TrackHelper.EventBuilder().setEventName("activate").build());

            } catch (Exception e) {
                Log.e("InsightTrack", "The tracker could not be created", e);
            }
        }
        return mInsightTracker;
    }

    /**
     * Ensures and gets the current {@link Tracker} instance, or creates a new one if no
     * tracker instance is initialized yet.获取或创建Tracker。
     * @param context 上下文
     * @param insightID 创建应用生成的ID
     * @param insightURL 接口地址
     * @param sessionSS 活动时长
     * @param timeInterval 发送设备信息的时间间隔
     * @return Tracker
     */
    public synchronized Tracker newTracker(Context context, String insightID, String insightURL, long sessionSS, long timeInterval) {

        // The arguments matter only on the first creation. Once a tracker exists, it is returned
        // unchanged.
        if (mInsightTracker == null) {

            mInsight = Insight.getInstance(context);
            try {
                ConfigTrack configTrack = new ConfigTrack(mInsight,insightID);
                configTrack.setURL(insightURL);
                // Both times are given in seconds and converted to milliseconds.
                configTrack.setTimeSS(sessionSS * 1000);
                configTrack.setTimeInterval(timeInterval * 1000);
                mInsight.setConfigTrack(configTrack);

                mInsightTracker = mInsight.newTracker();

                // send the activation event
                mInsightTracker.send(new TrackHelper.EventBuilder().setEventName("activate").build());

            } catch (MalformedURLException e) {
                Log.e("InsightTrack", "The tracking URL is malformed: " + insightURL, e);
            }
        }
        return mInsightTracker;
    }

    /**
     * Dispatch tracker data
     */
    public void onLowMemory() {

        // Only on API levels below 14. Newer levels dispatch through onTrimMemory instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && mInsightTracker != null){
            /*when the device running low on memory, dispatch it.*/
            mInsightTracker.dispatch();
        }
    }

    /**
     * Dispatches the tracker data when the UI is hidden or the process is about to be killed.
     *
     * @param level The context of the trim, giving a hint of the amount of trimming the application may like to perform.
     */
    public void onTrimMemory(int level) {

        if((ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN == level || ComponentCallbacks2.TRIM_MEMORY_COMPLETE == level) && mInsightTracker != null){
            mInsightTracker.dispatch();
        }
    }
}
