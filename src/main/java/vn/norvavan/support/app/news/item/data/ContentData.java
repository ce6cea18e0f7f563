/*
 * Holds the flat list of feed items plus a load-more flag. It offers appending, replacing and
 * counting of the items. Counting expands each PostGroup into its posts.
 */
package vn.norvavan.support.app.news.item.data;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.util.Util;

public class ContentData {

  private List<IFlexItem> mItems;

  private boolean mCanLoadMore;

  /**
   * Appends to the current list, creating it on first use. A null or empty argument is ignored and
   * leaves the list possibly null.
   */
  public void addData(List<? extends IFlexItem> items) {
    if (Util.isListValid(items)) {
      if (mItems == null) {
        mItems = new ArrayList<>();
      }

      mItems.addAll(items);
    }
  }

  public boolean canLoadMore() {
    return mCanLoadMore;
  }

  /**
   * Empties the items and resets load-more to true, so paging can restart.
   */
  public void clear() {
    if (Util.isListValid(mItems)) {
      mItems.clear();
    }

    setCanLoadMore(true);
  }

  /**
   * A PostGroup adds its post count and any other item adds one. For example, a group of 3 posts
   * plus 2 plain items gives 5, and an empty group adds 0.
   */
  public int getCount() {
    int count = 0;

    if (hasData()) {
      for (IFlexItem item : mItems) {
        if (item instanceof PostGroup) {
          PostGroup group = (PostGroup) item;
          count += group.getCount();
        } else {
          count++;
        }
      }
    }

    return count;
  }

  public List<? extends IFlexItem> getItems() {
    return mItems;
  }

  public boolean hasData() {
    return Util.isListValid(mItems);
  }

  public void setCanLoadMore(boolean canLoadMore) {
    mCanLoadMore = canLoadMore;
  }

  /**
   * Null clears the list to null. A list equal to the current one is kept as is. Otherwise a copy
   * is stored, so the caller's list is never aliased.
   */
  public void setData(List<? extends IFlexItem> items) {
    if (items == null) {
      mItems = null;
    } else if (!items.equals(mItems)) {

      if (Util.isListValid(items)) {
        mItems = new ArrayList<>(items);
      } else {
        mItems = new ArrayList<>();
      }
    }
  }

  /**
   * Reuses the existing list in place. Unlike setData, it never leaves the list null.
   */
  public void setItems(List<? extends IFlexItem> items) {
    if (mItems == null) {
      mItems = new ArrayList<>();
    } else {
      mItems.clear();
    }

    if (Util.isListValid(items)) {
      mItems.addAll(items);
    }
  }
}
