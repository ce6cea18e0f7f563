/*
 * Holds a placement id for a native ad slot in a flex item list and carries it across Android
 * Parcels. The Parcel constructor and writeToParcel use the same order: base fields first, then
 * the placement id, so CREATOR rebuilds an equal item.
 */
package vn.norvavan.support.app.news.ad.item;

import android.os.Parcel;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;

public class AntsFBAdNativeItem extends BaseFlexItem implements IAdItem
{
    private String mPlacementId;

    public AntsFBAdNativeItem() { }

    protected AntsFBAdNativeItem(Parcel in)
    {
        super(in);
        // Read after super(in) to match writeToParcel, which writes the base fields before the id.
        mPlacementId = in.readString();
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(mPlacementId);
    }

    public String getPlacementId() { return mPlacementId; }

    public void setPlacementId(String placementId) { this.mPlacementId = placementId; }

    public static final Creator<AntsFBAdNativeItem> CREATOR = new Creator<AntsFBAdNativeItem>()
    {
        @Override
        public AntsFBAdNativeItem createFromParcel(Parcel in)
        {
            return new AntsFBAdNativeItem(in);
        }

        @Override
        public AntsFBAdNativeItem[] newArray(int size) { return new AntsFBAdNativeItem[size]; }
    };
}
