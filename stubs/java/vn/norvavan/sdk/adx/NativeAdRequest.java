/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here): a native ad request
 * that always answers "no fill".
 */
package vn.norvavan.sdk.adx;

import android.content.Context;

public class NativeAdRequest {

    private NativeAdRequestListener mListener;
    private boolean mDestroyed;

    public NativeAdRequest(Context context) {
    }

    public void setListener(NativeAdRequestListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdRequests.answer(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) mListener.onAdFailed(ResultCode.NO_FILL);
            }
        });
    }

    public void activityOnDestroy() {
        mDestroyed = true;
    }
}
