/*
 * Lays out a PostGroup as a column of small post rows inside a LinearLayout, with the rows sharing
 * its height equally. setData removes old rows and fills at once if the item view is already laid
 * out. Otherwise it sets a flag, and onAttachedToWindow posts the fill to run later. fillLayout
 * walks up to the group's count hint and asks createItemView for either a bound row or an
 * invisible placeholder. Taps on a row or a category name start activities through the hosting
 * BaseActivity, and recycling resets translation and fade.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.util.DataUtil;
import vn.norvavan.support.app.news.view.FadeableFrameLayout;
import vn.norvavan.support.loader.image.ImageLoader;
import vn.norvavan.support.util.Converter;

public class FullScreenGroupItemHolder extends ItemSmallHolder {

    private LinearLayout mLayoutContent;
    private FadeableFrameLayout mFadeableFrameLayout;
    /**
     * Set when setData runs before layout. onAttachedToWindow consumes and clears it, so the
     * deferred fill is scheduled at most once per binding.
     */
    private boolean mFillLayoutAfterAttachWindow;

    public FullScreenGroupItemHolder(View itemView) {
        super(itemView);
    }

    public FullScreenGroupItemHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    private View createItemView(final int position, final Post item, int itemHeight, int margin) {
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        // The row is inflated against mLayoutContent without being attached, and fillLayout
        // performs the add.
        View ret = inflater.inflate(R.layout.holder_item_small_thumb_text, mLayoutContent, false);
        itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.max_small_item_height);
        // A height of 0 with weight 1 gives every row, real or placeholder, an equal share of the
        // content height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0, 1);
        ret.setLayoutParams(lp);

        if (item == null) {
            // INVISIBLE keeps the placeholder's weighted slot, so real rows are the same size as
            // in a full group.
            ret.setVisibility(View.INVISIBLE);
        } else {
            ret.setVisibility(View.VISIBLE);
            ret.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemView.getContext() instanceof BaseActivity) {
                        // mItemData is read when the row is tapped, so the group passed on is
                        // whatever this holder holds at that moment, and position is the row's
                        // index in it.
                        PostGroup postGroup = (PostGroup) mItemData;

                        ((BaseActivity) itemView.getContext()).startDetailActivity(
                                DataUtil.getItems(postGroup.getPosts(),
                                        Post.class, position, postGroup.getCount()));
                    }
                }
            });

            TextView tvTitle = ret.findViewById(R.id.tv_title);

            if (tvTitle != null) {
                tvTitle.setText(item.getTitle());
            }

            TextView tvDate = ret.findViewById(R.id.tv_date);

            if (tvDate != null) {
                tvDate.setText(item.getFormattedUpdatedDate(getContext()));
            }

            TextView tvCategoryName = ret.findViewById(R.id.tv_category_name);

            if (tvCategoryName != null) {
                tvCategoryName.setText(item.getCategoryName());

                tvCategoryName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the category screen with the categories extracted from this row's
                        // post.
                        if (itemView.getContext() instanceof BaseActivity) {
                            ((BaseActivity) itemView.getContext()).startCategoryActivity(
                                    item.extractCategories());
                        }
                    }
                });
            }

            int thumbSize = getContext().getResources().getDimensionPixelSize(R.dimen.small_thumb_size);
            ImageView ivIcon = ret.findViewById(R.id.iv_icon);

            if (ivIcon != null) {
                ImageLoader.getInstance().startFor(ivIcon)
                        .setLink(item.getThumbMedium())
                        .specificSize(thumbSize, thumbSize)
                        .ok();
            }

            ImageView ivItemType = ret.findViewById(R.id.iv_item_type);

            if (ivItemType != null) {
                // A positive drawable id shows the type badge, and zero or a negative id hides it
                // with GONE.
                int itemTypeResId = item.getItemTypeDrawableId();

                if (itemTypeResId > 0) {
                    ivItemType.setImageResource(itemTypeResId);
                    ivItemType.setVisibility(View.VISIBLE);
                } else {
                    ivItemType.setVisibility(View.GONE);
                }
            }
        }

        return ret;
    }

    private void fillLayout(PostGroup postGroup) {
        // An empty group adds no rows, which also keeps the division below from dividing by zero.
        if (postGroup.getCount() > 0) {
            int totalHeight = mLayoutContent.getHeight();
            int margin = (int) Converter.dpToPx(itemView.getContext(), 8);
            int itemHeight = (totalHeight - margin) / postGroup.getCount();
            int hints = postGroup.getMaxCountHint();

            // Rows are made for each index below the count hint. With count 3 and hint 5, rows 0
            // to 2 show posts and rows 3 and 4 are invisible placeholders. With count 5 and hint
            // 3, only the first three posts appear.
            for (int i = 0; i < hints; i++) {
                if (i < postGroup.getCount()) {
                    mLayoutContent.addView(createItemView(i, postGroup.getPosts().get(i),
                            itemHeight, margin));
                } else {
                    mLayoutContent.addView(createItemView(i, null, itemHeight, margin));
                }
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // itemView must be a FadeableFrameLayout. The fade view is registered and the fade is set
        // to 0 before any binding.
        mFadeableFrameLayout = (FadeableFrameLayout) itemView;
        mLayoutContent = findViewById(R.id.layout_content);
        mFadeableFrameLayout.setViewFade(findViewById(R.id.view_fade));
        mFadeableFrameLayout.onFade(0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mFillLayoutAfterAttachWindow) {
            // Posting delays the fill until after the pending layout pass, when mLayoutContent has
            // a real height.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    fillLayout((PostGroup) mItemData);
                }
            });
            // Clearing the flag matters because fillLayout only adds rows, so a second run for the
            // same binding would duplicate them.
            mFillLayoutAfterAttachWindow = false;
        }
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Restore translation and fade so the reused view starts unshifted and unfaded.
        itemView.setTranslationY(0);
        mFadeableFrameLayout.onFade(0);
    }

    @Override
    public void setData(IFlexItem flexItem) {
        super.setData(flexItem);
        // Remove the rows from the previous binding. An item that is not a PostGroup leaves the
        // content empty.
        mLayoutContent.removeAllViews();
        PostGroup postGroup;

        if (flexItem instanceof PostGroup) {
            postGroup = (PostGroup) flexItem;

            // Filling needs the content height, so wait for layout if the view isn't laid out yet
            if (ViewCompat.isLaidOut(itemView)) {
                fillLayout(postGroup);
                mFillLayoutAfterAttachWindow = false;
            } else {
                mFillLayoutAfterAttachWindow = true;
            }
        }
    }
}
