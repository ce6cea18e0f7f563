/*
 * Native ad holder that behaves exactly like the big holder, forwarding both constructors
 * unchanged.
 */
package vn.norvavan.support.app.news.ad.holder;

import android.view.View;

public class AntsNativeAdBigMatchParentHolder extends AntsNativeAdBigHolder {
    public AntsNativeAdBigMatchParentHolder(View itemView) {
        super(itemView);
    }

    public AntsNativeAdBigMatchParentHolder(OnHolderClickedListener mListener, View itemView) {
        super(mListener, itemView);
    }
}
