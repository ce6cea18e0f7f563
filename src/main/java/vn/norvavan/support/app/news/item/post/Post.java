/*
 * Models a post with author name, avatar, category name, tags and a countable flag, over the
 * shared flex-item fields. Equality is by id. The class is carried across Android Parcels, and
 * extraction methods default to null or zero for subclasses to override.
 */
package vn.norvavan.support.app.news.item.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;
import vn.norvavan.support.app.news.item.category.Category;

/**
 * A standard implementation of {@link IFlexItem} for Post object.
 */
public class Post extends BaseFlexItem {

  protected String mAuthorName;
  protected String mAvatar;
  protected String mCategoryName;
  /**
   * Tags are not written to the Parcel, so a copy rebuilt from a Parcel has null tags.
   */
  protected List<? extends Category> mTags;

  private boolean mCanCount = true;

  public Post() {
  }

  /**
   * Reads in the same order writeToParcel writes: author, avatar, category name, then the count
   * flag byte, where 1 is true.
   */
  protected Post(Parcel in) {
    super(in);
    mAuthorName = in.readString();
    mAvatar = in.readString();
    mCategoryName = in.readString();
    mCanCount = (in.readByte() == 1);
  }

  /**
   * PostGroup.getCountableItem counts a post only when this is true; it defaults to true.
   */
  public boolean canCount() {
    return mCanCount;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(mAuthorName);
    dest.writeString(mAvatar);
    dest.writeString(mCategoryName);
    dest.writeByte((byte) (mCanCount ? 1 : 0));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
    // Two posts match when the other's id is non-null and equals this one's id, whatever the
    // subclass. A post with a null id equals nothing, not even itself.
    return obj instanceof Post
        && ((Post) obj).getId() != null
        && ((Post) obj).getId().equals(getId());
  }

  public List<? extends Category> extractCategories() {
    return null;
  }

  public Category extractCategory() {
    return null;
  }

  public String getAuthorName() {
    return mAuthorName;
  }

  public String getAvatar() {
    return mAvatar;
  }

  public String getCategoryName() {
    return mCategoryName;
  }

  /**
   * Zero means no drawable by default.
   */
  public int getItemTypeDrawableId() {
    return 0;
  }

  public List<? extends Category> getTags() {
    return mTags;
  }

  public void setAuthorName(String authorName) {
    mAuthorName = authorName;
  }

  public void setAvatar(String avatar) {
    mAvatar = avatar;
  }

  public void setCanCount(boolean canCount) {
    mCanCount = canCount;
  }

  public void setCategoryName(String categoryName) {
    mCategoryName = categoryName;
  }

  public void setTags(List<? extends Category> tags) {
    mTags = tags;
  }

  public void stripDetailContent() {
    // Does nothing by default.
  }

  public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
    @Override
    public Post createFromParcel(Parcel in) {
      return new Post(in);
    }

    @Override
    public Post[] newArray(int size) {
      return new Post[size];
    }
  };
}
