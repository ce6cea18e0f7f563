package com.landavan.android.item.api;

import android.os.Parcel;

import com.google.a.a.b;

public class APIItem extends vn.norvavan.support.item.APIItem {

    /**
     * The annotations map the JSON keys onto these fields. The message and lastUpdate values are
     * only filled in by deserialisation, since no setters are shown.
     */
    @b(a = "status")
    private int mStatus;

    @b(a = "message")
    private String mMessage;

    @b(a = "lastUpdate")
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
