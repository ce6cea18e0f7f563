/*
 * Hosts an article detail screen in a vertical outer pager whose page 0 is the subclass's
 * DetailContainerFragment and whose optional page 1 is an empty fading footer; with push-to-close
 * enabled, settling on the footer finishes the activity with no transition. An optional menu
 * fragment, by default FBCommentFragment, sits in an end-side drawer that stays locked closed
 * until code opens it, and it receives page changes and data objects. setupFragments, or init on
 * the asynchronous path, creates or recovers these fragments before the pager is given its
 * adapter, and setupViews attaches the drawer listener. Font size and font type changes are
 * forwarded to every DetailContainerFragment in the fragment manager.
 */
package vn.norvavan.support.app.news.screen.detail;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import java.util.List;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.EmptyFadeFragment;
import vn.norvavan.support.app.news.FadingPagerTransformer;
import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.screen.detail.fragment.DetailContainerFragment;
import vn.norvavan.support.app.news.screen.detail.fragment.FBCommentFragment;
import vn.norvavan.support.app.news.screen.interfaces.IDrawerContainer;
import vn.norvavan.support.app.news.screen.interfaces.IDrawerMenu;
import vn.norvavan.support.util.Util;
import vn.norvavan.support.view.VerticalViewPager;

public abstract class DetailActivity extends BaseActivity implements IDrawerContainer {
    /**
     * FRAG_MENU_TAG names the menu fragment in the fragment manager so the lookup after recreation
     * can find it again.
     */
    private static final String FRAG_F_TAG = "Frag_footer", FRAG_MENU_TAG = "menu_footer";
    private DetailContainerFragment mDetailContainerFragment;
    private EmptyFadeFragment mFadeFragmentFooter;
    private VerticalViewPager mOuterPager;
    private IDrawerMenu mMenuFragment;
    private DrawerLayout mDrawerLayout;

