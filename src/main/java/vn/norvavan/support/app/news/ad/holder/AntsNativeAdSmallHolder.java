package vn.norvavan.support.app.news.ad.holder;

import android.view.View;

/**
 * Small native ad layout using the simple holder unchanged.
 */
public class AntsNativeAdSmallHolder extends SimpleAntsNativeAdHolder {
    public AntsNativeAdSmallHolder(View itemView) {
        super(itemView);
    }

    public AntsNativeAdSmallHolder(OnHolderClickedListener mListener, View itemView) {
        super(mListener, itemView);
    }
}
