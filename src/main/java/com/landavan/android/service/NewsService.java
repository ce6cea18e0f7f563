package com.landavan.android.service;

/**
 * The app's news service: offline downloads, the new-post check and the cache clean-up, as the
 * library's service runs them.
 */
@vn.norvavan.app.support.news.auto.annotation.NewsService
public class NewsService extends vn.norvavan.support.app.news.service.NewsService {

    public NewsService() {
        super("NewsService");
    }
}
