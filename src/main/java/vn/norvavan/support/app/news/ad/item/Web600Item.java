/*
 * Web250Item variant that changes only the fallback view type, ViewType.SMART_WEB_VIEW_600; the
 * parcel layout and fields are inherited unchanged.
 */
package vn.norvavan.support.app.news.ad.item;

import android.os.Parcel;
import vn.norvavan.support.app.news.adapter.ViewType;

public class Web600Item extends Web250Item implements IAdItem
{
    public Web600Item() { super();}

    protected Web600Item(Parcel in) { super(in); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { super.writeToParcel(dest, flags); }

    /**
     * A positive view type set on the item still wins, and 0 or a negative value falls back to the
     * 600 type.
     */
    @Override
    public int getViewType() { return mViewType > 0 ? mViewType : ViewType.SMART_WEB_VIEW_600; }

    public static final Creator<Web600Item> CREATOR = new Creator<Web600Item>()
    {
        @Override
        public Web600Item createFromParcel(Parcel in)
        {
            return new Web600Item(in);
        }

        @Override
        public Web600Item[] newArray(int size) { return new Web600Item[size]; }
    };
}
