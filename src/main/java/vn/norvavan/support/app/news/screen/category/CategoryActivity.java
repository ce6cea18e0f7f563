/*
 * Shows a horizontal pager of category news pages whose first page is an empty fading placeholder,
 * so swiping back past the first category and letting the pager settle there closes the activity
 * with no transition. validateData reads the category list from the intent and checks it with
 * Util.isListValid. initViews builds the adapter from that list and opens on page 1, the first
 * category. Subclasses supply each page through getFragmentAt, and the adapter fills that
 * fragment's arguments with its index, its category and the from-detail flag from the intent. The
 * adapter also tracks live fragments, so selecting a page can call onSelected on it.
 */
package vn.norvavan.support.app.news.screen.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.List;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.EmptyFadeFragment;
import vn.norvavan.support.app.news.FadingPagerTransformer;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.helper.MoreMenuHelper;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.app.news.screen.main.fragment.content.ContentFragment;
import vn.norvavan.support.app.news.view.share.IPagerScreen;
import vn.norvavan.support.util.Util;

public abstract class CategoryActivity extends BaseActivity implements IPagerScreen {
    /**
     * Filled by validateData from the intent and handed to the adapter in initViews, so it needs
     * to be set before initViews runs.
     */
    List<Category> mCategories;
    private ViewPager mPager;
    private MyPagerAdapter mAdapter;
    protected PopupWindow mShowMorePopupWindow;
    @Override
    public int getCurrentPage() {
        // Returns 0 before initViews has created the pager.
        if (mPager == null) {
            return 0;
        }
        // Pager positions are shifted by one for the placeholder at 0, so position 1 maps to
        // category index 0; while the placeholder is showing this gives -1.
        return mPager.getCurrentItem()-1;
    }

    @Override
    public ViewPager getPager() {
        return mPager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_category;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mPager = findViewById(R.id.pager);
        mPager.setPageTransformer(false, new FadingPagerTransformer());
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mCategories);
        mPager.setAdapter(mAdapter);
        // Open on the first category rather than the placeholder at position 0.
        mPager.setCurrentItem(1);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only instantiated pages are in the map; a position with no live fragment gives
                // null, which fails the instanceof check.
                BaseFragment availableFragment = mAdapter.getAvailableFragment(position);
                if(availableFragment instanceof ContentFragment) {
                    ((ContentFragment)availableFragment).onSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Checking only at idle means the activity closes once the swipe has settled
                    // on the placeholder, not while the pager merely passes over it.
                    if (mPager.getCurrentItem() == 0)  {
                        finish();
                        overridePendingTransition(0,0);
                    }
                }
            }
        });
    }

    @Override
    protected void onDataInvalid(int errorCode) {
        showShortSnackBar(getString(R.string.msg_no_categories_from_intent));
    }

    @Override
    public void setupWindowSoftInputMode() {
        setWindowSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected int validateData(Bundle savedInstanceState) {
        mCategories = getIntent().getParcelableArrayListExtra(Constant.INTENT_DATA_CATEGORIES);
        if (Util.isListValid(mCategories)) {
            return ACTIVITY_DATA_OK;
        }
        // Returned when the category extra is absent or fails Util.isListValid.
        return -1;
    }

    /**
     * Receives the category index, already shifted down by one from the pager position; a null
     * result is handed straight to the pager.
     */
    abstract protected NewsByCategoryFragment getFragmentAt(int position);

    public void showMenu(View sender) {
        // A popup is built only when none exists or the last one is no longer showing, so repeated
        // taps don't stack menus.
        if (mShowMorePopupWindow == null || !mShowMorePopupWindow.isShowing()) {
            MoreMenuHelper helper = new MoreMenuHelper();
            mShowMorePopupWindow = helper.buildMiniMenu(this, sender);
        }
    }

    class MyPagerAdapter extends FragmentStatePagerAdapter {

        private List<? extends Category> mItems;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapter(FragmentManager fragmentManager, List<? extends Category> list) {
            this(fragmentManager);
            mItems = list;
        }

        /**
         * Holds the fragment at each pager position from instantiateItem until destroyItem, so the
         * activity can reach the live page.
         */
        private SparseArray<BaseFragment> mAvailableFragments = new SparseArray<>();
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super can hand back a restored fragment instead of calling getItem, so recording
            // here covers both cases.
            Object obj = super.instantiateItem(container, position);
            mAvailableFragments.put(position, (BaseFragment) obj);
            return obj;
        }

        public BaseFragment getAvailableFragment(int position) {
            return mAvailableFragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mAvailableFragments.remove(position);
        }

        @Override
        public int getCount() {
            if (Util.isListValid(mItems)) {
                // One extra page for the placeholder: 3 categories give a count of 4, positions 0
                // to 3.
                return mItems.size() + 1;
            }
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new EmptyFadeFragment();
            }
            // Position 2, for example, maps to category index 1, and that index and category go
            // into the arguments.
            NewsByCategoryFragment fragment = getFragmentAt(position - 1);
            if (fragment != null) {
                // pass data to the fragment
                Bundle argument = fragment.getArguments();
                // Arguments the subclass already set are kept and added to.
                if (argument == null) {
                    argument = new Bundle();
                }
                argument.putInt(BaseFragment.INTENT_DATA_FRAGMENT_INDEX, position - 1);
                argument.putParcelable(Constant.INTENT_DATA_CATEGORY, mItems.get(position - 1));

                Bundle arguments = getIntent().getExtras();
                if (arguments != null) {
                    // Defaults to false when the intent extras lack the flag.
                    argument.putBoolean(Constant.INTENT_DATA_FROM_DETAIL, arguments.getBoolean(Constant.INTENT_DATA_FROM_DETAIL, false));
                }
                fragment.setArguments(argument);
            }
            return fragment;
        }
    }
}
