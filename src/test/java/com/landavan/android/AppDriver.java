package com.landavan.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.FlexAdapter;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.screen.main.fragment.MainPagerFragment;

/**
 * Does the host's part for tests and the launcher: starts activities the way the system would,
 * lets the main looper and the app's worker threads run, and reads what a screen shows.
 */
public final class AppDriver {

    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    private AppDriver() {
    }

    /**
     * Runs the main looper for about the given time, so that work the app does on other threads
     * (loads from the news server) can post its results.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper until the condition holds or the time is up, then a little more.
     */
    public static void until(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(50);
        }
        settle(200);
    }

    /**
     * Starts the intent's activity through its whole start.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            settle(300);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Recreates the activity with its saved state, as a rotation does, and returns the new one.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = (ActivityController<T>) CONTROLLERS.remove(activity);
        controller.recreate();
        CONTROLLERS.put(controller.get(), controller);
        settle(300);
        return controller.get();
    }

    /**
     * The manifest's launcher activity, started as the home screen starts it.
     */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /**
     * Waits up to the given time for the activity to start another one, and starts that one.
     */
    public static <T extends Activity> T followNext(Activity from, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent next;
        while ((next = Shadows.shadowOf(from).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            settle(50);
        }
        return next == null ? null : AppDriver.<T>start(next);
    }

    /**
     * Brings the activity back to the front, as closing the screens above it does.
     */
    public static void returnTo(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        settle(200);
    }

    /**
     * Launches the app and follows its splash to the main screen.
     */
    public static Activity startMain() {
        final Activity main = followNext(launch(), 10000);
        final RecyclerView home = tabList(main, 0);
        until(() -> listItems(home).size() > 1, 10000);
        return main;
    }

    /**
     * The list of the main screen's tab, as its fragment shows it.
     */
    public static RecyclerView tabList(Activity main, int tab) {
        android.support.v4.view.ViewPager pager = find(main.getWindow().getDecorView(), android.support.v4.view.ViewPager.class);
        pager.setCurrentItem(tab);
        settle(300);
        MainPagerFragment.MainAdapter adapter = (MainPagerFragment.MainAdapter) pager.getAdapter();
        return find(adapter.getAvailableFragment(tab).getView(), RecyclerView.class);
    }

    /**
     * Opens the post at the row of the home list, as a tap on it does, and returns its screen.
     */
    public static android.support.v4.app.FragmentActivity openPost(Activity main, int row) {
        RecyclerView list = tabList(main, 0);
        list.scrollToPosition(row);
        settle(200);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(com.falversaaba.burmese.R.id.layout_content).performClick();
        final android.support.v4.app.FragmentActivity detail = start(Shadows.shadowOf(main).getNextStartedActivity());
        until(() -> {
            android.support.v4.app.Fragment shown = shownFragment(detail.getSupportFragmentManager(),
                    com.landavan.android.screen.detail.content.DetailContentFragment.class);
            return shown != null && listItems(shown.getView()).size() > 2;
        }, 10000);
        return detail;
    }

    /**
     * The fragment of the given type that the user sees, searched through nested fragments.
     */
    public static <F extends android.support.v4.app.Fragment> F shownFragment(android.support.v4.app.FragmentManager manager, Class<F> type) {
        for (android.support.v4.app.Fragment fragment : manager.getFragments()) {
            if (!fragment.getUserVisibleHint()) continue;
            if (type.isInstance(fragment)) return type.cast(fragment);
            F child = shownFragment(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Opens the main screen's more menu and returns what it shows.
     */
    public static View openMoreMenu(Activity main) {
        main.findViewById(com.falversaaba.burmese.R.id.ib_more).performClick();
        settle(100);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Takes the network away, as airplane mode does.
     */
    public static void goOffline() {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /**
     * The text of the snackbar shown on the activity, or null.
     */
    public static String snackbarText(Activity activity) {
        View text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text instanceof android.widget.TextView ? ((android.widget.TextView) text).getText().toString() : null;
    }

    /**
     * Scrolls the list to its last row, as a user reaching the end does.
     */
    public static void scrollToEnd(final RecyclerView list) {
        final int rows = list.getAdapter().getItemCount();
        list.scrollToPosition(rows - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        until(() -> list.getAdapter().getItemCount() > rows, 10000);
    }

    /**
     * The items of the first list (RecyclerView with a FlexAdapter) shown under the view.
     */
    public static List<IFlexItem> listItems(View root) {
        RecyclerView list = find(root, RecyclerView.class);
        List<IFlexItem> items = new ArrayList<>();
        if (list != null && list.getAdapter() instanceof FlexAdapter && ((FlexAdapter) list.getAdapter()).getItems() != null) {
            items.addAll(((FlexAdapter) list.getAdapter()).getItems());
        }
        return items;
    }

    /**
     * The first view of the type under the root, in layout order, shown or not.
     */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
