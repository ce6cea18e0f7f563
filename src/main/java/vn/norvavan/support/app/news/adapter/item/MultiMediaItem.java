/*
 * Extends the image item to hold a media link, keeping the link storage, normalisation and
 * parcelling of the parent while changing the default view type and adding a link-based YouTube
 * check.
 */
package vn.norvavan.support.app.news.adapter.item;

import android.os.Parcel;
import android.os.Parcelable;
import vn.norvavan.support.app.news.adapter.ViewType;

public class MultiMediaItem extends ImageItem {

    public static final Parcelable.Creator<MultiMediaItem> CREATOR
            = new Parcelable.Creator<MultiMediaItem>() {
        public MultiMediaItem createFromParcel(Parcel in) {
            return new MultiMediaItem(in);
        }

        public MultiMediaItem[] newArray(int size) {
            return new MultiMediaItem[size];
        }
    };

    public MultiMediaItem() {
        super();
    }

    protected MultiMediaItem(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getViewType() {
        // A positive base mViewType wins; otherwise the simple multimedia layout is used.
        return mViewType > 0 ? mViewType : ViewType.MULTI_MEDIA_SIMPLE;
    }

    public boolean isYoutubeVideo() {
        return mLink != null
               && mLink.contains("youtube.com/");
    }

    @Override
    public String toString() {
        return String.format("[MEDIA][%1$s]", getLink());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
