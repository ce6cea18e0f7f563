/*
 * Exercises the network helpers the app's loads go through. UrlBuilder joins a base and a path
 * from string resources and appends a form-encoded query. DataLoader.Builder.ok blocks and returns
 * parsed JSON, the raw text, or null when the load fails. ALoader reports a failed load through
 * onFailed exactly once with ERROR_IO. An ALoader.Builder request with a payload hands the
 * server's parsed answer to its callback.
 */
package com.landavan.android;

import com.falversaaba.burmese.R;
import com.google.gson.reflect.TypeToken;
import com.landavan.android.item.temp.TempCategory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vn.norvavan.support.builder.UrlBuilder;
import vn.norvavan.support.loader.ALoader;
import vn.norvavan.support.loader.DataLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The link building and the blocking loads every job's data goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    @Rule
    public NewsServerRule server = new NewsServerRule();

    @Test
    public void urlBuilderJoinsBaseAndPathAndEncodesTheQuery() {
        UrlBuilder builder = new UrlBuilder();
        String base = "http://127.0.0.1:8089/wp-json/wp/v2/posts";
        // With null parameters the link has no query at all, not even a trailing "?".
        assertEquals(base, builder.build(RuntimeEnvironment.getApplication(), R.string.api_base, R.string.api_news, null));
        // A LinkedHashMap keeps insertion order, so the expected query reads search first and then
        // page.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("search", "tea & rice");
        params.put("page", "2");
        // The query is form-encoded: spaces become '+' and '&' becomes %26, so "tea & rice" turns
        // into "tea+%26+rice".
        assertEquals(base + "?search=tea+%26+rice&page=2",
                builder.build(RuntimeEnvironment.getApplication(), R.string.api_base, R.string.api_news, params));
    }

    @Test
    public void dataLoaderParsesJsonGivesRawTextAndNullOnFailure() {
        // The anonymous TypeToken subclass carries the full generic type List<TempCategory>, which
        // a class literal cannot express because of erasure.
        List<TempCategory> categories = new DataLoader.Builder<List<TempCategory>>()
                .setLink("http://127.0.0.1:8089/wp-json/wp/v2/categories")
                .setObjectType(new TypeToken<List<TempCategory>>() {}.getType())
                .ok();
        assertEquals("World", categories.get(0).name);
        assertEquals("3", categories.get(3).parent);

        // Asking for String.class returns the response body as text, without parsing.
        String raw = new DataLoader.Builder<String>().setLink("http://127.0.0.1:8089/wp-json/wp/v2/posts/1001")
                .setObjectType(String.class).ok();
        assertTrue(raw.startsWith("{\"id\":1001"));

        // With no object type set this load yields null. After the stop, the same categories link
        // that parsed above also yields null instead of throwing.
        assertNull(new DataLoader.Builder<String>().setLink("http://127.0.0.1:8089/wp-json/wp/v2/posts/5").ok());
        server.stop();
        assertNull(new DataLoader.Builder<String>().setLink("http://127.0.0.1:8089/wp-json/wp/v2/categories").ok());
    }

    @Test
    public void aFailedLoadIsReportedOnceWithItsCause() {
        server.stop();
        final List<Integer> codes = new java.util.ArrayList<>();
        // The list is checked as soon as loadData returns, so the test depends on the failure
        // being delivered before the call returns. A singleton list also rules out a second
        // report.
        ALoader.getInstance().loadData("http://127.0.0.1:8089/wp-json/wp/v2/categories", String.class, false, false, 2000,
                null, null, new ALoader.OnLoadCallback<String>() {
                    @Override
                    public void onLoaded(String loadedObject) {
                    }

                    @Override
                    public void onFailed(int code) {
                        codes.add(code);
                    }
                }, null);
        assertEquals(java.util.Collections.singletonList(ALoader.ERROR_IO), codes);
    }

    @Test
    public void aPostHandsTheServersAnswerToItsCallback() throws Exception {
        // The answer can arrive on another thread, so it goes through a blocking queue polled for
        // up to five seconds. A failure adds its integer code, and a timeout returns null; either
        // way the assertion fails.
        final java.util.concurrent.BlockingQueue<Object> answers = new java.util.concurrent.LinkedBlockingQueue<>();
        new ALoader.Builder<Map<String, Object>>("http://127.0.0.1:8089/wp-json/wp/v2/posts/1001",
                new TypeToken<Map<String, Object>>() {}.getType())
                .setPayloadString("{}")
                .setCallback(new ALoader.OnLoadCallback<Map<String, Object>>() {
                    @Override
                    public void onLoaded(Map<String, Object> loadedObject) {
                        answers.add(loadedObject.get("id"));
                    }

                    @Override
                    public void onFailed(int code) {
                        answers.add(code);
                    }
                }).ok();
        // Gson reads a JSON number into a Map<String, Object> as a Double, so the id comes back as
        // 1001.0.
        assertEquals(1001.0, answers.poll(5, java.util.concurrent.TimeUnit.SECONDS));
    }
}
