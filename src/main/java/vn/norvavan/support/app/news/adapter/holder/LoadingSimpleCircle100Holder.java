/*
 * Adds nothing to LoadingHolder but its two constructors, so it behaves like LoadingHolder as a
 * separate holder type.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;

public class LoadingSimpleCircle100Holder extends LoadingHolder {
    public LoadingSimpleCircle100Holder(View itemView) {
        super(itemView);
    }

    public LoadingSimpleCircle100Holder(OnHolderClickedListener onHolderClickedListener, View itemView) {
        super(onHolderClickedListener, itemView);
    }
}
