/*
 * Supplies the news library with this app's own parts by overriding the factory hooks of
 * NewsConfig. Each create or new method returns a freshly built app-specific object, and the class
 * keeps no fields, so every call is independent. The list hook asks ViewType to give Post items
 * the big item layout.
 */
package com.landavan.android.config;

import android.support.annotation.NonNull;

import java.util.List;

import vn.norvavan.app.support.auto.generated.NewsConfig;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.api.INewsAPI;
import vn.norvavan.support.app.news.config.AdConfig;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.manager.CategoryManager;
import vn.norvavan.support.app.news.util.ActivityVerifier;

import com.landavan.android.api.NewsApiImpl;
import com.landavan.android.manager.MenuCategoryManager;
import com.landavan.android.insight.CategoryActivityVerifier;

/**
 * Use to config system behaviour of News Library.
 */
@SuppressWarnings("WeakerAccess")
public class AppNewsConfig extends NewsConfig {

    /**
     * Hard-wired to true, with no setting behind it, so ads cannot be switched off here.
     */
    public boolean isAdsEnabled() {
        return true;
    }

    @Override
    public ActivityVerifier newActivityVerifier() {
        return new CategoryActivityVerifier();
    }

    @Override
    public AdConfig createAdConfig() {
        return new NewsAdConfig();
    }

    /**
     * Each call builds a new DetailItemFactory; that factory holds no fields, so separate
     * instances behave the same.
     */
    @NonNull
    public DetailItemFactory createDetailItemFactory() {
        return new DetailItemFactory();
    }

    @Override
    public CategoryManager createCategoryManager() {
        return new MenuCategoryManager();
    }

    @Override
    public void applyViewTypeForPostListItem(List<? extends IFlexItem> items) {
        // Targets Post.class, so only items of that class are meant to receive ITEM_BIG.
        ViewType.applyViewTypeFor(Post.class, items, ViewType.ITEM_BIG);
    }

    @Override
    public INewsAPI createNewsAPI() {
        return new NewsApiImpl();
    }
}
