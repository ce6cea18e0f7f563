/*
 * Extends the default RecyclerView item animator so a BaseViewHolder whose item animator is
 * disabled skips the add animation, while every other holder and every other animation keep the
 * default behavior.
 */
package vn.norvavan.support.app.news.adapter.decoration;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;

class FlexItemAnimator extends DefaultItemAnimator {
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        return holder instanceof BaseViewHolder && !((BaseViewHolder) holder).isItemAnimatorEnabled()
                ? false : super.animateAdd(holder);
    }
}
