/*
 * Binds a Post as a large card: title, date, description, category name, an item-type icon and a
 * square thumbnail the width of the screen. Clicks on the content area or the category name go
 * first to the base holder's onClick. When the default action is on, they then open the post's
 * detail screen or its category screen. Recycling cancels the pending thumbnail load.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.helper.ColorHelper;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.loader.image.ImageLoader;

public class ItemBigHolder extends OpenableDetailActivityHolder {
    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvCategoryName;
    private ImageView mIvThumb;
    private ImageView mIvItemType;
    private TextView mTvDesc;

    public ItemBigHolder(View itemView) {
        super(itemView);
    }

    public ItemBigHolder(OnHolderClickedListener onHolderClickedListener, View itemView) {
        super(onHolderClickedListener, itemView);
    }

    @Override
    protected void initView() {
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvDate = itemView.findViewById(R.id.tv_date);
        mTvCategoryName = itemView.findViewById(R.id.tv_category_name);
        mIvThumb = itemView.findViewById(R.id.iv_icon);
        mIvItemType = itemView.findViewById(R.id.iv_item_type);
        mTvDesc = itemView.findViewById(R.id.tv_desc);

        // Both click targets route here, and onClick tells them apart by view id.
        itemView.findViewById(R.id.layout_content).setOnClickListener(this);
        mTvCategoryName.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Both branches cast mItemData to Post, so they need a Post to have been bound before a
        // click.
        if (isUseDefaultAction()) {
            if (view.getId() == R.id.layout_content) {
                openDetailActivity((Post) mItemData);
            } else if (view.getId() == R.id.tv_category_name) {
                // Only the single category from extractCategory is opened here; a null category
                // opens nothing.
                openCategoryActivity(((Post) mItemData).extractCategory());
            }
        }
    }

    @Override
    public void onViewRecycled() {
        ImageLoader.getInstance().cancel(mIvThumb);
    }

    @Override
    public void setData(IFlexItem flexItem) {
        super.setData(flexItem);

        if (flexItem instanceof Post) {
            Post post = (Post) flexItem;

            mTvCategoryName.setText(post.getAuthorName());
            mTvTitle.setText(post.getTitle());
            mTvDate.setText(post.getFormattedUpdatedDate(getContext()));
            mTvDesc.setText(post.getDesc());

            mTvCategoryName.setText(post.getCategoryName());
            // A null category name hides the view so no empty label takes up space.
            if (post.getCategoryName() != null) {
                mTvCategoryName.setVisibility(View.VISIBLE);
            } else {
                mTvCategoryName.setVisibility(View.GONE);
            }

            int drawableId = post.getItemTypeDrawableId();
            // An id of zero or less hides the icon, and a valid id shows it.
            if (drawableId > 0) {
                mIvItemType.setImageResource(drawableId);
                mIvItemType.setVisibility(View.VISIBLE);
            } else {
                mIvItemType.setVisibility(View.GONE);
            }

            // load image
            mIvThumb.setImageResource(0); // remove old image
            // The color comes from the adapter position, so each row gets a background that shows
            // until the image arrives.
            mIvThumb.setBackgroundColor(ColorHelper.getInstance().getColor(getAdapterPosition()));
            // The thumbnail is requested square at screen width, e.g. 1080 by 1080 px on a 1080 px
            // screen.
            int w = getContext().getResources().getDisplayMetrics().widthPixels;
            ImageLoader.getInstance()
                    .startFor(mIvThumb)
                    .setLink(post.getThumbBig())
                    .specificSize(w, w)
                    .ok();
        }
    }
}