    /**
     * Recovers or creates the fragments as setupFragments does, then configures the outer pager
     * and runs initViews and setupViews in one pass; initAsync calls it once the application check
     * has finished.
     */
    private void init(Bundle savedInstanceState) {

        mOuterPager = findViewById(R.id.outer_pager);
        if (mOuterPager == null) {
            throw new NullPointerException("Activity detail must has an outer page with ID: outer_page");
        }
        mOuterPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mOuterPager.setPageTransformer(false, new FadingPagerTransformer());

        if (savedInstanceState != null) {
            // After recreation, reuse the restored fragments instead of creating duplicates next
            // to the ones the fragment manager brought back; the pager keeps its pages under its
            // own "android:switcher" tags.
            mDetailContainerFragment = (DetailContainerFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.outer_pager + ":0");
            mFadeFragmentFooter = (EmptyFadeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.outer_pager + ":1");
            mMenuFragment = (IDrawerMenu) getSupportFragmentManager().findFragmentByTag(FRAG_MENU_TAG);
        }
        if (mDetailContainerFragment == null) {
            mDetailContainerFragment = getDetailFragment();
            if (mDetailContainerFragment == null) {
                // With no detail fragment from the subclass, setup stops here: no footer, no menu
                // and no pager adapter.
                return;
            }
            if (getIntent() != null) {
                // The detail fragment gets all intent extras as its arguments.
                mDetailContainerFragment.setArguments(getIntent().getExtras());
            }
        }
        if (mFadeFragmentFooter == null) {
            mFadeFragmentFooter = new EmptyFadeFragment();
        }
        if (mMenuFragment == null) {
            mMenuFragment = getMenuFragment();
            if (mMenuFragment != null) {
                // replace puts the menu into the drawer container under FRAG_MENU_TAG, the tag the
                // recreation lookup uses.
                getSupportFragmentManager().beginTransaction().replace(R.id.container_comment, (BaseFragment) mMenuFragment, FRAG_MENU_TAG).commit();
            }
        }
        mOuterPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mOuterPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && supportPushToClose()) {
                    if (mOuterPager.getCurrentItem() == 1) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }
        });
        initViews();
        setupViews();
    }

    /**
     * Shows a loading dialog, runs makeSureAppValid on a pool thread, then back on the main thread
     * runs init unless the activity is finishing; the Boolean result is always null and is not
     * read.
     */
    private void initAsync(final Bundle savedInstanceState) {
        new AsyncTask<Void, Void, Boolean>() {
            ProgressDialog progressDialog;

            @Override
            protected Boolean doInBackground(Void... params) {
                ((NewsApplication) getApplication()).makeSureAppValid();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean valid) {
                // Skipping init when the activity is finishing keeps it from setting up views and
                // fragments for a screen that is closing.
                if (!isFinishing()) {
                    init(savedInstanceState);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                progressDialog = ProgressDialog.show(DetailActivity.this, null, getString(R.string.loading), false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void closeMenuBox() {
        // Does nothing when menus are unsupported or the layout has no drawer.
        if (!supportMenu() || mDrawerLayout == null) {
            return;
        }
        mDrawerLayout.closeDrawer(Gravity.END);
    }

    public abstract DetailContainerFragment getDetailFragment();

    @Override
    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_detail;
    }

    /**
     * Get menu fragment. Default is FBCommentFragment
     *
     * @return {@link IDrawerMenu} or null if menu not supported
     */
    public IDrawerMenu getMenuFragment() {
        return supportMenu() ? new FBCommentFragment() : null;
    }

    @Override
    protected void initViews() {
        mDrawerLayout = findViewById(R.id.drawer_detail);
        if (mDrawerLayout != null) {
            // Locked closed so a swipe can't open the drawer; showMenuBox opens it from code
            // instead.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        }
        mOuterPager = findViewById(R.id.outer_pager);
        if (mOuterPager == null) {
            // The outer pager is required; the layout has to provide it.
            throw new NullPointerException("Activity detail must has an outer page with ID: outer_page");
        }
        mOuterPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mOuterPager.setPageTransformer(false, new FadingPagerTransformer());
        // MyAdapter reads the fragment fields, so they need to be set before the pager asks for
        // its pages.
        mOuterPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mOuterPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Page 1 exists only with push-to-close; settling on it means the detail was
                // pushed away, so the activity closes with no animation.
                if (state == ViewPager.SCROLL_STATE_IDLE && supportPushToClose()) {
                    if (mOuterPager.getCurrentItem() == 1) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }
        });
    }

    public void notifyFontSizeChanged(float sizeScale) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (Util.isListValid(fragments)) {
            for (Fragment fragment : fragments) {
                // The float scale is truncated to int for the fragment, so 1.5 becomes 1.
                if (fragment instanceof DetailContainerFragment) {
                    ((DetailContainerFragment) fragment).notifyFontSizeChanged((int) sizeScale);
                }
            }
        }
    }

    public void notifyFontTypeChanged(int typeChanged) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (Util.isListValid(fragments)) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof DetailContainerFragment) {
                    ((DetailContainerFragment) fragment).notifyFontTypeChanged(typeChanged);
                }
            }
        }
    }

    /**
     * @param index       is index of data object
     * @param dataObjects is a object contains data
     */
    public void notifyPageChanged(int index, final Object dataObjects) {
        Log.d("xxx", "notifyPageChanged() called with: " + "index = [" + index + "]");
        // Forwarded only when menus are supported and a menu fragment exists; the index is only
        // logged.
        if (supportMenu() && mMenuFragment != null) {
            mMenuFragment.onPageChanged(dataObjects);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then lets the detail fragment consume the press, and
        // finally skips default handling once state is saved, since popping the back stack then
        // would throw.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.END)) {
            closeMenuBox();
            return;
        }
        if (mDetailContainerFragment != null && mDetailContainerFragment.isAdded()) {
            if (mDetailContainerFragment.onBackPressed()) {
                return;
            }
        }
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        super.onBackPressed();

    }

    @Override
    public void onPageChanged(int position, Parcelable obj) {
        // Unlike notifyPageChanged, this forwards without checking supportMenu.
        if (mMenuFragment != null) {
            mMenuFragment.onPageChanged(obj);
        }
    }

    @Override
    protected void setupFragments(Bundle savedInstanceState) {
        super.setupFragments(savedInstanceState);
        if (savedInstanceState != null) {
            // Same recovery as in init: pager fragments are found by the FragmentPagerAdapter tag
            // for positions 0 and 1, the menu by its own tag.
            mDetailContainerFragment = (DetailContainerFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.outer_pager + ":0");
            mFadeFragmentFooter = (EmptyFadeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.outer_pager + ":1");
            mMenuFragment = (IDrawerMenu) getSupportFragmentManager().findFragmentByTag(FRAG_MENU_TAG);
        }
        if (mDetailContainerFragment == null) {
            mDetailContainerFragment = getDetailFragment();
            if (mDetailContainerFragment == null) {
                return;
            }
            if (getIntent() != null) {
                mDetailContainerFragment.setArguments(getIntent().getExtras());
            }
        }
        if (mFadeFragmentFooter == null) {
            mFadeFragmentFooter = new EmptyFadeFragment();
        }
        if (mMenuFragment == null) {
            mMenuFragment = getMenuFragment();
            if (mMenuFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container_comment, (BaseFragment) mMenuFragment, FRAG_MENU_TAG).commit();
            }
        }
    }

    @Override
    protected void setupViews() {
        if (mDrawerLayout != null) {
            // The listener passes each drawer event to the menu fragment and switches the lock
            // mode as the drawer opens and closes.
            mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    if (mMenuFragment != null) {
                        mMenuFragment.onDrawerSliding(drawerView, slideOffset);
                    }
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    if (mMenuFragment != null) {
                        mMenuFragment.onDrawerOpened(drawerView);
                    }
                    if (mDrawerLayout != null) {
                        // Unlocked while open so the user can swipe it shut; onDrawerClosed locks
                        // it again so swipes can't reopen it.
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    if (mMenuFragment != null) {
                        mMenuFragment.onDrawerClosed(drawerView);
                    }
                    if (mDrawerLayout != null) {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }
    }

    @Override
    protected boolean shouldUseTransparentTheme() {
        return true;
    }

    /**
     * Show menu with <code>object</code> data
     *
     * @param object is extra data
     */
    @Override
    public void showDrawerMenu(Parcelable object) {
        showMenuBox(object);
    }

    /**
     * Show menu at first.
     * Click dismiss to close.
     *
     * @param dataObject is a extra pass data object to menu fragment
     */
    public void showMenuBox(Parcelable dataObject) {
        if (!supportMenu()) {
            // When menus are unsupported a snack bar is shown and the drawer is left alone.
            showPinnedSnackBar("Not supported");
            return;
        }

        if (mMenuFragment != null) {
            // The data is set before the drawer opens, so the menu already has it when
            // onDrawerOpened fires.
            mMenuFragment.setDataObject(dataObject);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(Gravity.END);
        }

    }

    /**
     * If this activity supports menu, override this method and return <b>true</b>
     */
    public boolean supportMenu() {
        return false;
    }

    /**
     * If this activity supports push to close, override this method and return <b>true</b>
     */
    protected boolean supportPushToClose() {
        return false;
    }

    /**
     * FragmentPagerAdapter keeps its pages in the fragment manager under the switcher tags that
     * the recreation lookup searches.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages with push-to-close (detail and footer), otherwise only the detail.
            return supportPushToClose() ? 2 : 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1, and page 0 is also null if
            // getDetailFragment gave none.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = mDetailContainerFragment;
                    break;
                case 1:
                    fragment = mFadeFragmentFooter;
                    break;
            }
            return fragment;
        }
    }
}
