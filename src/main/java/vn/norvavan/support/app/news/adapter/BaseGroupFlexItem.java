/*
 * Plain IFlexItem implementation holding an id, title, description, three thumbnail URLs, a view
 * type, two flags and an optional item decorator. It is Parcelable: the Parcel constructor and
 * writeToParcel handle the same nine values in one fixed order. The decorator is not parcelled, so
 * it is null after CREATOR rebuilds an item. The IFlexItem date and source methods return 0 or
 * null here.
 */
package vn.norvavan.support.app.news.adapter;

import android.content.Context;
import android.os.Parcel;

import vn.norvavan.support.app.news.adapter.decoration.FlexItemDecorator;
import vn.norvavan.support.util.Converter;

public class BaseGroupFlexItem implements IFlexItem
{
    protected String mId;
    protected String mTitle;
    protected String mDesc;
    protected String mThumbBig;
    protected String mThumbMedium;
    protected String mThumbSmall;
    /**
     * Stays 0 until setViewType is called.
     */
    protected int mViewType;
    protected boolean mUseDefaultAction;
    /**
     * Not parcelled; after unparcelling, set it again through setItemDecorator or
     * setDefaultItemDecorator.
     */
    protected FlexItemDecorator mItemDecorator;
    protected boolean mItemAnimatorEnabled;

    public BaseGroupFlexItem()
    {

    }

    /**
     * Reading order must match writeToParcel field for field, so a new field has to be added at
     * the same place in both.
     */
    protected BaseGroupFlexItem(Parcel in)
    {
        mId = in.readString();
        mTitle = in.readString();
        mDesc = in.readString();
        mThumbBig = in.readString();
        mThumbMedium = in.readString();
        mThumbSmall = in.readString();
        mViewType = in.readInt();
        // Booleans travel as bytes, and only 1 reads as true.
        mUseDefaultAction = in.readByte() == 1;
        mItemAnimatorEnabled = in.readByte() == 1;
    }

    @Override
    public long getCreatedDate()
    {
        // Fixed at 0 for every instance because no date is stored.
        return 0;
    }

    @Override
    public String getFormattedDate(long serverTime)
    {
        // Returns null whatever serverTime is passed.
        return null;
    }

    @Override
    public String getFormattedDate(Context context, long serverTime)
    {
        return null;
    }

    @Override
    public long getUpdatedDate()
    {
        return 0;
    }

    @Override
    public String getSource()
    {
        // No source is stored, so callers get null.
        return null;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mDesc);
        dest.writeString(mThumbBig);
        dest.writeString(mThumbMedium);
        dest.writeString(mThumbSmall);
        // The view type is written between the strings and the two flag bytes, the slot the
        // constructor reads it from.
        dest.writeInt(mViewType);
        dest.writeByte((byte) (mUseDefaultAction ? 1 : 0));
        dest.writeByte((byte) (mItemAnimatorEnabled ? 1 : 0));
    }

    /**
     * Replaces any current decorator with one using 12 dp on all four sides, converted to pixels
     * by Converter.dpToPx for the given context and truncated to int.
     */
    public void setDefaultItemDecorator(Context context)
    {
        // Get default padding value
        int padding = (int) Converter.dpToPx(context, 12);
        // Same padding for all directions
        mItemDecorator = new FlexItemDecorator(padding, padding, padding, padding);
    }

    @Override
    public FlexItemDecorator getItemDecorator() { return mItemDecorator; }

    /**
     * Passing null clears the decorator, and getItemDecorator then returns null.
     */
    public void setItemDecorator(FlexItemDecorator itemDecorator) { this.mItemDecorator = itemDecorator; }

    @Override
    public void setViewType(int viewType)
    {
        this.mViewType = viewType;
    }

    @Override
    public int getViewType()
    {
        return mViewType;
    }

    @Override
    public String getId()
    {
        return mId;
    }

    public void setId(String id)
    {
        this.mId = id;
    }

    @Override
    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String title)
    {
        this.mTitle = title;
    }

    @Override
    public String getDesc()
    {
        return mDesc;
    }

    public void setDesc(String desc)
    {
        this.mDesc = desc;
    }

    @Override
    public String getThumbBig()
    {
        return mThumbBig;
    }

    public void setThumbBig(String thumbLageUrl)
    {
        this.mThumbBig = thumbLageUrl;
    }

    @Override
    public String getThumbMedium()
    {
        return mThumbMedium;
    }

    public void setThumbMedium(String thumbMediumUrl)
    {
        this.mThumbMedium = thumbMediumUrl;
    }

    @Override
    public String getThumbSmall()
    {
        return mThumbSmall;
    }

    public void setThumbSmall(String thumbSmallUrl)
    {
        this.mThumbSmall = thumbSmallUrl;
    }

    @Override
    public boolean isUseDefaultAction()
    {
        return mUseDefaultAction;
    }

    public void setUseDefaultAction(boolean overrideAction)
    {
        this.mUseDefaultAction = overrideAction;
    }

    @Override
    public boolean isItemAnimatorEnabled()
    {
        return mItemAnimatorEnabled;
    }

    public void setItemAnimatorEnabled(boolean playItemAnimator)
    {
        this.mItemAnimatorEnabled = playItemAnimator;
    }

    /**
     * createFromParcel always builds a BaseGroupFlexItem through the Parcel constructor, and
     * newArray gives an array of nulls of the requested size.
     */
    public static final Creator<BaseGroupFlexItem> CREATOR = new Creator<BaseGroupFlexItem>()
    {
        @Override
        public BaseGroupFlexItem createFromParcel(Parcel in)
        {
            return new BaseGroupFlexItem(in);
        }

        @Override
        public BaseGroupFlexItem[] newArray(int size)
        {
            return new BaseGroupFlexItem[size];
        }
    };
}
