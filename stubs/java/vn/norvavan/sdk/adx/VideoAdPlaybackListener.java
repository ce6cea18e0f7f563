/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here).
 */
package vn.norvavan.sdk.adx;

public interface VideoAdPlaybackListener {
    void onAdClicked(InStreamVideoAd inStreamVideoAd);

    void onAdCompleted(InStreamVideoAd inStreamVideoAd, PlaybackCompletionState playbackCompletionState);

    void onQuartile(InStreamVideoAd inStreamVideoAd, Quartile quartile);

    enum PlaybackCompletionState {
        COMPLETED,
        SKIPPED
    }
}
