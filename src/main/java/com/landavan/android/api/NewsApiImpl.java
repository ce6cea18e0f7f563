/*
 * Implements the news API for the base library by building request URLs from string resources with
 * UrlBuilder and loading JSON through DataLoader with Gson type tokens. Loaded TempCategory and
 * TempPost records become app items through NewsHelper. loadNews dispatches on the load type to
 * the home, category or search loader, each reading its page and query from the PARAM_BUNDLE of
 * the arguments. Post details are fetched one post at a time. saveOfflineNews combines page
 * listing, detail loading and image preloading to fill the offline store through a callback.
 */
package com.landavan.android.api;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.falversaaba.burmese.R;
import com.landavan.android.insight.NewsHelper;
import com.landavan.android.item.category.Category;
import com.landavan.android.item.post.DetailPostData;
import com.landavan.android.item.temp.TempCategory;
import com.landavan.android.item.temp.TempPost;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.api.INewsAPI;
import vn.norvavan.support.app.news.api.Params;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.helper.NewsChecker;
import vn.norvavan.support.app.news.item.data.BaseDetailPostData;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.offline.DownloadOfflineCallback;
import vn.norvavan.support.app.news.offline.DownloadOfflineManager;
import vn.norvavan.support.app.news.offline.DownloadOfflineResult;
import vn.norvavan.support.builder.UrlBuilder;
import vn.norvavan.support.loader.DataLoader;
import vn.norvavan.support.loader.image.ImageLoader;
import vn.norvavan.support.util.Util;

