/*
 * Gson-filled id holder whose getter returns an empty string instead of null.
 */
package com.landavan.android.item.notifiaction;

import com.google.gson.annotations.SerializedName;

public class Extras {

    @SerializedName("id")
    private String mId;

    public String getId() {
        return mId == null ? "" : mId;
    }
}
