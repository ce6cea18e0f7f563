/*
 * Parcelable holder for text style values: color, gravity, font style, text size, width and
 * height. parseFromMap fills only color, gravity and font style, from a map of inline CSS
 * declarations. The Parcel constructor and writeToParcel must keep the same field order for
 * instances to round-trip.
 */
package vn.norvavan.support.app.news.parser;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

import java.util.HashMap;

import vn.norvavan.support.app.news.util.Util;

public class StyleItem implements Parcelable {

    public static final String COLOR = "color";

    public static final String FONT_STYLE = "font-style";

    public static final String GRAVITY = "text-align";

    public static final String TEXT_SIZE = "text-size";

    public static final Creator<StyleItem> CREATOR = new Creator<StyleItem>() {
        @Override
        public StyleItem createFromParcel(Parcel in) {
            return new StyleItem(in);
        }

        @Override
        public StyleItem[] newArray(int size) {
            return new StyleItem[size];
        }
    };

    private int mColor;

    private int mFontStyle;

    private int mGravity;

    private int mHeight;

    private float mTextSize;

    private int mWidth;

    /**
     * Defaults are gravity 0, black color and text size 15; font style, width and height remain 0.
     */
    public StyleItem() {
        this.mGravity = 0;
        this.mColor = Color.BLACK;
        this.mTextSize = 15;
    }

    /**
     * Reads gravity, color, text size, font style, width and height, the same order that
     * writeToParcel writes them; a change to one side needs the same change to the other.
     */
    protected StyleItem(Parcel in) {
        this.mGravity = in.readInt();
        this.mColor = in.readInt();
        this.mTextSize = in.readFloat();
        this.mFontStyle = in.readInt();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getColor() {
        return mColor;
    }

    public int getFontStyle() {
        return mFontStyle;
    }

    public int getGravity() {
        return mGravity;
    }

    public int getHeight() {
        return mHeight;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Keys must match exactly, so " color" with a leading space is ignored; the color string is
     * converted by Util.parseColor.
     */
    public void parseFromMap(HashMap<String, String> map) {
        if (map == null || map.size() < 1) return;

        String value = map.get(COLOR);
        if (value != null) {
            setColor(Util.parseColor(value));
        }

        value = map.get(GRAVITY);
        if (value != null) {
            setGravity(value);
        }

        value = map.get(FONT_STYLE);
        if (value != null) {
            setFontStyle(value);
        }

    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setFontStyle(int fontStyle) {
        this.mFontStyle = fontStyle;
    }

    /**
     * Matching is exact and case-sensitive; any value other than "bold" or "italic", for example
     * "oblique" or "Bold", becomes FontStyle.REGULAR.
     */
    public void setFontStyle(String fontStyle) {
        if (fontStyle == null || fontStyle.length() < 1) return;

        switch (fontStyle) {
            case "bold":
                mFontStyle = FontStyle.BOLD;
                break;
            case "italic":
                mFontStyle = FontStyle.ITALIC;
                break;
            case "normal":
            default:
                mFontStyle = FontStyle.REGULAR;
                break;
        }
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    /**
     * "left" and "right" map to START and END, which follow the layout direction, and unknown
     * values such as "justify" fall back to START.
     */
    public void setGravity(String gravity) {
        if (gravity == null || gravity.length() < 1) return;

        switch (gravity) {
            case "left":
                mGravity = Gravity.START;
                break;
            case "right":
                mGravity = Gravity.END;
                break;
            case "center":
                mGravity = Gravity.CENTER;
                break;
            default:
                mGravity = Gravity.START;
                break;
        }
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setTextSize(float textSize) {
        this.mTextSize = textSize;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    /**
     * The field order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mGravity);
        dest.writeInt(this.mColor);
        dest.writeFloat(this.mTextSize);
        dest.writeInt(this.mFontStyle);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
    }
}
