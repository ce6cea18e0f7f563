/*
 * Feeds a ViewPager from a list of items, building one page fragment per item and tracking which
 * fragments are currently alive. getFragmentAt picks the page type: an empty page for a
 * NoDataItem, a grouped page when more than one post goes on a page, and otherwise a single-post
 * page. instantiateItem and destroyItem keep a weak, position-keyed map of live fragments for
 * callers that need the page at a position. getItemPosition decides which pages are rebuilt on
 * notifyDataSetChanged, using a force flag, the view type in Setting and each fragment's laid-out
 * height.
 */
package vn.norvavan.support.app.news.screen.main.fragment.content.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.NoDataItem;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.util.Util;

public class PageAdapter extends FragmentStatePagerAdapter {
    /**
     * Items the pages are built from; the list methods recreate it if it has been set to null.
     */
    protected List<IFlexItem> mItems = new ArrayList<>();
    /**
     * Weak references let the framework free destroyed fragments; entries are keyed by page
     * position.
     */
    private SparseArray<WeakReference<BaseFragment>> mAvailableFragments = new SparseArray<>();
    /**
     * Above 1, each item is treated as a group and shown in a MultipleNewsFragment.
     */
    private int mPostsPerPage;

    /**
     * True only while notifyDataSetChanged(true) runs.
     */
    private boolean mForceReset;

    public PageAdapter(FragmentManager fm, int postsPerPage) {
        super(fm);
        mPostsPerPage = postsPerPage;
    }

    public void addItem(IFlexItem item) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        mItems.add(item);
        notifyDataSetChanged(false);
    }

    public void addItems(List<? extends IFlexItem> dataPosts) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        // A null list throws here, unlike setItems, which ignores null or empty input.
        mItems.addAll(dataPosts);
        notifyDataSetChanged();
    }

    public void clear() {
        if (Util.isListValid(mItems)) {
            mItems.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Drops the entry so that getAvailableFragment returns null for pages the pager has
        // destroyed.
        mAvailableFragments.remove(position);
    }

    public BaseFragment getAvailableFragment(int position) {
        // Null when no page is live at that position or the fragment has already been collected.
        return mAvailableFragments.get(position) != null ? mAvailableFragments.get(position).get() : null;
    }

    public SparseArray<WeakReference<BaseFragment>> getAvailableFragments() {
        return mAvailableFragments;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * A group adds its own countable total and a post counts only if canCount() is true; other
     * items, such as the no-data placeholder, add nothing.
     */
    public int getCountableItem() {
        int count = 0;
        if (Util.isListValid(mItems)) {
            for (IFlexItem item : mItems) {
                if (item instanceof PostGroup) {
                    count += ((PostGroup) item).getCountableItem();
                } else if (item instanceof Post) {
                    if (((Post) item).canCount()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public Fragment getFragmentAt(int position) {
        BaseFragment fragment;
        // position must lie in 0 to getCount() - 1.
        IFlexItem item = mItems.get(position);
        if (item instanceof NoDataItem) {
            fragment = new EmptyPageContentFragment();
        } else if (mPostsPerPage > 1) {
            MultipleNewsFragment multiFragment = new MultipleNewsFragment();
            Bundle bundle = new Bundle();
            // Grouped pages receive the whole item as a serializable argument; single pages
            // receive it as a parcelable along with their index.
            bundle.putSerializable(Constant.INTENT_DATA_POST_GROUP, mItems.get(position));
            multiFragment.setArguments(bundle);
            fragment = multiFragment;
        } else {
            SingleNewsFragment singleFragment = new SingleNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(BaseFragment.INTENT_DATA_FRAGMENT_INDEX, position);
            bundle.putParcelable(Constant.INTENT_DATA_POST, mItems.get(position));
            singleFragment.setArguments(bundle);
            fragment = singleFragment;
        }
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    public int getItemCount(Class clazz) {
        return vn.norvavan.support.app.news.util.Util.countListItem(mItems, clazz);
    }

    @Override
    public int getItemPosition(Object object) {
        Log.e("lll", "getItemPosition called: " + object);
        // Returning POSITION_NONE makes the pager destroy and recreate that page, while the
        // parent's result keeps it.
        int type = Setting.getInstance().getViewType();
        // A forced reset redraws every page, valid or not.
        if (mForceReset) {
            return POSITION_NONE;
        }
        // A fragment of the current view type is kept only if its root has a positive height; any
        // other fragment, including the empty page, is rebuilt, so switching view type replaces
        // every page.
        if (type == Setting.VIEW_TYPE_PAGE_MULTIPLE && object instanceof MultipleNewsFragment) {
            if (!((MultipleNewsFragment) object).isFragmentValid()) {
                Log.e("lll", "getItemPosition FORCE: " + object);
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        } else if (type == Setting.VIEW_TYPE_PAGE_SINGLE && object instanceof SingleNewsFragment) {
            if (!((SingleNewsFragment) object).isFragmentValid()) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
        return POSITION_NONE;
    }

    public List<IFlexItem> getItems() {
        return mItems;
    }

    /**
     * Counts the posts inside groups through getCount, and every non-group item, placeholders
     * included, as one.
     */
    public int getRealCount() {
        int count = 0;
        if (Util.isListValid(mItems)) {
            for (IFlexItem item : mItems) {
                if (item instanceof PostGroup) {
                    count += ((PostGroup) item).getCount();
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    public int getRealCount(Class clazz) {
        int count = 0;
        if (Util.isListValid(mItems)) {
            for (IFlexItem item : mItems) {
                if (item instanceof PostGroup) {
                    count += ((PostGroup) item).getCount(clazz);
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean hasEmptyItemOnly() {
        if (Util.isListValid(mItems)) {
            // Only the first item is checked; a null or empty list also counts as empty-only.
            return mItems.get(0) instanceof NoDataItem;
        }
        return true;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        if (object instanceof BaseFragment) {
            // Only BaseFragment pages are recorded in the map.
            mAvailableFragments.put(position, new WeakReference<>((BaseFragment) object));
        }
        return object;
    }

    public void notifyDataSetChanged(boolean isForce) {
        // The flag is reset right after notifying, so it affects only getItemPosition calls made
        // while notifyDataSetChanged runs.
        mForceReset = isForce;
        notifyDataSetChanged();
        mForceReset = false;
    }

    /**
     * Appends rather than replaces; null or empty input adds nothing but still notifies.
     */
    public void setItems(List<? extends IFlexItem> items) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        if (Util.isListValid(items)) {
            mItems.addAll(items);
        }
        notifyDataSetChanged(false);
    }
}
