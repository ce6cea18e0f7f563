/*
 * Adds nothing to LoadingHolder but its two constructors, so it behaves like LoadingHolder as a
 * separate holder type.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;

public class LoadingSimpleHorizontalHolder extends LoadingHolder {
    public LoadingSimpleHorizontalHolder(View itemView) {
        super(itemView);
    }

    public LoadingSimpleHorizontalHolder(OnHolderClickedListener onHolderClickedListener, View itemView) {
        super(onHolderClickedListener, itemView);
    }
}
