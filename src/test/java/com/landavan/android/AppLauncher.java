/*
 * Starts the news server, launches the app, follows the splash screen to whatever activity it
 * opens next, and prints what that screen shows: its class, the tab titles joined with " | ", and
 * for each page the pager holds, the page's name, its row count and up to five row titles. The
 * finally block stops the server however the run ends, including the early return when no next
 * activity is found.
 */
package com.landavan.android;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.newsserver.NewsServer;
import vn.norvavan.support.app.news.adapter.IFlexItem;

/**
 * The start command (see README): the news server, then the app from the manifest's launcher
 * activity through the splash to the main screen, printing what that screen shows. Robolectric is
 * the host; the app's own classes do the rest. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        NewsServer server = NewsServer.startDefault();
        try {
            Activity splash = AppDriver.launch();
            System.out.println("Started " + splash.getClass().getName());
            Activity main = AppDriver.followNext(splash, 10000);
            // A null from followNext means the splash screen started nothing within the wait, so
            // there is no screen to describe.
            if (main == null) {
                System.out.println("The splash screen did not open the main screen.");
                return;
            }
            AppDriver.settle(3000);
            System.out.println("Main screen: " + main.getClass().getName());
            TabLayout tabs = AppDriver.find(main.getWindow().getDecorView(), TabLayout.class);
            StringBuilder titles = new StringBuilder();
            // The tabs check sits in the loop condition, so without a TabLayout the loop does not
            // run and "Tabs: " prints with nothing after it.
            for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
                titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
            }
            System.out.println("Tabs: " + titles);
            ViewPager pager = AppDriver.find(main.getWindow().getDecorView(), ViewPager.class);
            // getChildCount counts the page views the ViewPager currently holds, which can be
            // fewer than the number of tabs.
            for (int page = 0; pager != null && page < pager.getChildCount(); page++) {
                View pageView = pager.getChildAt(page);
                List<IFlexItem> items = AppDriver.listItems(pageView);
                // A page takes its name from the tab at the same index, or "List" when there are
                // no tabs or fewer tabs than pages.
                String tab = tabs != null && page < tabs.getTabCount() ? String.valueOf(tabs.getTabAt(page).getText()) : "List";
                System.out.println(tab + " (" + items.size() + " rows):");
                // Prints at most five titles: a page with 8 rows prints 5, and one with 3 prints
                // all 3.
                for (int i = 0; i < Math.min(5, items.size()); i++) {
                    System.out.println("  " + items.get(i).getTitle());
                }
            }
        } finally {
            server.stop();
        }
    }
}
