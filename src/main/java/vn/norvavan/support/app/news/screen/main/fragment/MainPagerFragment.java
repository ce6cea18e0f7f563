/*
 * Hosts a swipeable set of content pages under a tab strip and a collapsible header with menu,
 * search and more buttons, leaving subclasses to supply the tab list and the fragment for each
 * tab. onCreateView builds the tab list, looks up the views, then sets up the pager adapter and
 * tab strip. loadTabItems later rebuilds the list, adapter and tabs. The adapter records which
 * page fragments are live, so page-change and tab-reselect callbacks can forward selection and
 * scroll-to-top calls to them. showNewStoriesScreen and the adapter's getItem share the
 * resolve-scroll flag, which carries a pending request to a main page that is created later.
 */
package vn.norvavan.support.app.news.screen.main.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.screen.main.NewsMainActivity;
import vn.norvavan.support.app.news.screen.main.fragment.content.ContentFragment;
import vn.norvavan.support.app.news.screen.main.fragment.item.TabItem;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.app.news.util.ViewUtil;
import vn.norvavan.support.app.news.view.share.IPagerScreen;
import vn.norvavan.support.appinfo.ResourceItem;

public abstract class MainPagerFragment extends MainFragment implements IPagerScreen {
  public static final String TAG = MainPagerFragment.class.getSimpleName();

  /**
   * Page count follows mTabItems, and each page's fragment comes from the subclass's
   * getFragmentContent with that tab's id.
   */
  public class MainAdapter extends FragmentStatePagerAdapter {
    // Fragments currently instantiated by the pager, keyed by position.
    private SparseArray<ContentFragment> mAvailableFragments = new SparseArray<>();

    public MainAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Dropping the entry means getAvailableFragment returns null for pages the pager has torn
      // down, rather than a destroyed fragment.
      super.destroyItem(container, position, object);
      mAvailableFragments.remove(position);
    }

    /**
     * Returns the fragment currently instantiated at the given position, or null if there is none.
     */
    public ContentFragment getAvailableFragment(int position) {
      return mAvailableFragments.get(position);
    }

    @Override
    public int getCount() {
      // mTabItems is null until createTabItems has run, so the pager shows no pages instead of
      // failing.
      return mTabItems == null ? 0 : mTabItems.size();
    }

