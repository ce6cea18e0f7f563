/*
 * Tests the main screen's more menu and the first-use guide, with the news server running.
 * Single-page mode must redraw the home list with full-screen items and store the choice in the
 * config preferences. Night mode must give the next main screen the dark primary colour and
 * readable text on both the home list and an opened post. Feedback must send an email intent to
 * the feedback address. The guide for the more button must appear on the first start, disappear
 * when tapped, and not come back on a later start.
 */
package com.landavan.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.falversaaba.burmese.R;
import com.landavan.android.screen.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.setting.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's more menu and the first-use guide.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    @Rule
    public NewsServerRule server = new NewsServerRule();

    /**
     * Searches depth-first, parent before children, and returns the first TextView whose text
     * equals the given text as a plain string, so styling spans are ignored. Returns null when no
     * view matches.
     */
    static TextView textShown(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textShown(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void singlePageModeRedrawsTheHomeListAndIsKept() {
        Activity main = AppDriver.startMain();
        AppDriver.openMoreMenu(main).findViewById(R.id.ib_view_page_single).performClick();
        AppDriver.settle(1000);

        RecyclerView list = AppDriver.tabList(main, 0);
        IFlexItem first = AppDriver.listItems(list).get(0);
        assertEquals(ViewType.ITEM_FULL_SCREEN_1, first.getViewType());
        // The chosen mode must also be stored under SP_CONFIG_VIEW_TYPE in the SP_CONFIG
        // preferences, which is what "is kept" means.
        assertEquals(Setting.VIEW_TYPE_PAGE_SINGLE, main.getSharedPreferences(Constant.SP_CONFIG, Context.MODE_PRIVATE).getInt(Constant.SP_CONFIG_VIEW_TYPE, 0));
    }

    @Test
    public void nightModeBringsTheScreensBackDark() {
        Activity main = AppDriver.startMain();
        AppDriver.openMoreMenu(main).findViewById(R.id.lo_night_mode).performClick();
        AppDriver.settle(300);

        // A new MainActivity is started to check that the theme applies to screens created after
        // the switch.
        Activity again = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TypedValue primary = new TypedValue();
        // With resolveRefs set to true, the colour value itself ends up in data, so it can be
        // compared with the resource colour.
        again.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(again.getResources().getColor(R.color.colorPrimaryDark), primary.data);

        RecyclerView home = AppDriver.tabList(again, 0);
        assertReadable((TextView) home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title));
        // Opens the first home post and takes the view of the DetailContentFragment shown in it,
        // so the post body is also checked under night mode.
        View post = AppDriver.shownFragment(AppDriver.openPost(again, 0).getSupportFragmentManager(),
                com.landavan.android.screen.detail.content.DetailContentFragment.class).getView();
        assertReadable((TextView) post.findViewById(R.id.tv_content));
    }

    /**
     * The text's colour differs clearly in lightness from the colour behind it: the nearest
     * ancestor's background colour.
     */
    static void assertReadable(TextView text) {
        // Walks from the text view up through its parents while each parent is a View. It takes
        // the first background that is a fully opaque ColorDrawable. An opaque colour has alpha
        // 255 and so is never 0, which lets 0 mean nothing was found.
        int behind = 0;
        for (View view = text; view != null && behind == 0; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) view.getBackground()).getColor()) == 255) {
                behind = ((ColorDrawable) view.getBackground()).getColor();
            }
        }
        assertNotEquals(0, behind);
        // Color.luminance ranges from 0 to 1. Black text on white gives 1.0 and passes; two
        // colours of similar lightness fall under the 0.4 threshold and fail, with the text and
        // its difference as the message.
        float difference = Math.abs(Color.luminance(text.getCurrentTextColor()) - Color.luminance(behind));
        assertTrue(text.getText() + ": " + difference, difference > 0.4f);
    }

    @Test
    public void feedbackWritesAnEmailToTheFeedbackAddress() {
        Activity main = AppDriver.startMain();
        // A compose activity is registered for ACTION_SEND with type message/rfc822, so the shadow
        // package manager can resolve the mail intent to an app.
        Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(mail, mailApp);

        AppDriver.openMoreMenu(main).findViewById(R.id.tv_feedback).performClick();

        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The first EXTRA_EMAIL recipient must be the feedback address string.
        assertEquals(main.getString(R.string.text_feedback_to), sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theMoreButtonGuideShowsOnceAndNotAgain() {
        Activity main = AppDriver.startMain();
        String title = main.getString(R.string.guide_main_activity_header_action_bar_menu);
        // The guide is found only by its title text, so a null later means the guide is gone from
        // the view tree.
        TextView guide = textShown(main.getWindow().getDecorView(), title);
        assertNotNull(guide);
        ((View) guide.getParent().getParent()).performClick();
        AppDriver.settle(100);
        assertNull(textShown(main.getWindow().getDecorView(), title));

        // A fresh main screen must not show the guide again, which checks that the dismissal was
        // stored beyond the first activity.
        Activity again = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertNull(textShown(again.getWindow().getDecorView(), title));
    }
}
