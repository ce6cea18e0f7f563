/*
 * A news category extended with a slug, a sort order, nested child categories and two int display
 * flags. Child lists are parceled recursively through this class's creator. The parcel constructor
 * reads the fields in the exact order writeToParcel writes them, after the parent's.
 */
package com.landavan.android.item.category;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class Category extends vn.norvavan.support.app.news.item.category.Category {

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    private String mSlug;

    private int mOrder;

    private List<Category> mChildren;

    private int mShowOnHome;

    private int mShowOnMenu;

    public Category() {
    }

    protected Category(Parcel in) {
        super(in);
        mSlug = in.readString();
        mOrder = in.readInt();
        // Each child is rebuilt as this Category type, so its own children nest the same way. A
        // null list written by writeTypedList reads back as null.
        mChildren = in.createTypedArrayList(Category.CREATOR);
        mShowOnHome = in.readInt();
        mShowOnMenu = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the id alone, compared ignoring case, so "Ab" and "ab" match. An item with a
        // null id equals nothing, not even itself.
        return obj instanceof Category && getId() != null && getId().equalsIgnoreCase(((Category) obj).getId());
    }

    public List<Category> getChildren() {
        return mChildren;
    }

    public int getOrder() {
        return mOrder;
    }

    @Override
    public String getParentId() {
        // A null or empty parent id is reported as "0", so all top-level categories share one
        // parent key. Any other value comes from the parent class.
        if (TextUtils.isEmpty(mParentId)) {
            return "0";
        } else {
            return super.getParentId();
        }
    }

    public int getShowOnHome() {
        return mShowOnHome;
    }

    public int getShowOnMenu() {
        return mShowOnMenu;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setChildren(List<Category> children) {
        mChildren = children;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public void setShowOnHome(int showOnHome) {
        mShowOnHome = showOnHome;
    }

    public void setShowOnMenu(int showOnMenu) {
        mShowOnMenu = showOnMenu;
    }

    public void setSlug(String slug) {
        mSlug = slug;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mSlug);
        dest.writeInt(mOrder);
        // Keep the five writes in step with the five reads in the parcel constructor, because any
        // mismatch shifts every later field.
        dest.writeTypedList(mChildren);
        dest.writeInt(mShowOnHome);
        dest.writeInt(mShowOnMenu);
    }
}
