/*
 * Fills a post header layout that has no image: bold title and description, update date, the
 * category label and a row of tag chips built at bind time. Clicks on the category label go
 * through onClick, which opens the post's category when the default action is on. Each chip first
 * runs the same onClick and then, if the tag allows its default action and the context is a
 * BaseActivity, starts that tag's category screen. initView must run before setData, since binding
 * writes into the views it looks up.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.helper.FontHelper;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.app.news.view.TagTextView;
import vn.norvavan.support.util.Converter;
import vn.norvavan.support.util.Util;

public class PostDetailHeaderNoImageHolder extends OpenableDetailActivityHolder {

    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvCategoryName;
    private TextView mTvDesc;
    private LinearLayout mLayoutTagContent;
    private View mLayoutTags;

    public PostDetailHeaderNoImageHolder(View itemView) {
        super(itemView);
    }

    public PostDetailHeaderNoImageHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    /**
     * Builds a chip at full width, styled with the current font size and type from Setting; a null
     * text leaves the view empty. Callers may restyle it afterwards, and fillTagsLayout does.
     */
    private TagTextView createTextView(String text) {
        TagTextView tagTextView = new TagTextView(itemView.getContext());
        tagTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tagTextView.setTextSize(Setting.getInstance().getCurrentFontSize());
        tagTextView.setTypeface(FontHelper.getInstance().getTypeface(Setting.getInstance().getCurrentFontType()));
        if (text != null) {
            tagTextView.setText(text);
        }
        tagTextView.setBackgroundColor(Color.WHITE);
        return tagTextView;
    }

    private void fillTagsLayout(List<? extends Category> tags) {
        // Cleared first so a recycled holder does not keep the previous post's chips.
        mLayoutTagContent.removeAllViews();
        if (tags != null) {
            // One 5 dp unit in pixels; at density 2 that is 10 px, giving 20 px side padding, 10
            // px top and bottom padding and 10 px side margins.
            int padding = (int) Converter.dpToPx(itemView.getContext(), 5);
            for (final Category tag : tags) {
                TextView tvTagItem = createTextView(
                        tag.getTitle() == null ? "" : Html.fromHtml(tag.getTitle()).toString());
                tvTagItem.setBackgroundResource(R.drawable.selector_accent_round_rect_32);
                tvTagItem.setPadding(padding * 2, padding, padding * 2, padding);
                // Overrides the setting-based size applied in createTextView.
                tvTagItem.setTextSize(12.5f);
                tvTagItem.setTextColor(Color.WHITE);
                // The cast holds because createTextView set LinearLayout.LayoutParams on the chip.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTagItem.getLayoutParams();
                layoutParams.leftMargin = padding;
                layoutParams.rightMargin = padding;
                tvTagItem.setLayoutParams(layoutParams);
                tvTagItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's click handling runs for every chip; the category screen
                        // opens only for tags whose default action is on.
                        PostDetailHeaderNoImageHolder.this.onClick(v);
                        if (tag.isUseDefaultAction() && itemView.getContext() instanceof BaseActivity) {
                            ((BaseActivity) itemView.getContext()).startCategoryActivity(tag, true);
                        }
                    }
                });
                mLayoutTagContent.addView(tvTagItem);
            }
        }
    }

    @Override
    protected void initView() {
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvDate = itemView.findViewById(R.id.tv_date);
        mTvCategoryName = itemView.findViewById(R.id.tv_category_name);
        mTvDesc = itemView.findViewById(R.id.tv_desc);
        mLayoutTags = findViewById(R.id.layout_tags);
        mLayoutTagContent = findViewById(R.id.layout_tag_content);
        // Only the category label is wired to this holder here; chips get their own listeners in
        // fillTagsLayout.
        mTvCategoryName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All three must hold: default action on, the click coming from the category label, and
        // Post data. Chips are created without an id, so their clicks fall through here.
        if (isUseDefaultAction() && v.getId() == R.id.tv_category_name && mItemData instanceof Post) {
            openCategoryActivity(((Post) mItemData).extractCategory());
        }
    }

    @Override
    public void setData(IFlexItem itemData) {
        super.setData(itemData);
        if (itemData instanceof Post) {
            Post post = (Post) itemData;
            mTvCategoryName.setText(post.getAuthorName());
            mTvTitle.setText(post.getTitle());
            mTvTitle.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.OPEN_SANS_REGULAR), Typeface.BOLD);
            mTvDate.setText(post.getFormattedUpdatedDate(getContext()));
            mTvDesc.setText(post.getDesc());
            mTvDesc.setTypeface(FontHelper.getInstance().getTypeface(FontHelper.OPEN_SANS_REGULAR), Typeface.BOLD);

            // The description shows only for non-null, non-empty text.
            if (post.getDesc() != null && post.getDesc().length() > 0) {
                mTvDesc.setVisibility(View.VISIBLE);
            } else {
                mTvDesc.setVisibility(View.GONE);
            }

            mTvCategoryName.setText(post.getCategoryName());

            // Only null hides the label; an empty name still leaves it visible.
            if (post.getCategoryName() != null) {
                mTvCategoryName.setVisibility(View.VISIBLE);
            } else {
                mTvCategoryName.setVisibility(View.GONE);
            }

            if (Util.isListValid(post.getTags())) {
                mLayoutTags.setVisibility(View.VISIBLE);
                fillTagsLayout(post.getTags());
            } else {
                // Removed as well as hidden, so no chip views from an earlier post stay attached.
                mLayoutTagContent.removeAllViews();
                mLayoutTags.setVisibility(View.GONE);
            }
        }
    }
}
