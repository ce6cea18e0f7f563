/*
 * Represents a transparent filler row with a fixed view type, parcelled with the base fields only.
 */
package vn.norvavan.support.app.news.adapter.item;

import android.os.Parcel;
import android.os.Parcelable;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;

public class TransparentItem extends BaseFlexItem {

    public static final Parcelable.Creator<TransparentItem> CREATOR
            = new Parcelable.Creator<TransparentItem>() {
        public TransparentItem createFromParcel(Parcel in) {
            return new TransparentItem(in);
        }

        public TransparentItem[] newArray(int size) {
            return new TransparentItem[size];
        }
    };

    public TransparentItem() {
    }

    /**
     * No fields of its own, so only the base state is read.
     */
    protected TransparentItem(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getViewType() {
        return ViewType.TRANSPARENT;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Matches the constructor: nothing beyond the base fields is written.
        super.writeToParcel(dest, flags);
    }
}
