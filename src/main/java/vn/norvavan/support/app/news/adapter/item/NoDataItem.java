/*
 * Empty-list row whose getViewType always returns the same constant, so setViewType cannot change
 * the holder chosen for it. It adds no fields, so its Parcel constructor only defers to the base
 * one.
 */
package vn.norvavan.support.app.news.adapter.item;

import android.os.Parcel;
import android.os.Parcelable;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;

/**
 * Placeholder row of an empty list; its description is the text shown.
 */
public class NoDataItem extends BaseFlexItem {

    public static final Parcelable.Creator<NoDataItem> CREATOR
            = new Parcelable.Creator<NoDataItem>() {
        public NoDataItem createFromParcel(Parcel in) {
            return new NoDataItem(in);
        }

        public NoDataItem[] newArray(int size) {
            return new NoDataItem[size];
        }
    };

    public NoDataItem() {
    }

    protected NoDataItem(Parcel in) {
        super(in);
    }

    @Override
    public int getViewType() {
        return ViewType.NO_DATA;
    }
}
