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

/**
 * Does the host's part for tests and the launcher: starts activities the way the system would,
 * lets the main looper and the app's worker threads run, and reads what a screen shows.
 */
public final class AppDriver {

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
     * Starts the intent's activity through its whole start.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            settle(300);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
