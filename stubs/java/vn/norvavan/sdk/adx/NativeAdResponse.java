/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here): a loaded native ad.
 * Requests never load one, so none is made.
 */
package vn.norvavan.sdk.adx;

import android.view.View;

import java.util.List;
import java.util.Map;

public abstract class NativeAdResponse {

    private NativeAdResponse() {
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getImageUrl();

    public abstract String getCallToAction();

    public abstract Network getNetworkIdentifier();

    public abstract Map<String, Object> getNativeElements();

    public abstract void registerViewList(View view, List<View> clickables, Object listener);

    public abstract void unregisterViews();

    public enum Network {
        ANTS,
        FACEBOOK
    }
}
