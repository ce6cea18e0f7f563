/*
 * Declares the contract a news source implements: loading item lists by type, loading a post
 * detail, listing categories, offline download and the newest-news link. Parameters travel in
 * Bundles under the shared keys.
 */
package vn.norvavan.support.app.news.api;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.item.data.BaseDetailPostData;
import vn.norvavan.support.app.news.offline.DownloadOfflineCallback;
import vn.norvavan.support.app.news.offline.DownloadOfflineResult;

public interface INewsAPI {

    /**
     * Values for the type argument of loadNews.
     */
    int TYPE_NEWS_HOME = 100;
    int TYPE_NEWS_CATEGORY = 200;
    int TYPE_NEWS_SEARCH = 300;
    int TYPE_NEWS_DOWNLOAD_OFFLINE = 400;

    /**
     * Bundle keys shared between callers and implementations.
     */
    String INTENT_BUNDLE = "intent_bundle";
    String PARAM_BUNDLE = "param_bundle";

    String KEY_LINK = "key_link";

    String getNewestNewsAPILink(Context context);

    List<? extends IFlexItem> loadNews(Context context, int type, Bundle params);

    /**
     * Callers may use the result without a null check; progress is reported through the callback.
     */
    @NonNull
    DownloadOfflineResult downloadOffline(Context context, Bundle params, DownloadOfflineCallback callback);

    <T extends BaseDetailPostData> T loadNewsDetail(Context context, Bundle params);

    List<? extends IFlexItem> loadAllCategories(Context context, Bundle params);

}
