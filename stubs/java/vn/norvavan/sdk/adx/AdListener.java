/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here).
 */
package vn.norvavan.sdk.adx;

public interface AdListener {
    void onAdLoaded(AdView adView);

    void onAdRequestFailed(AdView adView, ResultCode resultCode);

    void onAdCollapsed(AdView adView);

    void onAdExpanded(AdView adView);

    void onAdClicked(AdView adView);
}
