/*
 * Fetches the newest posts for the new-post check from the given link, parses the JSON as TempPost
 * objects and converts them to the library's Post type through NewsHelper.toPosts. When
 * Util.isListValid rejects the loaded list, the method returns null rather than an empty list, so
 * callers must check for null.
 */
package com.landavan.android.api;

import com.google.gson.reflect.TypeToken;
import com.landavan.android.insight.NewsHelper;
import com.landavan.android.item.temp.TempPost;

import java.util.List;

import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.helper.NewsChecker;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.loader.DataLoader;
import vn.norvavan.support.util.Util;

/**
 * Loads the newest post from the news site for the new-post check; the link is the one
 * NewsApiImpl.getNewestNewsAPILink gives.
 */
public class NewsCheckerImpl extends NewsChecker {

    public NewsCheckerImpl(NewsApplication app) {
        super(app);
    }

    @Override
    public List<? extends Post> loadNewestNews(String apiLink) {
        // The cache is off, so each check sees the server's current newest posts instead of a
        // stored copy.
        List<TempPost> tempPosts = new DataLoader.Builder<List<TempPost>>()
                .setLink(apiLink)
                .setObjectType(new TypeToken<List<TempPost>>() {}.getType())
                .setUseCache(false)
                .ok();
        return Util.isListValid(tempPosts) ? NewsHelper.toPosts(tempPosts) : null;
    }
}
