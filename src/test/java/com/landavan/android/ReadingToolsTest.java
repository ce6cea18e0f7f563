/*
 * Opens posts from the home list and checks the tools inside the detail screen. These are the font
 * size steps and their saved preference, the comment web view, back handling after recreation, the
 * image gallery, links into the in-app browser and both kinds of video player. The tall screen
 * qualifier gives the RecyclerView room to lay out many rows at once, which matters because
 * holder() searches only attached children. Every test first calls openPost, which fills the three
 * shared fields (detail activity, fragment root view and its RecyclerView) that the helpers then
 * read.
 */
package com.landavan.android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.falversaaba.burmese.R;
import com.landavan.android.screen.browser.InAppBrowserActivity;
import com.landavan.android.screen.detail.content.DetailContentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import vn.norvavan.support.app.news.adapter.holder.ImageOnlyHolder;
import vn.norvavan.support.app.news.adapter.holder.TextOnlyHolder;
import vn.norvavan.support.app.news.adapter.holder.VideoNativeHolder;
import vn.norvavan.support.app.news.adapter.holder.VideoWebViewHolder;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.parser.TextLinkMovementMethod;
import vn.norvavan.support.app.news.screen.gallery.ImageGalleryActivity;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.view.video.standard.VideoTexturePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inside a post: reading settings, comments, image viewer, in-app browser and video.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1400dp")
public class ReadingToolsTest {

    @Rule
    public NewsServerRule server = new NewsServerRule();

    /**
     * Set by openPost, and reassigned in the rotation test after recreate, so they must be read
     * after the last activity change.
     */
    private FragmentActivity mDetail;
    private View mRoot;
    private RecyclerView mList;

    /**
     * Starts a new main screen and opens the given row of its home list.
     */
    private void openPost(int row) {
        openPost(AppDriver.startMain(), row);
    }

    /**
     * Used directly when the caller has already moved the main screen's list, as the native video
     * test does after scrolling.
     */
    private void openPost(android.app.Activity main, int row) {
        mDetail = AppDriver.openPost(main, row);
        mRoot = AppDriver.shownFragment(mDetail.getSupportFragmentManager(), DetailContentFragment.class).getView();
        mList = AppDriver.find(mRoot, RecyclerView.class);
    }

    /**
     * Walks only the RecyclerView's attached children and returns the first holder of the given
     * class, or null when none is laid out; a holder scrolled off screen is not found.
     */
    private <H> H holder(Class<H> type) {
        for (int i = 0; i < mList.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mList.getChildViewHolder(mList.getChildAt(i));
            if (type.isInstance(holder)) return type.cast(holder);
        }
        return null;
    }

    /**
     * Text size in pixels of the first attached paragraph holder's content view; it throws
     * NullPointerException if no TextOnlyHolder is attached.
     */
    private float paragraphSize() {
        return ((TextView) holder(TextOnlyHolder.class).itemView.findViewById(R.id.tv_content)).getTextSize();
    }

    @Test
    public void theSizeStepsChangeTheTextSizeOfTheParagraphsAndAreKept() {
        openPost(0);
        float before = paragraphSize();
        // The settings button is clicked first so the increase-font button can be reached.
        mRoot.findViewById(R.id.ib_setting).performClick();
        AppDriver.settle(800);
        mRoot.findViewById(R.id.ib_increase_font).performClick();
        AppDriver.settle(300);

        // One step is expected to add 3 pixels to the size read before; 0.01 allows for float
        // rounding.
        assertEquals(before + 3, paragraphSize(), 0.01);
        // The panel is toggled again, and the font size stored in the config preferences is then
        // expected to be 21.
        mRoot.findViewById(R.id.ib_setting).performClick();
        AppDriver.settle(800);
        assertEquals(21, mDetail.getSharedPreferences(Constant.SP_CONFIG, Context.MODE_PRIVATE).getInt(Setting.SP_FONT_SIZE, 0));
    }

