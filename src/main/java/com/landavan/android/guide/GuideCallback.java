package com.landavan.android.guide;

/**
 * Told when a guide shows and when it goes away; override what you need.
 */
public class GuideCallback {

    public void onGuideShown(GuideSequence guide) {
    }

    public void onGuideDismissed(GuideSequence guide) {
    }
}
