/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here): a video ad before
 * the content video. The request always fails, so the content video plays.
 */
package vn.norvavan.sdk.adx;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class InStreamVideoAd {

    private VideoAdLoadListener mAdLoadListener;
    private ViewGroup mAdView;
    private boolean mDestroyed;

    public InStreamVideoAd(Context context, String adId, String adUrl) {
    }

    public void setAdView(RelativeLayout adView) {
        mAdView = adView;
    }

    public void setAdView(FrameLayout adView) {
        mAdView = adView;
    }

    public void setAdLoadListener(VideoAdLoadListener adLoadListener) {
        mAdLoadListener = adLoadListener;
    }

    public void setVideoPlaybackListener(VideoAdPlaybackListener playbackListener) {
    }

    public void loadAd() {
        AdRequests.answer(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mAdLoadListener != null) {
                    mAdLoadListener.onAdRequestFailed(InStreamVideoAd.this, ResultCode.NO_FILL);
                }
            }
        });
    }

    public void activityOnDestroy() {
        mDestroyed = true;
        mAdView = null;
    }
}
