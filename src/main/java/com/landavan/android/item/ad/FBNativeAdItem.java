/*
 * Adds one string field to the native ad list item and carries it across a parcel. writeToParcel
 * writes the parent's fields first and then this string, and the parcel constructor reads them
 * back in that same order.
 */
package com.landavan.android.item.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class FBNativeAdItem extends NativeAdItem {

    public static final Parcelable.Creator<FBNativeAdItem> CREATOR = new Parcelable.Creator<FBNativeAdItem>() {
        @Override
        public FBNativeAdItem createFromParcel(Parcel source) {
            return new FBNativeAdItem(source);
        }

        @Override
        public FBNativeAdItem[] newArray(int size) {
            return new FBNativeAdItem[size];
        }
    };
    /**
     * Only the parcel constructor assigns this, so an item built from a view type keeps null here.
     */
    private String mPlacementId;

    public FBNativeAdItem(int viewType) {
        super(viewType);
    }

    protected FBNativeAdItem(Parcel in) {
        super(in);
        mPlacementId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPlacementId);
    }
}
