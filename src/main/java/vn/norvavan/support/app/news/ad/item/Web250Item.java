/*
 * Web ad item that stores content text, a relative URL and a fixed-ad flag. getViewType uses a
 * view type that was set to a positive value, and otherwise falls back to
 * ViewType.SMART_WEB_VIEW_250. The three fields travel through a Parcel as two strings and a byte,
 * read back in the order they were written.
 */
package vn.norvavan.support.app.news.ad.item;

import android.os.Parcel;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;

public class Web250Item extends BaseFlexItem implements IAdItem
{
    private boolean mFixedAd;
    private String mRelativeUrl;
    private String mContent;

    public String getContent() { return mContent; }

    public void setContent(String content) { this.mContent = content; }

    public Web250Item() { }

    protected Web250Item(Parcel in)
    {
        // Reads content, then relative URL, then the flag; this order must track writeToParcel
        // exactly or the two strings swap.
        mContent = in.readString();
        mRelativeUrl = in.readString();
        mFixedAd = in.readByte() == 1;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mContent);
        dest.writeString(mRelativeUrl);
        dest.writeByte((byte) (mFixedAd ? 1 : 0));
    }

    @Override
    public int getViewType()
    {
        // For example, mViewType 0 gives SMART_WEB_VIEW_250, while a set value such as 7 is
        // returned unchanged.
        return mViewType > 0 ? mViewType : ViewType.SMART_WEB_VIEW_250;
    }

    public boolean isFixedAd() { return mFixedAd; }

    public void setFixedAd(boolean fixedAd) { this.mFixedAd = fixedAd; }

    public String getRelativeUrl() { return mRelativeUrl; }

    public void setRelativeUrl(String relativeUrl) { this.mRelativeUrl = relativeUrl; }

    public static final Creator<Web250Item> CREATOR = new Creator<Web250Item>()
    {
        @Override
        public Web250Item createFromParcel(Parcel in)
        {
            return new Web250Item(in);
        }

        @Override
        public Web250Item[] newArray(int size) { return new Web250Item[size]; }
    };
}
