package com.landavan.android.item.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Google native ad slot in a list; its view type picks the ad's holder.
 */
public class GGNativeAdItem extends NativeAdItem {

    public static final Parcelable.Creator<GGNativeAdItem> CREATOR = new Parcelable.Creator<GGNativeAdItem>() {
        @Override
        public GGNativeAdItem createFromParcel(Parcel source) {
            return new GGNativeAdItem(source);
        }

        @Override
        public GGNativeAdItem[] newArray(int size) {
            return new GGNativeAdItem[size];
        }
    };

    public GGNativeAdItem(int viewType) {
        super(viewType);
    }

    protected GGNativeAdItem(Parcel in) {
        super(in);
    }
}
