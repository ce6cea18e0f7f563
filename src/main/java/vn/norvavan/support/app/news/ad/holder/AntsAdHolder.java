/*
 * Ad view holder that passes both constructor forms through to CacheableViewHolder and adds no
 * behavior of its own.
 */
package vn.norvavan.support.app.news.ad.holder;

import android.view.View;

public class AntsAdHolder extends CacheableViewHolder {

    private View mCachedView;

    public AntsAdHolder(View itemView) {
        super(itemView);
    }

    public AntsAdHolder(OnHolderClickedListener mListener, View itemView) {
        super(mListener, itemView);
    }
}
