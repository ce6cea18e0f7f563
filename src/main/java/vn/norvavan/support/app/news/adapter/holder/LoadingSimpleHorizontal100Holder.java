/*
 * Adds nothing to LoadingHolder but its two constructors, so it behaves like LoadingHolder as its
 * own separate holder type.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;

public class LoadingSimpleHorizontal100Holder extends LoadingHolder {
    public LoadingSimpleHorizontal100Holder(View itemView) {
        super(itemView);
    }

    public LoadingSimpleHorizontal100Holder(OnHolderClickedListener onHolderClickedListener, View itemView) {
        super(onHolderClickedListener, itemView);
    }
}
