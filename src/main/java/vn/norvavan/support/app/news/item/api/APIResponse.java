/*
 * Holds the status code and description from the app server's JSON, read by Gson from "status" and
 * "statusDesc" and passable between components as a Parcelable.
 */
package vn.norvavan.support.app.news.item.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import vn.norvavan.support.item.APIItem;

public class APIResponse extends APIItem {
    public static final Parcelable.Creator<APIResponse> CREATOR = new Parcelable.Creator<APIResponse>() {
        @Override
        public APIResponse createFromParcel(Parcel in) {
            return new APIResponse(in);
        }

        @Override
        public APIResponse[] newArray(int size) {
            return new APIResponse[size];
        }
    };

    @SerializedName("status")
    private int mStatus;
    @SerializedName("statusDesc")
    private String mMessage;

    public APIResponse() {
        super();
    }

    /**
     * Reads status then message, the same order writeToParcel writes them. Changing one order
     * without the other swaps the values.
     */
    protected APIResponse(Parcel in) {
        super();
        mStatus = in.readInt();
        mMessage = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStatus);
        dest.writeString(mMessage);
    }
}
