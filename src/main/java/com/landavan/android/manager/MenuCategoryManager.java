/*
 * Supplies menu categories from the API through a local database. The categories are fetched from
 * the server, stored through CategoryDao and read back from it, and each database path returns
 * null or false when DatabaseManager has no category DAO. syncCategoriesFromServer loads the
 * remote list, syncs it into the database, and then compares the manager's in-memory categories
 * with the cached root categories.
 */
package com.landavan.android.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.WorkerThread;

import com.falversaaba.burmese.R;
import com.landavan.android.db.CategoryDao;
import com.landavan.android.db.DatabaseManager;
import com.landavan.android.item.category.Category;

import java.util.List;

import vn.norvavan.support.app.news.api.INewsAPI;
import vn.norvavan.support.app.news.manager.CategoryManager;
import vn.norvavan.support.app.news.util.Util;
import vn.norvavan.support.builder.UrlBuilder;

public class MenuCategoryManager extends CategoryManager<Category> {
    /**
     * Reads only the root categories, and must run off the main thread.
     */
    @WorkerThread
    private List<Category> loadCachedCategories() {
        CategoryDao categoryDao = DatabaseManager.getInstance().getCategoryDao();
        return (categoryDao != null)? categoryDao.getRootCategories() : null;
    }

    @Override
    protected Bundle buildParamsBundle(Context context) {
        Bundle bundle = new Bundle();
        // The request link is built from the base API resource string plus the category endpoint
        // resource.
        bundle.putString(INewsAPI.KEY_LINK, new UrlBuilder().build(context, R.string.api_base, R.string.api_category, null));
        return bundle;
    }

    @Override
    public List<? extends Category> getCategories() {
        return super.getCategories();
    }

    @Override
    public List<? extends Category> loadMenuCategories(Context context) {
        CategoryDao categoryDao = DatabaseManager.getInstance().getCategoryDao();
        return (categoryDao != null)? categoryDao.getAllCategories() : null;
    }

    @Override
    public boolean syncCategoriesFromServer(Context context) {
        boolean changed = false;
        // The list comes from the inherited loadAllCategories and is written into the database
        // before the comparison.
        List<? extends Category> menuCategories = loadAllCategories(context);
        CategoryDao categoryDao = DatabaseManager.getInstance().getCategoryDao();
        if (categoryDao != null) {
            categoryDao.syncCategories(menuCategories);
            List<Category> cachedCategories = loadCachedCategories();
            // The result is whatever Util.compareLists reports for the in-memory list against the
            // freshly cached roots. It stays false when there is no DAO.
            changed = Util.compareLists(this.getCategories(), cachedCategories);
        }
        return changed;
    }
}
