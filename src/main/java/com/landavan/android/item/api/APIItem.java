/*
 * Adds status, message and last-update fields that Gson fills from the JSON keys of the same
 * names, and only status has accessors. The parcel constructor restores the parent's fields but
 * none of these three.
 */
package com.landavan.android.item.api;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class APIItem extends vn.norvavan.support.item.APIItem {

    @SerializedName("status")
    private int mStatus;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("lastUpdate")
    private String mLastUpdate;

    public APIItem() {
        super();
    }

    protected APIItem(Parcel in) {
        super(in);
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }
}
