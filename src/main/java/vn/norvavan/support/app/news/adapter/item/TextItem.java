/*
 * Describes one text row for the list adapter: the content plus display settings a view holder can
 * apply, namely gravity, font style, text size and a left drawable id. Defaults are start gravity,
 * normal style and size 14.
 */
package vn.norvavan.support.app.news.adapter.item;

import android.graphics.Typeface;
import android.view.Gravity;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;

public class TextItem extends BaseFlexItem {

    /**
     * A CharSequence so styled or spanned text can be passed through unchanged.
     */
    private CharSequence mContent;
    /**
     * Left at 0 when no drawable is set.
     */
    private int mDrawableLeft;
    /**
     * Gravity and font style take Android Gravity and Typeface constants.
     */
    private int mGravity = Gravity.START;
    private int mFontStyle = Typeface.NORMAL;
    private float mTextSize = 14;

    public CharSequence getContent() {
        return mContent;
    }

    public int getDrawableLeft() {
        return mDrawableLeft;
    }

    public int getFontStyle() {
        return mFontStyle;
    }

    public int getGravity() {
        return mGravity;
    }

    public float getTextSize() {
        return mTextSize;
    }

    @Override
    public int getViewType() {
        return ViewType.TEXT_ONLY;
    }

    public void setContent(CharSequence content) {
        mContent = content;
    }

    public void setDrawableLeft(int drawableLeft) {
        mDrawableLeft = drawableLeft;
    }

    public void setFontStyle(int fontStyle) {
        mFontStyle = fontStyle;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    @Override
    public String toString() {
        // Gravity and font style print as their raw int values.
        return String.format("[TEXT][%1$s][%2$s][%3$s]", mGravity, mFontStyle, mContent);
    }
}
