/*
 * Shows a PostGroup as one pager page, with its posts stacked vertically as equal-height rows.
 * onCreate reads the group from the arguments, and onCreateView inflates the layout, hands the
 * fade view to a FadeableFrameLayout root and finds the row container. onViewCreated then posts
 * setData so that rows are built after layout, when the container has a real height. Each row
 * binds title, date, category, thumbnail and type icon, and its clicks open the detail or category
 * screen through the hosting BaseActivity.
 */
package vn.norvavan.support.app.news.screen.main.fragment.content.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.view.FadeableFrameLayout;
import vn.norvavan.support.loader.image.ImageLoader;
import vn.norvavan.support.util.Converter;
import vn.norvavan.support.util.Util;

public class MultipleNewsFragment extends BaseNewsFragment {
    /**
     * Row container; its measured height is split among the posts, and its child count and height
     * appear in toString.
     */
    private LinearLayout mLayoutContent;

    /**
     * Group read from the arguments in onCreate; stays null when no arguments were set, and
     * setData then builds no rows.
     */
    private PostGroup mPostGroup;

    /**
     * The fixed height makes every row the same size regardless of its content.
     */
    private View createItemView(final Post post, int height, int padding) {
        View viewItem = LayoutInflater.from(getActivity())
                .inflate(R.layout.holder_item_small_thumb_text, mLayoutContent, false);
        viewItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click may fire after the fragment has left its activity, or under another
                // activity type; then nothing opens.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).startDetailActivity(post);
                }
            }
        });
        TextView tvTitle = viewItem.findViewById(R.id.tv_title);
        // Each view is looked up and bound only if the row layout contains it, so the same code
        // works with layouts lacking some fields.
        if (tvTitle != null) {
            tvTitle.setText(post.getTitle());
        }
        TextView tvDate = viewItem.findViewById(R.id.tv_date);
        if (tvDate != null) {
            tvDate.setText(post.getFormattedUpdatedDate());
        }
        TextView tvCategoryName = viewItem.findViewById(R.id.tv_category_name);
        if (tvCategoryName != null) {
            tvCategoryName.setText(post.getCategoryName());
            tvCategoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).startCategoryActivity(post.extractCategory());
                    }
                }
            });
        }
        ImageView ivIcon = viewItem.findViewById(R.id.iv_icon);
        if (ivIcon != null) {
            ImageLoader.getInstance().startFor(ivIcon)
                    .setLink(post.getThumbMedium())
                    .ok();
        }
        ImageView ivItemType = viewItem.findViewById(R.id.iv_item_type);
        if (ivItemType != null) {
            int itemTypeDrawable = post.getItemTypeDrawableId();
            // A positive drawable id shows the type icon; zero or less hides it without keeping
            // its space.
            if (itemTypeDrawable > 0) {
                ivItemType.setImageResource(itemTypeDrawable);
                ivItemType.setVisibility(View.VISIBLE);
            } else {
                ivItemType.setVisibility(View.GONE);
            }
        }
        return viewItem;
    }

    @Override
    public IFlexItem getItemData() {
        return mPostGroup;
    }

    public PostGroup getPostGroup() {
        return mPostGroup;
    }

    private void initViews() {
        mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPostGroup = (PostGroup) bundle.getSerializable(Constant.INTENT_DATA_POST_GROUP);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.news_layout_page_content_multiple, container, false);
        // Only a FadeableFrameLayout root gets the fade view; other roots skip it.
        if (mRootView instanceof FadeableFrameLayout) {
            ((FadeableFrameLayout) mRootView).setViewFade(findViewById(R.id.view_fade));
        }
        initViews();
        setupViews();
        return mRootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers setData until after the view is laid out, so mLayoutContent.getHeight()
        // is nonzero; the activity check skips it if the fragment was detached in the meantime.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    setData(mPostGroup);
                }
            }
        });
    }

    private void setData(PostGroup postGroup) {
        // Clearing first makes repeated calls replace the rows rather than append to them.
        mLayoutContent.removeAllViews();
        if (postGroup != null && postGroup.getCount() > 0) {
            int contentHeight = mLayoutContent.getHeight();
            int padding = (int) Converter.dpToPx(getActivity(), 8);
            // Example: an 808 px container with 8 px padding and 4 posts gives (808 - 8) / 4 = 200
            // px per row; integer division drops any remainder.
            int itemHeight = (contentHeight - padding) / postGroup.getCount();
            for (Post post : postGroup.getPosts()) {
                // Null posts are skipped and get no row.
                if (post != null) {
                    mLayoutContent.addView(createItemView(post, itemHeight, padding));
                }
            }
        }
    }

    private void setupViews() {

    }

    @Override
    public String toString() {
        // A missing group or view, as before onCreateView, shows as null or 0.
        return String.format("[%1$s][%2$s][%3$s]", mPostGroup != null && Util.isListValid(mPostGroup.getPosts()) ? mPostGroup.getPosts().get(0) : null,
                mLayoutContent != null ? mLayoutContent.getChildCount() : 0, mLayoutContent != null ? mLayoutContent.getHeight() : 0);
    }
}
