/*
 * Hosts one bookmark-style list fragment, chosen by an int extra: offline news, bookmarks or
 * recently read. Each fragment comes from a factory in the app config, and the toolbar title and
 * action-menu visibility are set to match. After a configuration change the fragment is looked up
 * again in the fragment manager before a new one is created. The toolbar's back and action buttons
 * are routed to the fragment: action clicks go to every attached BookmarkFragment, and back
 * presses reach the fragment before the activity. Public methods let other code change the title
 * and the action-menu icon and visibility.
 */
package vn.norvavan.support.app.news.screen.bookmark;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.screen.bookmark.fragment.BookmarkFragment;
import vn.norvavan.support.util.Util;

public class BookmarkActivity extends BaseActivity {
    /**
     * Accepted values of the ARG_DATA extra; any other value, including the default 0 when the
     * extra is missing, leaves no fragment and shows a snack bar.
     */
    public static final int OFFLINE_FRAGMENT = 1;
    public static final int BOOKMARK_FRAGMENT = 2;
    public static final int RECENTLY_READ_FRAGMENT = 3;
    public static final String ARG_DATA = "data";

    /**
     * Hidden for the offline and recently-read types, shown for bookmarks.
     */
    protected ImageButton mIbActionMenu;
    private TextView mTvTitle;
    private BookmarkFragment mFragment;

    static final String FRAG_TAG = "frag_tag";

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_bookmarks;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_header);
        mTvTitle = findViewById(R.id.tv_title);
        setSupportActionBar(toolbar);
        ImageButton ibBack = findViewById(R.id.ib_back);
        if (ibBack != null) {
            ibBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        mIbActionMenu = findViewById(R.id.action_menu);

        if (mIbActionMenu != null) {
            mIbActionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every attached BookmarkFragment is notified, not only mFragment.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();

                    if (Util.isListValid(fragments)) {
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof BookmarkFragment) {
                                ((BookmarkFragment) fragment).onClickedActionMenu();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        initToolbar();
    }

    public void syncBookmarkTitle(CharSequence seq) {
        // Guarded because initToolbar stores whatever tv_title lookup returns, which may be null.
        if (mTvTitle != null) {
            mTvTitle.setText(seq);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Back is triggered here, and the item is still passed to the superclass
                // afterwards.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back event first, but the activity's own back handling always runs
        // afterwards, whatever the fragment does.
        if (mFragment != null && mFragment.isAdded()) {
            mFragment.onBackPressed();
        }

        super.onBackPressed();
    }

    /**
     * Returns null when there is no config or no offline fragment class. Otherwise it copies the
     * category parcelable from the intent into the fragment's arguments, creating a Bundle if the
     * fragment had none. If the extra is absent, a null category is stored.
     */
    protected BookmarkFragment createOfflineFragment() {
        AbstractConfig config = getConfig();
        if (config != null && config.getOfflineFragmentClass() != null) {
            BookmarkFragment result = config.newOfflineFragment();
            Bundle arg = result.getArguments();
            arg = arg == null ? new Bundle() : arg;
            if (getIntent() != null) {
                Parcelable category = getIntent().getParcelableExtra(Constant.INTENT_DATA_CATEGORY);
                arg.putParcelable(Constant.INTENT_DATA_CATEGORY, category);
            }
            result.setArguments(arg);
            return result;
        }
        return null;
    }

    /**
     * Returns null when there is no config or no bookmark fragment class.
     */
    protected BookmarkFragment createBookmarkFragment() {
        AbstractConfig config = getConfig();
        if (config != null && config.getBookmarkFragmentClass() != null) {
            return config.newBookmarkFragment();
        }
        return null;
    }

    /**
     * Returns null when there is no config or no recent-news fragment class.
     */
    protected BookmarkFragment createRecentNewsFragment() {
        AbstractConfig config = getConfig();
        if (config != null && config.getRecentNewsFragmentClass() != null) {
            return config.newRecentNewsFragment();
        }
        return null;
    }

    @Override
    protected void setupFragments(Bundle savedInstanceState) {
        super.setupFragments(savedInstanceState);

        BookmarkFragment restored = null;
        if (savedInstanceState != null) {
            restored = (BookmarkFragment) getSupportFragmentManager().findFragmentByTag(FRAG_TAG);
        }

        if (mFragment == null) {
            // getIntExtra falls back to 0 when the extra is missing, which matches no case.
            int dataType = getIntent().getIntExtra(ARG_DATA, 0);

            switch (dataType) {
                case OFFLINE_FRAGMENT:
                    mFragment = createOfflineFragment();
                    mTvTitle.setText(getString(R.string.offline_news));
                    // The action menu is hidden for offline and recently-read lists, and left as
                    // it is for bookmarks.
                    controlShowHideActionMenu(false);
                    break;

                case BOOKMARK_FRAGMENT:
                    mFragment = createBookmarkFragment();
                    mTvTitle.setText(getString(R.string.bookmarks));
                    break;

                case RECENTLY_READ_FRAGMENT:
                    mFragment = createRecentNewsFragment();
                    mTvTitle.setText(getString(R.string.recent_news));
                    controlShowHideActionMenu(false);
                    break;

                default:
                    break;

            }

            if (restored != null) {
                // The title and menu are set again, but the fragment brought back with the saved
                // state stays, with its state.
                mFragment = restored;
            } else if (mFragment != null) {
                // A null result happens for an unknown type or when the config lacks the fragment
                // class.
                replaceFragment(mFragment);
            } else {
                showPinnedSnackBar("Invalid!!!");
            }
        }
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in lo_container; commit is asynchronous, so the fragment
        // is attached later.
        transaction.replace(R.id.lo_container, fragment, FRAG_TAG);
        transaction.commit();
    }
    public void controlShowHideActionMenu(boolean visible) {
        if (mIbActionMenu != null) {
            mIbActionMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void controlUIActionMenu(boolean isSelected) {
        // Switches between the selected and normal action icons.
        mIbActionMenu.setImageResource(isSelected ? R.drawable.ic_action_selected : R.drawable.ic_action);
    }
}
