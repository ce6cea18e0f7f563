/*
 * Holds the id, display name and drawable resource id of one tab as plain mutable fields, with a
 * getter and setter for each and no checks on the values.
 */
package vn.norvavan.support.app.news.screen.main.fragment.item;

public class TabItem {
    private int mId;
    private String mName;
    private int mDrawableId;

    public TabItem(int id, String name, int drawableId) {
        mId = id;
        mName = name;
        mDrawableId = drawableId;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setDrawableId(int drawableId) {
        mDrawableId = drawableId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }
}
