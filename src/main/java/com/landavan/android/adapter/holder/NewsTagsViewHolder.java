/*
 * Shows a category's tags as clickable text views in a container. setData passes the tags of a
 * NewsTagsItem to bindTags, which rebuilds the container from scratch through createTagView. Each
 * tag click notifies the holder's listener and can open that tag's category screen.
 */
package com.landavan.android.adapter.holder;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.falversaaba.burmese.R;
import com.landavan.android.item.category.NewsTagsItem;

import java.util.List;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.helper.FontHelper;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.app.news.view.TagTextView;
import vn.norvavan.support.util.Converter;

public class NewsTagsViewHolder extends BaseViewHolder {
    private LinearLayout tagContainer;

    public NewsTagsViewHolder(OnHolderClickedListener onHolderClickedListener, View itemView) {
        super(onHolderClickedListener, itemView);
    }

    /**
     * Builds a full-width, wrap-height tag view using the current font size from Setting and the
     * typeface from FontHelper. bindTags later overrides its size, background and color.
     */
    private TagTextView createTagView(String text) {
        TagTextView tagTextView = new TagTextView(itemView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagTextView.setLayoutParams(params);
        tagTextView.setTextSize(Setting.getInstance().getCurrentFontSize());
        tagTextView.setTypeface(FontHelper.getInstance().getTypeface(Setting.getInstance().getCurrentFontType()));
        if (text != null)
            tagTextView.setText(text);
        tagTextView.setBackgroundColor(Color.WHITE);
        return tagTextView;
    }

    private void bindTags(List<? extends Category> tags) {
        // Clearing first keeps a recycled holder from stacking old tags. A null list leaves the
        // container empty.
        tagContainer.removeAllViews();
        if (tags == null) return;
        // If 5 dp converts to 10 px, each tag gets 20 px horizontal and 10 px vertical padding,
        // plus 10 px margins on both sides.
        int padX = (int) Converter.dpToPx(itemView.getContext(), 5);
        for (final Category tag : tags) {
            // HTML in the title is reduced to plain text, and a null title shows as empty.
            TagTextView textView = createTagView(tag.getTitle() == null ? "" : Html.fromHtml(tag.getTitle()).toString());
            textView.setBackgroundResource(R.drawable.selector_secondary_color_rect);
            textView.setPadding(2 * padX, padX, 2 * padX, padX);
            textView.setTextSize(12.5f);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_secondary));
            // These are the LinearLayout.LayoutParams set in createTagView, so the cast holds.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            lp.leftMargin = padX;
            lp.rightMargin = padX;
            textView.setLayoutParams(lp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's own click handling runs first. The category screen then opens
                    // only for tags that use the default action, and only when the row's context
                    // is a BaseActivity.
                    NewsTagsViewHolder.this.onClick(v);
                    if (tag.isUseDefaultAction() && itemView.getContext() instanceof BaseActivity) {
                        ((BaseActivity) itemView.getContext()).startCategoryActivity(tag, true);
                    }
                }
            });

            tagContainer.addView(textView);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        tagContainer = findViewById(R.id.layout_tag_content);
    }

    @Override
    public void setData(IFlexItem data) {
        super.setData(data);
        if ( data instanceof NewsTagsItem )
            bindTags(((NewsTagsItem) data).getTags());
    }
}
