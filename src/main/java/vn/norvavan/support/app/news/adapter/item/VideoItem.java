/*
 * Extends the media item with video playback settings: an auto-play mode, the last playback
 * position, and minimum and maximum height ratios. These four values are parcelled after the
 * inherited fields, in a fixed order both sides must share. The view type defaults to a native
 * video layout unless the base overrides it.
 */
package vn.norvavan.support.app.news.adapter.item;

import android.os.Parcel;
import android.os.Parcelable;
import vn.norvavan.support.app.news.adapter.ViewType;

public class VideoItem extends MultiMediaItem {

    /**
     * Values accepted by setAutoPlayFlag; the setter does not check them.
     */
    public static final int AUTO_PLAY_NEVER = 0;
    public static final int AUTO_PLAY_IF_FIRST_ITEM = 1;
    public static final int AUTO_PLAY_ALWAYS = 5;
    public static final Parcelable.Creator<VideoItem> CREATOR
            = new Parcelable.Creator<VideoItem>() {
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
    /**
     * New items never auto-play unless the flag is set.
     */
    private int mAutoPlayFlag = AUTO_PLAY_NEVER;
    private long mLastPosition;
    private float mMaxHeightRatio = 1;
    /**
     * 9/16 = 0.5625, with the maximum ratio at 1.
     */
    private float mMinHeightRatio = 9.0f / 16.0f;

    public VideoItem() {
    }

    /**
     * Reads long, int, float, float after the parent fields; this must stay in step with
     * writeToParcel or every later value shifts.
     */
    protected VideoItem(Parcel in) {
        super(in);
        mLastPosition = in.readLong();
        mAutoPlayFlag = in.readInt();
        mMinHeightRatio = in.readFloat();
        mMaxHeightRatio = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAutoPlayFlag() {
        return mAutoPlayFlag;
    }

    public long getLastPosition() {
        return mLastPosition;
    }

    public float getMaxHeightRatio() {
        return mMaxHeightRatio;
    }

    public float getMinHeightRatio() {
        return mMinHeightRatio;
    }

    @Override
    public int getViewType() {
        // A positive base mViewType overrides the native video layout.
        return mViewType > 0 ? mViewType : ViewType.VIDEO_ITEM_NATIVE;
    }

    public void setAutoPlayFlag(int flag) {
        mAutoPlayFlag = flag;
    }

    public void setLastPosition(long lastPosition) {
        mLastPosition = lastPosition;
    }

    public void setMaxHeightRatio(float maxHeightRatio) {
        mMaxHeightRatio = maxHeightRatio;
    }

    public void setMinHeightRatio(float minHeightRatio) {
        mMinHeightRatio = minHeightRatio;
    }

    @Override
    public String toString() {
        return String.format("[VIDEO][%1$s]", getLink());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is last position, auto-play flag, min ratio, max ratio, mirroring the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(mLastPosition);
        dest.writeInt(mAutoPlayFlag);
        dest.writeFloat(mMinHeightRatio);
        dest.writeFloat(mMaxHeightRatio);
    }
}
