/*
 * Shows one TextItem in a single text view: gravity, trimmed content, and either an icon-led bold
 * style or the item's own font style. Tapping a link stores its URL in mSelectedTextLink, runs the
 * holder's onClick with the text view, then clears it, so a click listener can read
 * getSelectedTextLink only during that call.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.TextItem;
import vn.norvavan.support.app.news.helper.FontHelper;
import vn.norvavan.support.app.news.parser.TextLinkMovementMethod;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.app.news.util.Util;
import vn.norvavan.support.util.Converter;

public class TextOnlyHolder extends BaseViewHolder {

    private TextView mTvContent;

    private String mSelectedTextLink;

    public TextOnlyHolder(View itemView) {
        super(itemView);
    }

    public TextOnlyHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    /**
     * Returning true tells the movement method the link tap was handled here.
     */
    private void setLinkMovementMethod() {
        mTvContent.setMovementMethod(new TextLinkMovementMethod() {
            @Override
            public boolean onLinkClick(String url) {
                mSelectedTextLink = url;
                TextOnlyHolder.this.onClick(mTvContent);
                mSelectedTextLink = null;
                return true;
            }
        });
    }

    /**
     * Non-null only while onClick runs for a link tap; null at any other time.
     */
    public String getSelectedTextLink() {
        return mSelectedTextLink;
    }

    @Override
    protected void initView() {
        super.initView();
        mTvContent = itemView.findViewById(R.id.tv_content);
        setLinkMovementMethod();
    }

    @Override
    public void setData(IFlexItem itemData) {
        super.setData(itemData);
        if (itemData instanceof TextItem) {
            TextItem textItem = (TextItem) itemData;
            ((LinearLayout.LayoutParams) mTvContent.getLayoutParams()).gravity = textItem.getGravity();
            CharSequence trimmedContent;
            // Plain strings go through the String overload of Util.trimSpace and other text
            // through the CharSequence one, so styled text keeps its own path.
            if (textItem.getContent() instanceof String) {
                trimmedContent = Util.trimSpace(textItem.getContent().toString());
            } else {
                trimmedContent = Util.trimSpace(textItem.getContent());
            }
            mTvContent.setText(trimmedContent);
            // Only a null result hides the view; empty text still leaves it visible.
            if (trimmedContent == null) {
                mTvContent.setVisibility(View.GONE);
            } else {
                mTvContent.setVisibility(View.VISIBLE);
            }
            // A positive drawable resource id switches to the icon style: icon on the left with an
            // 8 dp gap and left padding, bold, and 80 percent of the current font size, so 20
            // becomes 16.
            if (textItem.getDrawableLeft() > 0) {
                mTvContent.setCompoundDrawablesWithIntrinsicBounds(textItem.getDrawableLeft(), 0, 0, 0);
                int drawablePadding = (int) Converter.dpToPx(itemView.getContext(), 8);
                mTvContent.setCompoundDrawablePadding(drawablePadding);
                mTvContent.setTypeface(FontHelper.getInstance().
                                getTypeface(Setting.getInstance().getCurrentFontType()),
                        Typeface.BOLD);
                mTvContent.setTextSize(Setting.getInstance().getCurrentFontSize() * 0.8f);
                mTvContent.setPadding(drawablePadding, 0, 0, 0);
            } else {
                // Every icon-style setting is undone here, so a recycled holder does not carry the
                // icon, padding or size from an earlier item.
                mTvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvContent.setCompoundDrawablePadding(0);
                mTvContent.setTypeface(FontHelper.getInstance().
                                getTypeface(Setting.getInstance().getCurrentFontType()),
                        textItem.getFontStyle());
                mTvContent.setTextSize(Setting.getInstance().getCurrentFontSize());
                mTvContent.setPadding(0, 0, 0, 0);
            }
        }
    }
}
