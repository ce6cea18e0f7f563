/*
 * Holds one row's four margins plus an icon drawable id and a character-icon flag, as plain ints
 * and a boolean, so the decorator can be serialized along with its row. The four-argument
 * constructor fills only the margins, and the no-argument one leaves every margin and the drawable
 * id at 0.
 */
package vn.norvavan.support.app.news.adapter.decoration;

import java.io.Serializable;

/**
 * Margins of one row, read by {@link FlexItemDecoration}, plus the icon a category row draws.
 */
public class FlexItemDecorator implements Serializable {

    /**
     * Margins are stored exactly as passed in; nothing in this class converts their units.
     */
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    private int mDrawableId;
    private boolean mUseCharacterIcon;

    public FlexItemDecorator() {
    }

    public FlexItemDecorator(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        mMarginLeft = marginLeft;
        mMarginTop = marginTop;
        mMarginRight = marginRight;
        mMarginBottom = marginBottom;
    }

    public int getMarginLeft() {
        return mMarginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public int getMarginRight() {
        return mMarginRight;
    }

    public void setMarginRight(int marginRight) {
        mMarginRight = marginRight;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    /**
     * A value of 0 or less means no drawable.
     */
    public int getDrawableId() {
        return mDrawableId;
    }

    public void setUseCharacterIcon(boolean useCharacterIcon) {
        mUseCharacterIcon = useCharacterIcon;
    }
}
