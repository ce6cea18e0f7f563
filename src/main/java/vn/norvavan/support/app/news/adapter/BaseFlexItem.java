/*
 * A plain field holder for a list row that is written to and read from a Parcel. Because a Parcel
 * carries no names, the Parcel constructor and writeToParcel must keep the same fields in the same
 * order and types; a new field goes at the same position in both. Dates are formatted through two
 * overridable hooks that delegate to Formatter.formatShortTime, and both getFormattedUpdatedDate
 * variants go through those hooks.
 */
package vn.norvavan.support.app.news.adapter;

import android.content.Context;
import android.os.Parcel;

import vn.norvavan.support.app.news.adapter.decoration.FlexItemDecorator;
import vn.norvavan.support.util.Formatter;

/**
 * Parcelable base for single rows: the fields of {@link BaseGroupFlexItem} plus the created and
 * updated dates (seconds) and the source link. The item decorator is not written to the parcel.
 */
public class BaseFlexItem implements IFlexItem
{
    protected String mId;
    protected String mTitle;
    protected String mDesc;
    protected String mThumbBig;
    protected String mThumbMedium;
    protected String mThumbSmall;
    protected int mViewType;
    protected boolean mUseDefaultAction;
    /**
     * It is not in the parcel, so it is null after the item is rebuilt from one and must be set
     * again.
     */
    protected FlexItemDecorator mItemDecorator;
    /**
     * There is no setter here; it is set only from a parcel or by subclasses through the protected
     * field.
     */
    protected boolean mItemAnimatorEnabled;
    protected long mCreatedDate;
    protected long mUpdatedDate;
    protected String mSource;

    public BaseFlexItem()
    {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected BaseFlexItem(Parcel in)
    {
        mId = in.readString();
        mTitle = in.readString();
        mDesc = in.readString();
        mThumbBig = in.readString();
        mThumbMedium = in.readString();
        mThumbSmall = in.readString();
        mViewType = in.readInt();
        // Each boolean travels as one byte: 1 reads as true and any other value as false.
        mUseDefaultAction = in.readByte() == 1;
        mItemAnimatorEnabled = in.readByte() == 1;
        mCreatedDate = in.readLong();
        mUpdatedDate = in.readLong();
        mSource = in.readString();
    }

    @Override
    public int describeContents()
    {
        // None of the fields is a file descriptor, so no special contents flag is needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Every later read in the Parcel constructor depends on this order. Inserting or
        // reordering a write without the matching read shifts every field after it.
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mDesc);
        dest.writeString(mThumbBig);
        dest.writeString(mThumbMedium);
        dest.writeString(mThumbSmall);
        dest.writeInt(mViewType);
        dest.writeByte((byte) (mUseDefaultAction ? 1 : 0));
        dest.writeByte((byte) (mItemAnimatorEnabled ? 1 : 0));
        dest.writeLong(mCreatedDate);
        dest.writeLong(mUpdatedDate);
        dest.writeString(mSource);
    }

    /**
     * The updated date through the {@link #getFormattedDate(long)} hook.
     */
    public String getFormattedUpdatedDate()
    {
        return getFormattedDate(getUpdatedDate());
    }

    /**
     * The updated date through the {@link #getFormattedDate(Context, long)} hook.
     */
    public String getFormattedUpdatedDate(Context context)
    {
        return getFormattedDate(context, getUpdatedDate());
    }

    @Override
    public String getFormattedDate(long serverTime)
    {
        // The default short format for a server time. Overriding it in a subclass changes every
        // formatted date of the item, the updated date included.
        return Formatter.formatShortTime(serverTime);
    }

    @Override
    public String getFormattedDate(Context context, long serverTime)
    {
        // The Context-taking variant, likewise overridable; getFormattedUpdatedDate(Context) goes
        // through it.
        return Formatter.formatShortTime(context, serverTime);
    }

    @Override
    public FlexItemDecorator getItemDecorator() { return mItemDecorator; }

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

    public void setThumbBig(String thumbBig)
    {
        this.mThumbBig = thumbBig;
    }

    @Override
    public String getThumbMedium()
    {
        return mThumbMedium;
    }

    public void setThumbMedium(String thumbMedium)
    {
        this.mThumbMedium = thumbMedium;
    }

    @Override
    public String getThumbSmall()
    {
        return mThumbSmall;
    }

    public void setThumbSmall(String thumbSmall)
    {
        this.mThumbSmall = thumbSmall;
    }

    @Override
    public boolean isUseDefaultAction()
    {
        return mUseDefaultAction;
    }

    public void setUseDefaultAction(boolean useDefaultAction)
    {
        this.mUseDefaultAction = useDefaultAction;
    }

    @Override
    public boolean isItemAnimatorEnabled()
    {
        return mItemAnimatorEnabled;
    }

    @Override
    public long getCreatedDate()
    {
        return mCreatedDate;
    }

    public void setCreatedDate(long createdDate)
    {
        this.mCreatedDate = createdDate;
    }

    @Override
    public long getUpdatedDate()
    {
        return mUpdatedDate;
    }

    public void setUpdatedDate(long updatedDate)
    {
        this.mUpdatedDate = updatedDate;
    }

    @Override
    public String getSource()
    {
        return mSource;
    }

    public void setSource(String source)
    {
        this.mSource = source;
    }
}
