/*
 * Binds a Post as a compact row: title, date, an optional category name, an optional item-type
 * icon and a small thumbnail. The category and item-type views and the content area are
 * null-checked, so layouts that lack them still bind. Subclasses can change the behavior through
 * three protected hooks: getThumbLink picks the image URL, scaleThumbToFitView chooses whether to
 * pass a size to the loader, and handleDefaultAction decides what a click opens. Clicks go to the
 * base holder first, and handleDefaultAction runs only when the default action is on.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.helper.ColorHelper;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.loader.image.ImageLoader;
import vn.norvavan.support.util.Util;

public class ItemSmallHolder extends OpenableDetailActivityHolder {
    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvCategoryName;
    private ImageView mIvThumb;
    private ImageView mIvItemType;

    public ItemSmallHolder(View itemView) {
        super(itemView);
    }

    public ItemSmallHolder(OnHolderClickedListener onHolderClickedListener, View itemView) {
        super(onHolderClickedListener, itemView);
    }

    /**
     * Returns null when no item is bound, so the loader then gets a null link.
     */
    protected String getThumbLink() {
        return mItemData != null ? mItemData.getThumbMedium() : null;
    }

    /**
     * The content area opens the bound post's detail screen. The category name opens the category
     * screen for all categories extracted from the post, and only when Util.isListValid accepts
     * that list.
     */
    protected void handleDefaultAction(View view) {
        if (view.getId() == R.id.layout_content) {
            openDetailActivity((Post) mItemData);
        } else if (view.getId() == R.id.tv_category_name) {
            List<? extends Category> categories = ((Post) mItemData).extractCategories();
            if (Util.isListValid(categories)) {
                openCategoryActivity(categories);
            }
        }
    }

    @Override
    protected void initView() {
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvDate = itemView.findViewById(R.id.tv_date);
        mTvCategoryName = itemView.findViewById(R.id.tv_category_name);
        mIvThumb = itemView.findViewById(R.id.iv_icon);
        mIvItemType = itemView.findViewById(R.id.iv_item_type);

        View view = itemView.findViewById(R.id.layout_content);
        if (view != null) {
            view.setOnClickListener(this);
        }

        if (mTvCategoryName != null) {
            mTvCategoryName.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (isUseDefaultAction()) {
            handleDefaultAction(view);
        }
    }

    /**
     * Cancelling the load stops a late image from reaching a view that is being reused for another
     * row.
     */
    @Override
    public void onViewRecycled() {
        ImageLoader.getInstance().cancel(mIvThumb);
    }

    protected boolean scaleThumbToFitView() {
        return true;
    }

    @Override
    public void setData(IFlexItem flexItem) {
        super.setData(flexItem);

        if (flexItem instanceof Post) {
            Post post = (Post) flexItem;

            mTvTitle.setText(post.getTitle());
            mTvDate.setText(post.getFormattedUpdatedDate(getContext()));
            if (mTvCategoryName != null) {
                mTvCategoryName.setText(post.getCategoryName());

                if (post.getCategoryName() != null) {
                    mTvCategoryName.setVisibility(View.VISIBLE);
                } else {
                    mTvCategoryName.setVisibility(View.GONE);
                }
            }

            if (mIvItemType != null) {
                int drawableId = post.getItemTypeDrawableId();
                if (drawableId > 0) {
                    mIvItemType.setImageResource(drawableId);
                    mIvItemType.setVisibility(View.VISIBLE);
                } else {
                    mIvItemType.setVisibility(View.GONE);
                }
            }

            // load image
            int w = 0;
            // When this returns true, the size is the small_thumb_size dimension in pixels. When a
            // subclass returns false, w stays 0 and the loader gets 0 by 0.
            if (scaleThumbToFitView()) {
                w = getContext().getResources().getDimensionPixelSize(R.dimen.small_thumb_size);
            }
            // The old image is cleared and the position-based color is set before the new load, so
            // a reused row never briefly shows the previous post's thumbnail.
            mIvThumb.setImageResource(0); // remove old image
            mIvThumb.setBackgroundColor(ColorHelper.getInstance().getColor(getAdapterPosition()));
            ImageLoader.getInstance()
                    .startFor(mIvThumb)
                    .setLink(getThumbLink())
                    .specificSize(w, w)
                    .ok();
        }
    }
}