@SuppressWarnings("all")
public class NewsApiImpl implements INewsAPI {
    @Override
    public String getNewestNewsAPILink(Context context) {
        HashMap<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(1));
        param.put("per_page", String.valueOf(1));
        return new UrlBuilder().build(context, R.string.api_base, R.string.api_news, param);
    }

    @Override
    public List<? extends IFlexItem> loadAllCategories(Context context, Bundle intentBundle) {
        HashMap<String, String> param = new HashMap<>();
        param.put("per_page", String.valueOf(50));
        String link = new UrlBuilder().build(context, R.string.api_base, R.string.api_category, param);
        // The TypeToken keeps the List<TempCategory> element type that erasure would drop, so Gson
        // can build TempCategory objects.
        Type type = new com.google.gson.reflect.TypeToken<List<TempCategory>>() {
        }.getType();
        // One request for up to 50 categories; further categories are not paged in.
        List<TempCategory> tempCategories = new DataLoader.Builder<List<TempCategory>>()
                .setObjectType(type)
                .setLink(link)
                .ok();
        // Returns null when the loader result fails Util.isListValid; otherwise each TempCategory
        // is copied into a new Category.
        if (!Util.isListValid(tempCategories)) {
            return null;
        }
        List<Category> result = new ArrayList<>();
        for (TempCategory tempCategory : tempCategories) {
            Category category = NewsHelper.copyCategory(new Category(), tempCategory);
            result.add(category);
        }
        return result;
    }

    @Override
    public List<? extends IFlexItem> loadNews(Context context, int loadType, Bundle args) {
        List result = null;
        // Without a PARAM_BUNDLE, or with a load type other than the three handled, the result is
        // null.
        Bundle params = args.getBundle(PARAM_BUNDLE);
        if (params == null)
            return result;

        switch (loadType) {
            case TYPE_NEWS_HOME:
                result = loadHomeNews(context, args.getBundle(INTENT_BUNDLE), params);
                break;
            case TYPE_NEWS_CATEGORY:
                result = loadCategoryNews(context, args.getBundle(INTENT_BUNDLE), params);
                break;
            case TYPE_NEWS_SEARCH:
                result = loadSearchNews(context, args.getBundle(INTENT_BUNDLE), params);
                break;
        }
        return result;
    }

    private List<? extends IFlexItem> loadHomeNews(Context context, Bundle intent, Bundle params) {
        // The first page goes through the new-post checker, which keeps its link and newest post.
        NewsChecker checker = ((NewsApplication) context.getApplicationContext()).getNewsChecker();
        // A bundle without page reads as 0 from getInt, so it skips the checker and goes to
        // fetchFeedNews.
        if (checker != null && params.getInt("page") == 1)
            return checker.requestLoadNewestNews(params.getString(KEY_LINK), true);
        return fetchFeedNews(context, params.getString(KEY_LINK),
                params.getString("key_home_feature_link"),
                params.getInt("page"),
                params.getInt("per_page"));
    }

    /**
     * The category comes from the parcelable under "c", and the page defaults to 1.
     */
    public List<? extends IFlexItem> loadCategoryNews(Context context, Bundle intent, Bundle params) {
        return fetchCategoryNews(context, params.getString(KEY_LINK),
                (Category) params.getParcelable("c"),
                params.getInt("page", 1),
                params.getInt("per_page"));
    }

    /**
     * Loads the posts found at the given link; the remaining parameters are not used.
     */
    public List<? extends IFlexItem> fetchFeedNews(Context context, String link, String homeFeaturedLink, int page, int perPage) {
        DataLoader.Builder<List<TempPost>> builder = new DataLoader.Builder<>();
        builder.setLink(link)
                .setObjectType(new com.google.gson.reflect.TypeToken<List<TempPost>>() {}.getType())
                .setUseCache(false);
        List<TempPost> tempPosts = builder.ok();
        return Util.isListValid(tempPosts) ? NewsHelper.toPosts(tempPosts) : null;
    }

    public List<? extends IFlexItem> fetchCategoryNews(Context context, String link, Category category, int page, int perPage) {
        // Without a category nothing is loaded. Otherwise the given link is replaced by one built
        // from the news endpoint, filtered by the category id.
        if (category == null)
            return null;
        else {
            HashMap<String, String> param = new HashMap<>();
            param.put("page", String.valueOf(page));
            param.put("_embed", String.valueOf(1));
            // The page size is Params.DEF_POST_PER_PAGE, whatever perPage holds.
            param.put("per_page", String.valueOf(Params.DEF_POST_PER_PAGE));
            Random random = new Random();
            // A random value from 0 up to Integer.MAX_VALUE - 1 makes each request URL differ from
            // the last.
            param.put("rand", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
            param.put("categories", String.valueOf(category.getId()));
            link = new UrlBuilder().build(context, R.string.api_base, R.string.api_news, param);
            return fetchFromLink(link);
        }
    }

    /**
     * A missing query becomes the empty string, and a missing page becomes 1.
     */
    public List<? extends IFlexItem> loadSearchNews(Context context, Bundle intent, Bundle params) {
        return searchNews(context, params.getString(KEY_LINK),
                params.getString("q", ""),
                params.getInt("page", 1),
                params.getInt("per_page"));
    }

    public List<? extends IFlexItem> searchNews(Context context, String link, String query, int page, int perPage) {
        // The link argument is always replaced by one built from query, page and perPage.
        link = buildSearchLink(context, query, page, perPage);
        return fetchFromLink(link);
    }

    /**
     * For query "rain", page 2 and perPage 10, the search endpoint gets search=rain, per_page=10,
     * page=2, _embed=1 and a random rand value. HashMap gives the parameters no fixed order.
     */
    private String buildSearchLink(Context context, String query, int page, int perPage) {
        HashMap<String, String> param = new HashMap<>();
        param.put("search", query);
        param.put("per_page", String.valueOf(perPage));
        param.put("page", String.valueOf(page));
        param.put("_embed", String.valueOf(1));
        Random random = new Random();
        param.put("rand", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
        return new UrlBuilder().build(context, R.string.api_base, R.string.api_search, param);
    }

    /**
     * Shared by category and search loading: fetches a list of posts with the cache off and
     * converts them with NewsHelper.toPosts, or returns null for an invalid list.
     */
    public List<? extends Post> fetchFromLink(String link) {
        DataLoader.Builder<List<TempPost>> builder = new DataLoader.Builder<>();
        builder.setLink(link)
                .setObjectType(new com.google.gson.reflect.TypeToken<List<TempPost>>() {}.getType())
                .setUseCache(false);
        List<TempPost> result = builder.ok();
        return Util.isListValid(result) ? NewsHelper.toPosts(result) : null;
    }

    @Override
    public <T extends BaseDetailPostData> T loadNewsDetail(Context context, Bundle args) {
        Bundle param = args.getBundle(PARAM_BUNDLE);
        // The post id comes from PARAM_BUNDLE under "id". The unchecked cast to T relies on the
        // caller expecting DetailPostData.
        return param == null ? null : (T) loadPostDetail(context, param.getString("id"));
    }

    public BaseDetailPostData loadPostDetail(Context context, String postId) {
        String link = new UrlBuilder().build(context, R.string.api_base, R.string.api_post_detail, null);
        // The id is appended as a path segment, so for id 42 the link ends in /42?_embed=1.
        link += "/" + postId + "?_embed=1";
        // Unlike the list fetches, this loader leaves caching at DataLoader's default.
        DataLoader.Builder<TempPost> builder = new DataLoader.Builder<>();
        builder.setObjectType(TempPost.class);
        builder.setLink(link);
        TempPost post = builder.ok();
        if (post == null)
            return null;
        com.landavan.android.item.post.Post result = new com.landavan.android.item.post.Post();
        // Content is set separately after copyFrom, and the post is then wrapped in a
        // DetailPostData.
        result.copyFrom(post);
        result.setContent(post.getContent());

        DetailPostData data = new DetailPostData();
        data.setDetailPost(result);
        return data;
    }

    @Override
    @NonNull
    public DownloadOfflineResult downloadOffline(Context context, Bundle args, DownloadOfflineCallback callback) {
        return saveOfflineNews(context, args.getBundle(INTENT_BUNDLE), args.getBundle(PARAM_BUNDLE), callback);
    }

    @NonNull
    public DownloadOfflineResult saveOfflineNews(@NonNull Context context, Bundle intent, Bundle params, DownloadOfflineCallback callback) {
        AbstractConfig config = ((NewsApplication) context.getApplicationContext()).getConfig();
        // Without a config, no download is attempted and an error result is returned.
        if (config == null)
            return new DownloadOfflineResult(DownloadOfflineResult.CODE_ERROR);

        int maxOfflineNews = config.getMaxDownloadOfflineNews();
        int page = 1;
        int downloaded = 0;
        int saved = 0;
        DownloadOfflineResult result = null;
        DownloadOfflineManager manager = DownloadOfflineManager.getInstance();
        // Pages are fetched until enough posts were downloaded or no more posts come back
        while (downloaded < maxOfflineNews) {
            // Cancellation is checked once per page, so a page already being processed loads all
            // its details first.
            if (manager.isCanceled()) {
                result = new DownloadOfflineResult(DownloadOfflineResult.CODE_CANCELED);
                break;
            } else {
                List<? extends Post> posts = fetchNewsPage(context, page);
                if (posts == null || posts.size() < 1)
                    break;

                // Counts every listed post, including those whose details fail to load.
                downloaded += posts.size();
                for (Post post : posts) {
                    BaseDetailPostData data = loadPostDetail(context, post.getId());
                    if (data != null) {
                        List<String> images = data.extractImageLinks();
                        if (Util.isListValid(images)) {
                            for (String link : images) {
                                // Each image link is passed to ImageLoader through loadOnly, with
                                // no view to show it in.
                                ImageLoader.getInstance().loadOnly().setLink(link).ok();
                            }
                        }
                        if (callback != null) {
                            // saved grows only when the callback accepts the data; with a null
                            // callback it stays 0.
                            if (callback.onOfflineDataLoaded(data)) {
                                ++saved;
                            }
                            Log.e("kkk", String.format("Saved %1$s/%2$s tin", saved, downloaded));
                        }
                    }
                }
                ++page;
            }
        }
        // A cancel keeps CODE_CANCELED. Ending on an empty page and reaching the maximum both
        // report CODE_OK.
        if (result == null)
            result = new DownloadOfflineResult(DownloadOfflineResult.CODE_OK);
        result.setDownloaded(downloaded);
        result.setSaved(saved);
        // After the maximum or a cancel, page is the next page to fetch; after an empty page, it
        // is the page that came back empty.
        result.setCurrentPage(page);
        return result;
    }

    /**
     * Lists one page of the news endpoint with only the page number set and the cache off. Returns
     * null when the list fails Util.isListValid.
     */
    public List<? extends Post> fetchNewsPage(Context context, int page) {
        HashMap<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(page));
        String link = new UrlBuilder().build(context, R.string.api_base, R.string.api_news, param);

        DataLoader.Builder<List<TempPost>> builder = new DataLoader.Builder<>();
        builder.setLink(link)
                .setUseCache(false)
                .setObjectType(new com.google.gson.reflect.TypeToken<List<TempPost>>() {
                }.getType());
        List<TempPost> tempPosts = builder.ok();
        return Util.isListValid(tempPosts) ? NewsHelper.toPosts(tempPosts) : null;
    }
}
