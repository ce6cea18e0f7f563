package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;

/**
 * Row of a loading indicator; the indicator itself lives in the layout.
 */
public class LoadingHolder extends BaseViewHolder {

    public LoadingHolder(View itemView) {
        super(itemView);
    }

    public LoadingHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }
}
