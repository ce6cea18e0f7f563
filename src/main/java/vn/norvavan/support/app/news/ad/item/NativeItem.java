/*
 * Native ad slot item with one flag, mUseAntsAdChoice, parcelled as a single byte after the
 * BaseFlexItem fields. The constructors set the view type, and the flag stays true unless the
 * two-argument constructor or the setter changes it.
 */
package vn.norvavan.support.app.news.ad.item;

import android.os.Parcel;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;

public class NativeItem extends BaseFlexItem implements IAdItem
{
    private boolean mUseAntsAdChoice = true;

    public NativeItem() { }

    public NativeItem(int viewType)
    {
        setViewType(viewType);
    }

    public NativeItem(int viewType, boolean useAntsAdChoice)
    {
        // Delegating to the one-argument constructor sets the view type first, then the flag is
        // overwritten.
        this(viewType);
        mUseAntsAdChoice = useAntsAdChoice;
    }

    protected NativeItem(Parcel in)
    {
        super(in);
        // Only byte 1 reads back as true, and writeToParcel writes only 1 or 0.
        mUseAntsAdChoice = in.readByte() == 1;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (mUseAntsAdChoice ? 1 : 0));
    }

    public boolean isUseAntsAdChoice() { return mUseAntsAdChoice; }

    public void setUseAntsAdChoice(boolean useAntsAdChoice) { this.mUseAntsAdChoice = useAntsAdChoice; }

    public static final Creator<NativeItem> CREATOR = new Creator<NativeItem>()
    {
        @Override
        public NativeItem createFromParcel(Parcel in)
        {
            return new NativeItem(in);
        }

        @Override
        public NativeItem[] newArray(int size) { return new NativeItem[size]; }
    };
}
