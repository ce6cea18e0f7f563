/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here).
 */
package vn.norvavan.sdk.adx;

public interface NativeAdRequestListener {
    void onAdLoaded(NativeAdResponse response);

    void onAdFailed(ResultCode resultCode);
}
