/*
 * Holds one image entry for a flexible list adapter: its link, its pixel-free width and height,
 * and a view type that switches to a GIF layout when the link ends in ".gif". setLink normalises
 * scheme-less links before storing them. equals compares links without regard to case. Parcelling
 * round-trips the base fields plus the link.
 */
package vn.norvavan.support.app.news.adapter.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;

public class ImageItem extends BaseFlexItem {

    /**
     * Rebuilds items through the protected Parcel constructor, so the read order there must match
     * writeToParcel.
     */
    public static final Parcelable.Creator<ImageItem> CREATOR
            = new Parcelable.Creator<ImageItem>() {
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
    private int mHeight;
    protected String mLink;
    private int mWidth;

    public ImageItem() {
    }

    /**
     * Only the link is read after the base fields, so width and height come back as 0 on a rebuilt
     * item.
     */
    protected ImageItem(Parcel in) {
        super(in);
        mLink = in.readString();
    }

    public ImageItem(String imageUrl) {
        mLink = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // A null link on the other item always gives false; a null link on this item makes
        // equalsIgnoreCase return false too.
        return (o instanceof ImageItem && ((ImageItem) o).mLink != null && ((ImageItem) o).mLink.equalsIgnoreCase(mLink));
    }

    public int getHeight() {
        return mHeight;
    }

    public String getLink() {
        return mLink;
    }

    @Override
    public int getViewType() {
        return isGifImage() ? ViewType.IMAGE_ONLY_GIF : ViewType.IMAGE_ONLY;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isGifImage() {
        // The check is case-sensitive: "a.gif" counts, "a.GIF" does not.
        return !TextUtils.isEmpty(mLink) && mLink.endsWith(".gif");
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setLink(String link) {
        if (!TextUtils.isEmpty(link)) {
            if (link.startsWith("//")) {
                Log.e("xxx", "invalid link: " + link);
                link = link.substring(2, link.length());
            }
            if (!link.startsWith("http")) {
                link = "http://" + link;
            }
        }
        mLink = link;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public String toString() {
        return String.format("[IMG][%1$s][w/h: %2$s/%3$s]", mLink, mWidth, mHeight);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, the same order the Parcel constructor reads.
        dest.writeString(mLink);
    }
}
