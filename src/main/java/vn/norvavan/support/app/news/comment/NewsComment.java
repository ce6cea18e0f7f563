/*
 * Parcelable value holding an object id, a title and a comment count. CREATOR rebuilds it from a
 * parcel through the protected constructor.
 */
package vn.norvavan.support.app.news.comment;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsComment implements Parcelable {

    public static final Creator<NewsComment> CREATOR = new Creator<NewsComment>() {
        @Override
        public NewsComment createFromParcel(Parcel in) {
            return new NewsComment(in);
        }

        @Override
        public NewsComment[] newArray(int size) {
            return new NewsComment[size];
        }
    };

    private String mObject;
    private String mTitle;
    private int mCount;

    public NewsComment() {
    }

    /**
     * Reads id, then title, then count. This order must match writeToParcel, or values land in the
     * wrong fields.
     */
    protected NewsComment(Parcel in) {
        mObject = in.readString();
        mTitle = in.readString();
        mCount = in.readInt();
    }

    /**
     * The count stays at its default of zero until setCount is called.
     */
    public NewsComment(String object, String title) {
        mObject = object;
        mTitle = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the object id is compared, so two entries with different titles or counts are equal. A
     * null id is equal only to the same entry. hashCode follows the object id.
     */
    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof NewsComment &&
                ((NewsComment) o).getObject() != null &&
                ((NewsComment) o).getObject().equals(getObject());
    }

    @Override
    public int hashCode() {
        return getObject() != null ? getObject().hashCode() : 0;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public String getObject() {
        return mObject;
    }

    public void setObject(String object) {
        mObject = object;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout that the Parcel constructor reads back, so a new field
        // must go in at the same position in both.
        dest.writeString(mObject);
        dest.writeString(mTitle);
        dest.writeInt(mCount);
    }
}
