/*
 * Holds the text, gravity and optional entry animation that GuideSequence.showOn reads through
 * package-private fields while it builds the guide panel. Each setter returns the builder for
 * chaining.
 */
package com.landavan.android.guide;

import android.view.Gravity;
import android.view.animation.Animation;

/**
 * What a guide says and where it stands: beside the target on the gravity's side.
 */
public class GuideContentBuilder {

    CharSequence mTitle;
    CharSequence mDescription;
    /**
     * By default the panel sits below the target and lines up with its start edge. showOn reads
     * only the vertical and horizontal parts of this value.
     */
    int mGravity = Gravity.BOTTOM | Gravity.START;
    Animation mAnimation;

    public GuideContentBuilder setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public GuideContentBuilder setDescription(CharSequence description) {
        mDescription = description;
        return this;
    }

    public GuideContentBuilder setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public GuideContentBuilder setAnimation(Animation animation) {
        mAnimation = animation;
        return this;
    }
}