    @Test
    public void theCommentsDrawerLoadsTheCommentPageOfThePostsLink() {
        openPost(0);
        mRoot.findViewById(R.id.ib_comment).performClick();
        AppDriver.settle(500);

        WebView comments = mDetail.findViewById(R.id.web_view_comment);
        // The comment web view is filled through loadDataWithBaseURL, so the post's link is looked
        // for inside that HTML data; mixed content must also be blocked.
        assertTrue(shadowOf(comments).getLastLoadDataWithBaseURL().data
                .contains("http://127.0.0.1:8089/leaders-meet-at-the-river-summit/"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, comments.getSettings().getMixedContentMode());
    }

    @Test
    public void afterARotationBackStillClosesTheReadingSettingsFirst() {
        openPost(0);
        // Recreating replaces the activity, so mDetail and mRoot are fetched again after waiting
        // up to 5000 ms for the content fragment to reappear.
        mDetail = AppDriver.recreate(mDetail);
        AppDriver.until(() -> AppDriver.shownFragment(mDetail.getSupportFragmentManager(), DetailContentFragment.class) != null, 5000);
        mRoot = AppDriver.shownFragment(mDetail.getSupportFragmentManager(), DetailContentFragment.class).getView();
        mRoot.findViewById(R.id.ib_setting).performClick();
        AppDriver.settle(800);

        // With the settings panel open, back must close the panel instead of finishing the
        // activity.
        mDetail.onBackPressed();
        AppDriver.settle(800);
        assertFalse(mDetail.isFinishing());
    }

    @Test
    public void aTapOnAnImageOpensTheGalleryAtThatImage() {
        openPost(0);
        // Taps the first attached image holder; the gallery is then started from the intent the
        // detail activity sent.
        holder(ImageOnlyHolder.class).itemView.findViewById(R.id.iv_content).performClick();

        ImageGalleryActivity gallery = AppDriver.start(shadowOf(mDetail).getNextStartedActivity());
        ViewPager pager = gallery.findViewById(R.id.pager);
        // The gallery holds two images and opens at index 1, the tapped image's place among them.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        gallery.findViewById(R.id.ib_back).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aLinkInThePostOpensTheInAppBrowserOnIt() {
        // Row 1 is the post whose paragraphs hold a link.
        openPost(1);
        TextView text = null;
        // Scans every attached row and keeps the last content view carrying a URLSpan; text stays
        // null if no row has one.
        for (int i = 0; i < mList.getChildCount(); i++) {
            View child = mList.getChildAt(i).findViewById(R.id.tv_content);
            if (child instanceof TextView && ((Spanned) ((TextView) child).getText()).getSpans(0, ((TextView) child).length(), URLSpan.class).length > 0) {
                text = (TextView) child;
            }
        }
        Spanned spanned = (Spanned) text.getText();
        URLSpan link = spanned.getSpans(0, spanned.length(), URLSpan.class)[0];
        // Robolectric's text layout does not place characters, so the tap is handed to the
        // paragraph's link handler as its hit test would.
        ((TextLinkMovementMethod) text.getMovementMethod()).onLinkClick(link.getURL());

        Intent intent = shadowOf(mDetail).getNextStartedActivity();
        // The link's handler must start InAppBrowserActivity, which is then launched from that
        // intent and must load the link's own URL.
        assertEquals(InAppBrowserActivity.class.getName(), intent.getComponent().getClassName());
        InAppBrowserActivity browser = AppDriver.start(intent);
        assertEquals("http://127.0.0.1:8089/about", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
        browser.findViewById(R.id.ib_back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void theVideoOfThePostLoadsItsUrlInTheVideoHolder() {
        openPost(0);
        // The first post's video is embedded in a web view holder, whose web view is expected to
        // load a URL containing the clip's path.
        VideoWebViewHolder video = holder(VideoWebViewHolder.class);
        assertNotNull(video);
        WebView player = AppDriver.find(video.itemView, WebView.class);
        assertTrue(shadowOf(player).getLastLoadedUrl().contains("http://127.0.0.1:8089/videos/clip-1.mp4"));
    }

    @Test
    public void aTapOnANativeVideoPlaysIt() {
        // This post's video plays through the media player, so its URL is registered beforehand
        // with a 60000 ms duration and no preparation delay.
        String url = "http://127.0.0.1:8089/videos/clinic-tour.mp4";
        // Robolectric's media player is the device: it finds the file as a device would.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        android.app.Activity main = AppDriver.startMain();
        RecyclerView home = AppDriver.tabList(main, 0);
        // Two scrolls to the end bring more of the home list in before the clinic post's row is
        // searched by title; if it is absent, get runs past the list and throws.
        AppDriver.scrollToEnd(home);
        AppDriver.scrollToEnd(home);
        int row = 0;
        while (!"New clinic opens its doors".equals(AppDriver.listItems(home).get(row).getTitle())) row++;
        openPost(main, row);

        VideoNativeHolder video = holder(VideoNativeHolder.class);
        // Tapping the start layout begins playback; three seconds of main looper time let the
        // player reach the playing state and a position past 0.
        video.itemView.findViewById(R.id.layout_started).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        VideoTexturePlayer player = AppDriver.find(video.itemView, VideoTexturePlayer.class);
        assertEquals(VideoTexturePlayer.STATE_PLAYING, player.getCurrentState());
        assertTrue(player.getCurrentPosition() > 0);

        // The fullscreen button toggles the requested orientation: user landscape on the first
        // click, back to unspecified on the second.
        View fullScreen = video.itemView.findViewById(R.id.ib_fullscreen);
        fullScreen.performClick();
        AppDriver.settle(300);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, mDetail.getRequestedOrientation());
        fullScreen.performClick();
        AppDriver.settle(300);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, mDetail.getRequestedOrientation());
    }
}
