/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here): an ad zone whose
 * requests always answer "no fill".
 */
package vn.norvavan.sdk.adx;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String mZoneId;
    private AdListener mAdListener;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setZoneID(String zoneId) {
        mZoneId = zoneId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        AdRequests.answer(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mAdListener != null) mAdListener.onAdRequestFailed(AdView.this, ResultCode.NO_FILL);
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
