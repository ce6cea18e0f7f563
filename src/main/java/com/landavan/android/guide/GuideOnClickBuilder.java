package com.landavan.android.guide;

import android.view.View;

/**
 * What a click on a shown guide does; without a listener the click closes the guide.
 */
public class GuideOnClickBuilder {

    View.OnClickListener mOnClickListener;

    public GuideOnClickBuilder setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }
}