    @Override
    public ContentFragment getItem(int position) {
      TabItem tabItem = mTabItems.get(position);
      ContentFragment fragmentContent = getFragmentContent(position, tabItem.getId());

      if (position == getMainNewsFragmentIndex() && fragmentContent != null) {
        Bundle args = fragmentContent.getArguments();
        if (args == null) {
          args = new Bundle();
        }
        args.putBoolean(
            Constant.INTENT_DATA_RESOLVE_SCROLL,
            isResolveScroll());

        setResolveScroll(false);
        fragmentContent.setArguments(args);
      }

      return fragmentContent;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return mTabItems.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object fragment = super.instantiateItem(container, position);
      mAvailableFragments.put(position, (ContentFragment) fragment);
      return fragment;
    }
  }

  private ImageButton mIbMenu;
  private ImageButton mIbMore;
  private ImageButton mIbSearch;
  private AppBarLayout mAppBarLayout;
  private Toolbar mToolBar;

  protected MainAdapter mAdapter;
  protected ViewPager mPager;

  private ViewPager.OnPageChangeListener mPageChangeListener;
  private TabLayout.OnTabSelectedListener mTabSelectedListener;
  private View mLoHeaderRoot;
  private List<TabItem> mTabItems;
  private TextView mTvTitle;
  private TabLayout mTabLayout;


  protected Drawable createDrawableBackgroundForTabLayout() {
    int colorPrimary = ViewUtil.obtainColorByAttr(getContext(), R.attr.colorPrimary);
    // The & binds tighter than |, so the primary color's alpha is replaced with 0x80. Example:
    // 0xFF3F51B5 gives a last stop of 0x803F51B5, so the strip fades to half-transparent at the
    // bottom.
    int[] colors = {colorPrimary, colorPrimary, colorPrimary & 0x00FFFFFF | 0x80000000};
    return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
  }

  /**
   * Creates the tab items shown in the pager.
   */
  public abstract List<TabItem> createTabItems();

  @Override
  public int getCurrentPage() {
    // Returns 0 before the views exist.
    return mPager == null ? 0 : mPager.getCurrentItem();
  }

  @Override
  protected int getLayoutId() {
    return useTabInHeader() ?
        R.layout.news_fragment_main_pager_collapse :
        R.layout.news_fragment_main_pager;
  }

  /**
   * Return the index (in position of tab) of the main content fragment.
   */
  protected int getMainNewsFragmentIndex () {
    // Default main page is the first tab. showNewStoriesScreen and getItem both use this index, so
    // subclasses that override it must return a valid tab position.
    return 0;
  }

  public abstract ContentFragment getFragmentContent(int index, int subCateId);

  public ImageButton getMoreButton() {
    return mIbMore;
  }

  @Override
  public ViewPager getPager() {
    return mPager;
  }

  public TabLayout getTabLayout() {
    return mTabLayout;
  }

  @Override
  public void hideParallaxHeader() {
    if (this.mAppBarLayout != null) {
      mAppBarLayout.setExpanded(false, true);
    }
  }

  @Override
  protected void initViews() {
    // Any of these may be null when the inflated layout lacks the id, which is why later code
    // checks for null. The gradient setup runs here because it needs only mLoHeaderRoot.
    mIbMenu = (ImageButton) findViewById(R.id.ib_menu);
    mIbMore = (ImageButton) findViewById(R.id.ib_more);
    mTvTitle = (TextView) findViewById(R.id.tv_title);
    mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
    mLoHeaderRoot = findViewById(R.id.lo_header_tab_root);
    setupGradientTabLayout(Setting.getInstance().getViewType());
    mPager = (ViewPager) findViewById(R.id.pager);
    mIbSearch = (ImageButton) findViewById(R.id.ib_search);
    mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_header);
    mToolBar = (Toolbar) findViewById(R.id.toolbar_header);
  }

  public void loadTabItems() {
    // Each reload installs a new adapter, so the pager rebuilds its pages from the fresh list, and
    // then the tabs are relinked to it.
    mTabItems = createTabItems();
    setupPager();
    setupTabItems();
  }

  @Override
  public void notifyViewTypeChanged(int viewType) {
    super.notifyViewTypeChanged(viewType);
    setupGradientTabLayout(viewType);
  }

  @Override
  protected void onAppResourceLoaded(ResourceItem appResource, Bitmap iconZone) {
    // Only the resource whose name matches the remote title icon name is applied. Any other loaded
    // resource is ignored.
    if (appResource != null
        && iconZone != null
        && mTvTitle != null
        && appResource.getName() != null
        && appResource.getName().equals(getRemoteAppTitleIconName())) {
      Drawable iconDrawable = new BitmapDrawable(getResources(), iconZone);
      mTvTitle.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    mRootView = inflater.inflate(getLayoutId(), container, false);
    // Tab items must exist before setupViews, because the adapter created there reads mTabItems
    // for its count. Parallax is applied last because it needs the toolbar found in initViews.
    mTabItems = createTabItems();

    initViews();
    setupViews();

    setEnableParallax(canParallax());
    return mRootView;
  }

  @Override
  protected void onViewTypeChanged(int viewType, List<? extends IFlexItem> datas) {
    super.onViewTypeChanged(viewType, datas);
  }

  @Override
  protected String[] prepareRemoteResources() {
    // The remote title icon is requested only for the plain layout. The tab-in-header layout
    // requests nothing.
    return useTabInHeader() ? null : new String[]{getRemoteAppTitleIconName()};
  }

  public void reloadTabItems() {
    loadTabItems();
  }

  public void setCurrentPage(int position) {
    // Requires onCreateView to have run, since mPager is not null-checked.
    mPager.setCurrentItem(position);
  }

  public void setEnableParallax(boolean enableParallax) {
    if (mToolBar != null) {
      ViewGroup.LayoutParams params = mToolBar.getLayoutParams();

      if (params instanceof AppBarLayout.LayoutParams) {

        // With these flags, the toolbar scrolls away with content and comes back on any downward
        // scroll. With 0 it stays pinned. Nothing changes when the toolbar's parent is not an
        // AppBarLayout.
        if (enableParallax) {
          ((AppBarLayout.LayoutParams) params).setScrollFlags(
              AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                  | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
          );
        } else {
          ((AppBarLayout.LayoutParams) params).setScrollFlags(0);
        }

        // Needed so the new scroll flags take effect.
        mToolBar.requestLayout();
      }
    }
  }

  public void setSearchable(boolean isSearchable) {
    if (mIbSearch != null) {
      mIbSearch.setVisibility(isSearchable ? View.VISIBLE : View.GONE);
    }
  }

  public void setUseMenu(boolean isUseMenu) {
    if (mIbMenu != null) {
      mIbMenu.setVisibility(isUseMenu ? View.VISIBLE : View.GONE);
    }
  }

  protected void setupGradientTabLayout(int viewType) {
    if (mLoHeaderRoot != null) {
      // Only the list view type, and only when the subclass opts in, gets the gradient. Every
      // other case gets flat primary color.
      if (useDrawableBackgroundTabLayout() && viewType == Setting.VIEW_TYPE_LIST) {
        // setBackground exists only from API 16. Older devices use the older setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          mLoHeaderRoot.setBackground(createDrawableBackgroundForTabLayout());
        } else {
          mLoHeaderRoot.setBackgroundDrawable(createDrawableBackgroundForTabLayout());
        }
      } else {
        mLoHeaderRoot.setBackgroundColor(ViewUtil.obtainColorByAttr(getContext(),
            R.attr.colorPrimary));
      }
    }
  }

  protected void setupPager() {
    mAdapter = new MainAdapter(getChildFragmentManager());
    mPager.setAdapter(mAdapter);

    // Clearing stops repeated setup calls from stacking listeners. It also removes the listener
    // TabLayout.setupWithViewPager adds to the pager, so setupTabLayout must run after this, as
    // both callers do.
    mPager.clearOnPageChangeListeners();
    mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Switching pages always re-expands the header.
        showParallaxHeader();

        ContentFragment fragment = mAdapter.getAvailableFragment(position);
        if (fragment != null) {
          fragment.onSelected();
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // onFullySelected fires only after the swipe has settled. The fragment may be null if the
        // pager has not built it yet.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
          ContentFragment fragment = mAdapter.getAvailableFragment(
              mPager.getCurrentItem());

          if (fragment != null) {
            fragment.onFullySelected();
          }
        }
      }
    });

    if (mIbSearch != null) {

      mIbSearch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A search click both opens search and is reported through onMenuButtonClicked.
          startSearchActivity();
          onMenuButtonClicked(mIbSearch);
        }
      });
    }
  }

  /**
   * @deprecated Redundant function. Use {@link #setupTabLayout()}
   */
  @Deprecated
  protected void setupTabItems() {
    setupTabLayout();
  }

  protected void setupTabLayout () {
    // Rebuilds the tabs from the adapter's page titles. The old listener is removed so reloads do
    // not register it twice.
    mTabLayout.setupWithViewPager(mPager);

    if (mTabSelectedListener != null) {
      mTabLayout.removeOnTabSelectedListener(mTabSelectedListener);
    }

    mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the current tab again scrolls its page to the top.
        if (mAdapter != null) {
          ContentFragment fragment = mAdapter.getAvailableFragment(mPager.getCurrentItem());
          if (fragment != null) {
            fragment.scrollContentToTop();
          }
        }
      }

      @Override
      public void onTabSelected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }
    };

    mTabLayout.addOnTabSelectedListener(mTabSelectedListener);
  }

  @Override
  protected void setupViews() {
    if (mIbMenu != null) {
      mIbMenu.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The menu toggle works only when hosted by NewsMainActivity. In any other activity the
          // click does nothing.
          if (getActivity() instanceof NewsMainActivity) {
            NewsMainActivity activity = (NewsMainActivity) getActivity();

            if (activity.isMenuOpened()) {
              activity.closeMenu();
            } else {
              activity.openMenu();
            }
          }
        }
      });
    }

    if (mTvTitle != null) {
      mTvTitle.setText(getTitle());
      // getIcon supplies a drawable resource id for the left side. The zeros leave the other sides
      // empty.
      mTvTitle.setCompoundDrawablesWithIntrinsicBounds(getIcon(), 0, 0, 0);
    }

    // setupTabLayout must follow setupPager, because the tabs are built from the adapter and the
    // pager's listeners are cleared in setupPager.
    setupPager();
    setupTabLayout();

    if (mIbMore != null) {
      mIbMore.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onMenuButtonClicked(mIbMore);
        }
      });
    }
  }

  @Override
  public void showNewStoriesScreen() {

    if (mPager != null && mAdapter != null) {
        int fragmentIndex = getMainNewsFragmentIndex();
        // Guards the main index against the current page count. With no tabs, nothing happens.
        if (fragmentIndex >= 0 && fragmentIndex <= mAdapter.getCount() - 1) {
          ContentFragment fragment = mAdapter.getAvailableFragment(fragmentIndex);
          // If the main page is live, it is refreshed directly and no deferred request is kept.
          // Otherwise the flag defers the request until getItem builds that page during
          // setCurrentItem.
          boolean available = fragment != null && fragment.isAdded();

          if(available) {
            fragment.requestRefresh(fragment.getPositionForRefreshContent());
            setResolveScroll(false);
          } else {
            setResolveScroll(true);
          }

          mPager.setCurrentItem(fragmentIndex);
        }

    }
  }

  @Override
  public void showParallaxHeader() {
    if (this.mAppBarLayout != null) {
      mAppBarLayout.setExpanded(true, true);
    }
  }

  protected boolean useDrawableBackgroundTabLayout() {
    // Default off. Subclasses override to get the gradient tab background in list view.
    return false;
  }

  protected boolean useTabInHeader() {
    // Default off. Overriding to true selects the collapsing layout and skips the remote title
    // icon request.
    return false;
  }
}
