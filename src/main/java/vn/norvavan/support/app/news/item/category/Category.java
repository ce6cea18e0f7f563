/*
 * Models a category with a nesting level, a parent id, a post count and a tag flag, layered over
 * the shared flex-item fields. It is carried across Android Parcels. The parcel constructor and
 * writeToParcel must keep the same field order.
 */
package vn.norvavan.support.app.news.item.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;

/**
 * A standard implementation of {@link IFlexItem} for Category object.
 */
public class Category extends BaseFlexItem {

  protected int mLevel;
  protected String mParentId;
  protected int mCount;
  protected boolean mIsTag;

  public Category() {
  }

  /**
   * Reads the superclass fields first, then this class's fields in exactly the order writeToParcel
   * writes them: tag byte (nonzero is true), level, parent id, count. Reordering either side
   * shifts every later field.
   */
  protected Category(Parcel in) {
    super(in);
    mIsTag = in.readByte() != 0;
    mLevel = in.readInt();
    mParentId = in.readString();
    mCount = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeByte((byte) (mIsTag ? 1 : 0));
    dest.writeInt(mLevel);
    dest.writeString(mParentId);
    dest.writeInt(mCount);
  }

  public int getCount() {
    return mCount;
  }

  public String getFirstChar() {
    // Takes the first character of the inherited title, so "Sports" gives "S". A null or empty
    // title returns "" instead of letting substring throw.
    return hasName() ? mTitle.substring(0, 1) : "";
  }

  public int getLevel() {
    return mLevel;
  }

  public List<? extends Category> getNextCategories() {
    // The base version returns a fresh mutable list holding only this category. A caller can add
    // to it without affecting any other call.
    List<Category> nextCatList = new ArrayList<>();
    nextCatList.add(this);

    return nextCatList;
  }

  public String getParentId() {
    return mParentId;
  }

  public boolean hasName() {
    // Treats both null and a zero-length title as having no name. getFirstChar relies on this
    // check.
    return mTitle != null && mTitle.length() > 0;
  }

  public boolean isTag() {
    return mIsTag;
  }

  public void setCount(int count) {
    this.mCount = count;
  }

  public void setLevel(int level) {
    mLevel = level;
  }

  public void setParentId(String parentId) {
    mParentId = parentId;
  }

  public void setTag(boolean tag) {
    mIsTag = tag;
  }

  public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
    @Override
    public Category createFromParcel(Parcel in) {
      return new Category(in);
    }

    @Override
    public Category[] newArray(int size) {
      return new Category[size];
    }
  };
}
