/*
 * Abstract host activity that places a main content fragment and a menu fragment, both built by
 * subclasses, into a DrawerLayout. Drawer open and close events reach the overridable onMenuOpened
 * and onMenuClosed hooks, and openMenu, closeMenu and isMenuOpened all act on the side held in
 * mDrawerGravity. After creation it can check for a newer app version and offer an update dialog.
 * An offline flag makes the offline and online snackbars appear only when connectivity changes
 * state.
 */
package vn.norvavan.support.app.news.screen.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.offline.DownloadOfflineManager;
import vn.norvavan.support.app.news.screen.main.fragment.MainFragment;
import vn.norvavan.support.app.news.screen.main.fragment.MainMenuFragment;
import vn.norvavan.support.appinfo.AppInfo;
import vn.norvavan.support.appinfo.VersionUpdater;

public abstract class NewsMainActivity extends BaseActivity {

	private boolean mMenuEnabled = true;
	private DrawerLayout mDrawerLayout;
	/**
	 * Drawer side used by every open, close and is-open check; START by default, END after
	 * setMenuPositionToRight.
	 */
	private int mDrawerGravity = Gravity.START;

	protected MainFragment mMainFragment;
	private BaseFragment mMainMenuFragment;
	private boolean mIsOfflineMode = false;

	@Override
	protected int getLayoutId() {
		return R.layout.news_activity_main;
	}

	@Override
	protected void initViews() {
		mDrawerLayout = findViewById(R.id.drawer_layout);
	}

	@Override
	protected void setupViews() {
		// The listener is registered only when the layout contains drawer_layout; without it the
		// menu hooks never fire.
		if (mDrawerLayout != null)
			mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerSlide(View drawerView, float v) {
				}

				@Override
				public void onDrawerOpened(View view) {
					onMenuOpened(view);
				}

				@Override
				public void onDrawerClosed(View view) {
					onMenuClosed(view);
				}

				@Override
				public void onDrawerStateChanged(int i) {

				}
			});
	}

	@Override
	protected void setupFragments(Bundle savedInstanceState) {
		super.setupFragments(savedInstanceState);

		if (savedInstanceState != null) {

			// After recreation the fragment manager has already restored both fragments, so they
			// are looked up by tag instead of creating duplicates.
			mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
			mMainMenuFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(MainMenuFragment.TAG);
		}

		// Falls back to the subclass factories when nothing was restored; a null result leaves
		// that container unfilled.
		if (mMainFragment == null)
			mMainFragment = createMainFragment();

		if (mMainMenuFragment == null)
			mMainMenuFragment = createMainMenuFragment();

		// Both fragments go in one transaction under fixed tags so the lookups above find them
		// next time; the commit is asynchronous, so they are not attached yet when this method
		// returns.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (mMainFragment != null)
			fragmentTransaction.replace(R.id.container, mMainFragment, MainFragment.TAG);
		if (mMainMenuFragment != null)
			fragmentTransaction.replace(R.id.container_menu, mMainMenuFragment, MainMenuFragment.TAG);
		fragmentTransaction.commit();
	}

	public abstract BaseFragment createMainMenuFragment();

	public abstract MainFragment createMainFragment();

	public boolean isMenuOpened() {
		// False when there is no drawer layout, so isMenuClosed then reports true.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerGravity);
	}

	public boolean isMenuClosed() {
		return !isMenuOpened();
	}

	private void setMenuPosition(int gravity) {
		mDrawerGravity = gravity;
	}

	private void setMenuPositionToLeft() {
		setMenuPosition(Gravity.START);
	}

	private void setMenuPositionToRight() {
		setMenuPosition(Gravity.END);
	}

	@Override
	public void setupWindowSoftInputMode() {
		setWindowSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * disallow = true
	 * <p/>
	 * --> Locks the menu closed so the user cannot open it
	 *
	 * @param disallow
	 */
	public void setDisallowUserToOpenMenu(boolean disallow) {
		// There is no null check here, so drawer_layout must exist; passing false also clears a
		// lock set by setDisallowUserToCloseMenu.
		if (disallow)
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		else
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	/**
	 * disallow = true
	 * <p/>
	 * --> Locks the menu open so the user cannot close it
	 *
	 * @param disallow
	 */
	public void setDisallowUserToCloseMenu(boolean disallow) {
		if (disallow)
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
		else
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	public void openMenu() {
		openMenu(true);
	}

	public void openMenu(boolean animate) {
		if (mDrawerLayout != null && mMenuEnabled) {
			mDrawerLayout.openDrawer(mDrawerGravity, animate);
		}
	}

	public void closeMenu() {
		closeMenu(true);
	}

	public void closeMenu(boolean animate) {
		if (mDrawerLayout != null && mMenuEnabled) {
			mDrawerLayout.closeDrawer(mDrawerGravity, animate);
		}
	}

	protected void onMenuOpened(View view) {
	}

	protected void onMenuClosed(View view) {
	}

	@Override
	protected void onAfterOnCreate() {
		super.onAfterOnCreate();

		// The instanceof test guards the NewsApplication cast needed for the app token; subclasses
		// can turn the check off through supportAppVersionChecker.
		if (supportAppVersionChecker() && getApplication() instanceof NewsApplication) {
			AppInfo appInfo = new VersionUpdater(getApplicationContext()).setAppToken(((NewsApplication) getApplication()).getAppToken()).check();
			// A non-null AppInfo from check() leads to a confirmation dialog whose positive action
			// calls openPlayStore.
			if (appInfo != null) {
				showConfirmDialog(getAppUpdateMessage(appInfo), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								openPlayStore();
							}
						}
				);
			}
		}
	}

	protected boolean supportAppVersionChecker() {
		return true;
	}

	protected CharSequence getAppUpdateMessage(AppInfo appInfo) {
		// Assumes the application is a NewsApplication; with version names 1.2 and 1.3 the string
		// gets "v1.2" and "1.3" and is parsed as HTML.
		return Html.fromHtml(getString(R.string.msg_update_available, "v" + ((NewsApplication) getApplication()).getVersionName(), appInfo.getVersionName()));
	}

	public void showOfflineSnackBar() {
		// Example: offline, offline, online yields one pinned offline snackbar and one long online
		// snackbar, because the flag skips the second offline call.
		if (!mIsOfflineMode) {
			mIsOfflineMode = true;
			showPinnedSnackBar(getString(R.string.msg_your_offline));
		}
	}

	public void showOnlineSnackBar() {
		if (mIsOfflineMode) {
			mIsOfflineMode = false;
			showLongSnackBar(getString(R.string.msg_go_online));
		}
	}

	@Override
	protected void onInternetRecovered() {
		super.onInternetRecovered();

		showOnlineSnackBar();
	}

	protected void exitApp() {
		// Offline downloading is cancelled through the shared DownloadOfflineManager before the
		// activity finishes.
		requestCancelOfflineLoading();
		finish();
	}

	public void requestCancelOfflineLoading() {
		DownloadOfflineManager.getInstance().cancel();
	}

	public void showNewStoriesScreen() {
		// isAdded guards against the fragment existing but not yet, or no longer, being attached
		// to this activity.
		if (mMainFragment != null && mMainFragment.isAdded()) {
			mMainFragment.showNewStoriesScreen();
		}
	}
}
