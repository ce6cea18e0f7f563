/*
 * A list item for a native ad slot that counts load attempts against a cap. Callers check
 * canLoadAd before a load and call increaseLoadCount after each attempt, and the check fails once
 * the count reaches the cap. Both counters survive parceling, written after the base item's fields
 * and read back in the same order.
 */
package com.landavan.android.item.ad;

import android.os.Parcel;
import android.os.Parcelable;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;

public class NativeAdItem extends BaseFlexItem {

    public static final Parcelable.Creator<NativeAdItem> CREATOR = new Parcelable.Creator<NativeAdItem>() {
        @Override
        public NativeAdItem createFromParcel(Parcel source) {
            return new NativeAdItem(source);
        }

        @Override
        public NativeAdItem[] newArray(int size) {
            return new NativeAdItem[size];
        }
    };
    private int mCurrentLoadCount;
    /**
     * Defaults to 1, so a new item allows one load, and a cap of 0 or less blocks loading from the
     * start.
     */
    private int mMaxLoadCount = 1;

    public NativeAdItem(int viewType) {
        setViewType(viewType);
    }

    protected NativeAdItem(Parcel in) {
        super(in);
        mCurrentLoadCount = in.readInt();
        mMaxLoadCount = in.readInt();
    }

    /**
     * Example: count 0 and max 1 give true, but after one increase 1 < 1 gives false.
     */
    public boolean canLoadAd() {
        return mCurrentLoadCount < mMaxLoadCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCurrentLoadCount() {
        return mCurrentLoadCount;
    }

    public int getMaxLoadCount() {
        return mMaxLoadCount;
    }

    /**
     * Nothing stops the count from passing the cap; only canLoadAd compares them.
     */
    public void increaseLoadCount() {
        mCurrentLoadCount += 1;
    }

    public void setCurrentLoadCount(int currentLoadCount) {
        mCurrentLoadCount = currentLoadCount;
    }

    public void setMaxLoadCount(int maxLoadCount) {
        mMaxLoadCount = maxLoadCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCurrentLoadCount);
        dest.writeInt(mMaxLoadCount);
    }
}
