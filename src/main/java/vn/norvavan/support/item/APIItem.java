package vn.norvavan.support.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the API reply objects. It holds no fields of its own, so it writes nothing to a parcel.
 */
public class APIItem implements Parcelable {

    public APIItem() {
    }

    protected APIItem(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
