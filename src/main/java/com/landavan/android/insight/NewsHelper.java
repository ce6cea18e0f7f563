/*
 * Static helpers that turn feed data into app models and format it. They parse UTC time strings
 * into epoch seconds, copy raw category fields, build Post lists, render relative times and attach
 * post details to tracking events. Timestamps are passed around in seconds, and formatTimeAgo
 * multiplies by 1000 to compare them with the millisecond clock.
 */
package com.landavan.android.insight;

import android.content.Context;
import android.text.format.DateUtils;

import com.falversaaba.burmese.R;
import com.landavan.android.item.category.Category;
import com.landavan.android.item.post.Post;
import com.landavan.android.item.temp.TempCategory;
import com.landavan.android.item.temp.TempPost;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import vn.norvavan.insight.TrackHelper;
import vn.norvavan.insight.tools.Item;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.util.Formatter;
import vn.norvavan.support.util.Util;

public class NewsHelper {
    /**
     * Returns epoch seconds, or 0 when the input is null or cannot be parsed with the given
     * pattern. The pattern is read in the device's default locale.
     */
    public static long parseUtcTimestamp(String utcTime, String format) {
        long timestamp = 0L;
        if (utcTime != null) {
            SimpleDateFormat inputFormat = new SimpleDateFormat(format, Locale.getDefault());
            // The input is interpreted at zero UTC offset, not in the device's time zone.
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC+00:00"));
            try {
                // Integer division drops the milliseconds, so for example 1500 ms becomes 1
                // second.
                timestamp = inputFormat.parse(utcTime)
                        .getTime() / 1000L;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timestamp;
    }

    public static Category copyCategory(Category category, TempCategory tempCategory) {
        // A null source returns null and discards the passed category. Otherwise the same category
        // object is filled in and returned, so it must be non-null in that case.
        if (tempCategory == null)
            category = null;
        else {
            category.setId(tempCategory.id);
            // The raw name may contain HTML markup, which is stripped before it is used as the
            // title.
            category.setTitle(Formatter.stripHtml(tempCategory.name));
            category.setSlug(tempCategory.slug);
            category.setParentId(tempCategory.parent);
            category.setCount(tempCategory.count);
        }
        return category;
    }

    /**
     * Takes a timestamp in seconds. For example, 90 seconds ago gives a duration of 90000 ms,
     * which is over a minute and within an hour, so minute = 1 and the plural resource gives a
     * one-minute-ago text.
     */
    public static String formatTimeAgo(Context context, long timestamp) {
        String timeAgo;
        long now = System.currentTimeMillis();
        long duration = now - timestamp * 1000L;
        // The boundaries are inclusive: exactly 60 s still counts as just now, and exactly one
        // hour renders as 60 minutes. A timestamp in the future gives a negative duration, which
        // also shows as just now.
        if (duration - DateUtils.MINUTE_IN_MILLIS <= 0L) {
            timeAgo = context.getString(R.string.just_now);
        }
        else if (duration - DateUtils.HOUR_IN_MILLIS <= 0L) {
            int minute = (int) (duration / DateUtils.MINUTE_IN_MILLIS);
            timeAgo = context.getResources().getQuantityString(R.plurals.minute_ago_, minute, minute);
        }
        else if (duration - DateUtils.DAY_IN_MILLIS <= 0) {
            int hour = (int) (duration / DateUtils.HOUR_IN_MILLIS);
            timeAgo = context.getResources().getQuantityString(R.plurals.hour_ago_, hour, hour);
        }
        else {
            // Anything older than a day is shown as a plain day/month/year date.
            timeAgo = Formatter.formatDate(timestamp * 1000L, "dd/MM/yyyy");
        }
        return timeAgo;
    }

    /**
     * Builds ordinary posts that use the default action and are not marked hot.
     */
    public static List<Post> toPosts(List<TempPost> tempPosts) {
        return toPostsWithOptions(tempPosts, true, false);
    }

    /**
     * Returns null, not an empty list, when Util.isListValid rejects the input. Every post built
     * here gets the big-item view type.
     */
    public static List<Post> toPostsWithOptions(List<TempPost> tempPosts, boolean useDefaultAction, boolean isHot) {
        List<Post> posts = null;
        if (Util.isListValid(tempPosts)) {
            posts = new ArrayList<Post>();
            for (TempPost tempPost : tempPosts) {
                Post post = new Post();
                // The default-action flag is set before copyFrom, and the hot and countable flags
                // after it. Hot posts are marked as not countable.
                post.setUseDefaultAction(useDefaultAction);
                post.copyFrom(tempPost);
                post.setHot(isHot);
                post.setCanCount(!isHot);
                post.setViewType(ViewType.ITEM_BIG);
                posts.add(post);
            }
        }
        return posts;
    }

    /**
     * Uses a tracked value of 0.
     */
    public static TrackHelper.EventBuilder addPostEvent(TrackHelper.EventBuilder builder, IFlexItem item, int position) {
        return addPostEventWithValue(builder, item, position, 0D);
    }

    /**
     * Items that are not a Post leave the builder unchanged. The builder is returned in every
     * case, so calls can be chained.
     */
    public static TrackHelper.EventBuilder addPostEventWithValue(TrackHelper.EventBuilder builder, IFlexItem item, int position, double value) {
        if (item instanceof Post) {
            Post post = (Post) item;
            Map<String, String> customMap = new HashMap<>();
            // The post's updated date is sent as its string form in a custom field.
            customMap.put(TrackerParams.AI_EVENT_CUSTOM_POST_TIME, String.valueOf(post.getUpdatedDate()));

            List<String> keywords = new ArrayList<>();
            // Tag titles become the event's keywords. When the tag list is not valid, an empty
            // keyword list is sent.
            if (Util.isListValid(post.getTags())) {
                for (vn.norvavan.support.app.news.item.category.Category category : post.getTags()) {
                    keywords.add(category.getTitle());
                }
            }

            builder.addItem(new Item()
                    .setId(post.getId())
                    .setTitle(post.getTitle())
                    .setType("news")
                    .setCategory(post.getCategoryName())
                    .addKeywords(keywords)
                    .setPosition(String.valueOf(position))
                    .setValue(value)
                    .addCustomFields(customMap)
            );
        }
        return builder;
    }
}
