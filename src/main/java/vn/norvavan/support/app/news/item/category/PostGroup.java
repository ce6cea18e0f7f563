/*
 * Groups posts for display in a list. It carries event name and location text and a hint for how
 * many posts to show. Posts enter through setPosts. They are counted either all together, by
 * class, or by each post's own canCount flag gated by a group-level flag. The Parcel constructor
 * and writeToParcel must keep matching field order.
 */
package vn.norvavan.support.app.news.item.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.BaseGroupFlexItem;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.util.Util;

/**
 * Container for one or a list of posts with some characteristics to process in UI.
 */
public class PostGroup extends BaseGroupFlexItem {

  private List<Post> mPosts;

  /**
   * When false, getCountableItem returns 0 whatever the posts say. Only the initializer and the
   * parcel constructor assign it.
   */
  private boolean mCanCount = true;

  private String mEventName;
  private String mEventLocation;

  /*
   * Hint for the UI on how many posts of this group to show.
   */
  private int mMaxCountHint;

  /**
   * The post list stays null until setPosts is called, and the count methods return 0 until then.
   */
  public PostGroup(int maxCountHint) {
    this.mMaxCountHint = maxCountHint;
  }

  /**
   * Field order must mirror writeToParcel: posts, count flag byte (1 is true), event name, event
   * location, max count hint.
   */
  protected PostGroup(Parcel in) {
    super(in);

    mPosts = in.createTypedArrayList(Post.CREATOR);

    mCanCount = (in.readByte() == 1);
    mEventName = in.readString();
    mEventLocation = in.readString();
    mMaxCountHint = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeTypedList(mPosts);

    dest.writeByte((byte) (mCanCount ? 1 : 0));
    dest.writeString(mEventName);
    dest.writeString(mEventLocation);
    dest.writeInt(mMaxCountHint);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public boolean contains(Post post) {
    // Membership uses Post.equals, so a different instance with the same non-null id counts as
    // contained. A null or empty list always gives false.
    return Util.isListValid(mPosts) && mPosts.contains(post);
  }

  public int getCount() {
    return getCount(null);
  }

  /**
   * A null class counts every post. Otherwise it counts posts that are instances of the class,
   * subclasses included. For example, three posts of which two are a given subclass returns 2. A
   * null or empty list returns 0.
   */
  public int getCount(Class postClass) {
    int count = 0;

    if (Util.isListValid(mPosts)) {
      if (postClass == null) {
        count = mPosts.size();
      } else {
        for (Post post : mPosts) {
          count = postClass.isInstance(post) ? ++count : count;
        }
      }
    }

    return count;
  }

  /**
   * Counts only posts whose canCount is true, and only while this group's own flag is true. For
   * example, three posts with one opted out gives 2.
   */
  public int getCountableItem() {
    int count = 0;

    if (mCanCount && Util.isListValid(mPosts)) {
      for (Post post : mPosts) {
        count = post.canCount() ? ++count : count;
      }
    }

    return count;
  }

  public String getEventLocation() {
    return mEventLocation;
  }

  public String getEventName() {
    return mEventName;
  }

  public int getMaxCountHint() {
    return mMaxCountHint;
  }

  public List<Post> getPosts() {
    return mPosts;
  }

  /**
   * Pushes one view type down to every post in the group. With no posts it does nothing.
   */
  public void setChildViewType(int viewType) {
    if (Util.isListValid(mPosts)) {
      for (Post post : mPosts) {
        post.setViewType(viewType);
      }
    }
  }

  public void setEventLocation(String eventLocation) {
    mEventLocation = eventLocation;
  }

  public void setEventName(String eventName) {
    mEventName = eventName;
  }

  public void setMaxCountHint(int maxCountHint) {
    mMaxCountHint = maxCountHint;
  }

  /**
   * Copies the elements into this group's own list, so later changes to the caller's list are not
   * seen here. A null or empty argument leaves an empty, non-null list.
   */
  public void setPosts(List<? extends Post> posts) {
    if (mPosts == null) {
      mPosts = new ArrayList<>();
    }

    mPosts.clear();
    if (Util.isListValid(posts)) {
      mPosts.addAll(posts);
    }
  }

  /*
   * Hook for subclasses; does nothing by default.
   */
  public void trackPostShown() {

  }

  public static final Parcelable.Creator<PostGroup> CREATOR = new Parcelable.Creator<PostGroup>() {
    @Override
    public PostGroup createFromParcel(Parcel in) {
      return new PostGroup(in);
    }

    @Override
    public PostGroup[] newArray(int size) {
      return new PostGroup[size];
    }
  };
}
