/*
 * Marks a loading row in the list; it carries no data of its own and parcels only the base fields.
 */
package vn.norvavan.support.app.news.adapter.item;

import android.os.Parcel;
import android.os.Parcelable;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;

public class LoadingItem extends BaseFlexItem {

    public static final Parcelable.Creator<LoadingItem> CREATOR
            = new Parcelable.Creator<LoadingItem>() {
        public LoadingItem createFromParcel(Parcel in) {
            return new LoadingItem(in);
        }

        public LoadingItem[] newArray(int size) {
            return new LoadingItem[size];
        }
    };

    public LoadingItem() {

    }

    protected LoadingItem(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getViewType() {
        // A positive mViewType set on the base overrides the default; 0 or a negative value falls
        // back to the simple circle loader.
        return mViewType > 0 ? mViewType : ViewType.LOADING_SIMPLE_CIRCLE_100;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
