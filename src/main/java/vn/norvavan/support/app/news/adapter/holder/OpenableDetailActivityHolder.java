/*
 * Base holder that opens the category and detail screens through the hosting BaseActivity. The
 * list variants act only when Util.isListValid accepts the list and the view's context is a
 * BaseActivity; otherwise they do nothing. The single-item variants check only for null and cast
 * the context to BaseActivity directly, so they need the holder to be shown inside a BaseActivity.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;

import java.util.List;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.util.Util;

public class OpenableDetailActivityHolder extends BaseViewHolder implements ICategoryActivityOpenable, IDetailActivityOpenable {
    public OpenableDetailActivityHolder(View itemView) {
        super(itemView);
    }

    public OpenableDetailActivityHolder(OnHolderClickedListener onHolderClickedListener, View itemView) {
        super(onHolderClickedListener, itemView);
    }

    @Override
    public void openCategoryActivity(List<? extends Category> categories) {
        if (Util.isListValid(categories) && itemView.getContext() instanceof BaseActivity) {
            ((BaseActivity) itemView.getContext()).startCategoryActivity(categories);
        }
    }

    @Override
    public void openCategoryActivity(Category category) {
        if (category != null) {
            ((BaseActivity) itemView.getContext()).startCategoryActivity(category);
        }
    }

    @Override
    public void openDetailActivity(List<? extends Post> posts) {
        if (Util.isListValid(posts) && itemView.getContext() instanceof BaseActivity) {
            ((BaseActivity) itemView.getContext()).startDetailActivity(posts);
        }
    }

    @Override
    public void openDetailActivity(Post post) {
        if (post != null) {
            ((BaseActivity) itemView.getContext()).startDetailActivity(post);
        }
    }
}
