/*
 * Tests push messages and the new-post check. A push message must post exactly one notification
 * whose tap opens the detail screen for the post named in the message's extras. The new-post check
 * is run by hand through NewsService. The second test replaces the news server with one whose data
 * has an extra, newer post, and checks that the new-stories header appears only then. Tapping the
 * header must put that post at the top and hide the header, and a further check must leave it
 * hidden.
 */
package com.landavan.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.falversaaba.burmese.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavan.android.item.post.Post;
import com.landavan.android.screen.detail.DetailActivity;
import com.landavan.android.screen.main.MainActivity;
import com.landavan.android.service.NewsService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubs.newsserver.NewsServer;

import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.fcm.NewsFirebaseMessagingService;
import vn.norvavan.support.app.news.screen.DetailHelperActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message opening its post, and the new-post check of the home list.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndNewPostTest {

    @Rule
    public NewsServerRule server = new NewsServerRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPushMessageShowsANotificationThatOpensItsPost() {
        AppDriver.startMain();
        // The post id travels inside the "extras" value as a JSON string; the separate "id" entry
        // is not the post id.
        RemoteMessage message = new RemoteMessage.Builder("app").addData("id", "1")
                .addData("title", "Floods ease in the delta").addData("desc", "The water goes down")
                .addData("extras", "{\"id\":\"1006\"}").build();
        // The message goes straight to onMessageReceived of a created service instance, without
        // Firebase delivering it.
        Robolectric.buildService(NewsFirebaseMessagingService.class).create().get().onMessageReceived(message);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's PendingIntent keeps its intent, and tapping must lead to
        // DetailHelperActivity.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(DetailHelperActivity.class.getName(), tap.getComponent().getClassName());

        AppDriver.start(tap);
        AppDriver.settle(500);
        // The post's screen on top, the main screen under it.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        Intent under = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), under.getComponent().getClassName());
        List<Post> posts = detail.getParcelableArrayListExtra(Constant.INTENT_DATA_POSTS);
        // The detail intent's first post carries the id from the message's extras.
        assertEquals("1006", posts.get(0).getId());
    }

    /**
     * requestCheckNewPost only starts a service intent. Robolectric does not run services, so the
     * recorded NewsService intent is handled directly and the UI is then given time to settle.
     */
    static void runNewPostCheck() {
        NewsApplication app = (NewsApplication) RuntimeEnvironment.getApplication();
        app.requestCheckNewPost();
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(NewsService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildIntentService(NewsService.class, check).create().handleIntent();
        AppDriver.settle(300);
    }

    @Test
    public void onlyANewerPostShowsTheNewStoriesHeaderAndATapBringsItToTheTop() throws Exception {
        Activity main = AppDriver.startMain();
        RecyclerView home = AppDriver.tabList(main, 0);
        // The header is in the home list's grandparent, not in the list itself.
        TextView header = ((View) home.getParent().getParent()).findViewById(R.id.view_jump_to_header);

        runNewPostCheck();
        // With unchanged data the check must not show the header. Either GONE or INVISIBLE passes.
        assertNotEquals(View.VISIBLE, header.getVisibility());

        // The site gets one post newer than the ones the list was loaded with.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/news-data/news.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // deepCopy makes the new post an independent copy, so changing its id, date, title and
        // slug leaves the first post untouched.
        JsonObject newer = data.getAsJsonArray("posts").get(0).getAsJsonObject().deepCopy();
        newer.addProperty("id", 1100);
        newer.addProperty("date_gmt", "2026-12-18T08:00:00");
        newer.addProperty("title", "Heavy rain expected tonight");
        newer.addProperty("slug", "heavy-rain-expected-tonight");
        data.getAsJsonArray("posts").add(newer);
        // The changed data is written to a temporary folder. A new server serves that folder on
        // the same port, so the app's links still reach it.
        Files.write(folder.getRoot().toPath().resolve("news.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        NewsServer site = new NewsServer(folder.getRoot(), NewsServer.PORT);
        site.start();
        try {
            runNewPostCheck();
            assertEquals(View.VISIBLE, header.getVisibility());
            assertEquals(main.getString(R.string.new_stories), header.getText().toString());

            header.performClick();
            // Tapping the header reloads the list, so the test waits until the new post comes
            // first.
            AppDriver.until(() -> "Heavy rain expected tonight".equals(HomeListTest.posts(home).get(0).getTitle()), 10000);
            assertEquals("Heavy rain expected tonight", HomeListTest.posts(home).get(0).getTitle());
            assertNotEquals(View.VISIBLE, header.getVisibility());
            // Once the newest post is shown, a further check must keep the header hidden.
            runNewPostCheck();
            assertNotEquals(View.VISIBLE, header.getVisibility());
        } finally {
            // This server is stopped here. The rule's own stop does nothing because its server was
            // already stopped and cleared.
            site.stop();
        }
    }
}
