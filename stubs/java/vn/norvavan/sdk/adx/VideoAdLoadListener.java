/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here).
 */
package vn.norvavan.sdk.adx;

public interface VideoAdLoadListener {
    void onAdLoaded(InStreamVideoAd inStreamVideoAd);

    void onAdRequestFailed(InStreamVideoAd inStreamVideoAd, ResultCode resultCode);
}
