/*
 * Shows the top-level categories held by CategoryManager as a tab list and records navigation
 * events. Items come from onLoadItems rather than from an API link. Tapping a category opens a
 * category activity with that category's sub-categories.
 */
package com.landavan.android.screen.main.tab;

import android.view.View;

import vn.norvavan.support.app.news.manager.CategoryManager;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.adapter.holder.CategoryHolder;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.app.news.screen.main.fragment.content.list.CategoryListFragment;

public class CategoryTabFragment extends CategoryListFragment {

    @Override
    protected List<? extends IFlexItem> onLoadItems() {
        List<Category> categories = new ArrayList<>();
        // A null list from the manager yields an empty list, and null entries are skipped.
        List<Category> tmp = CategoryManager.getInstance().getCategories();
        if (tmp != null)
            for (Category category : tmp) {
                if (category != null) {
                    // Only categories whose parent id is exactly the string "0" are kept; parent
                    // ids "0", "7", "0" keep the first and third in their original order.
                    if (category.getParentId().equals("0")) {
                        categories.add(category);
                    }
                }
            }
        return categories;
    }

    @Override
    public void onSelected() {
        // Fires each time this tab becomes the selected page.
        trackAIEvent(TrackerParams.AI_EVENT_NAME_NAV, TrackerParams.AI_EVENT_LOCATION_HOME_TAB_CATEGORY);
    }

    @Override
    protected String getAPILink() {
        // Returning null leaves loading to onLoadItems, which reads from CategoryManager.
        return null;
    }

    @Override
    public void onClicked(View v, final BaseViewHolder vh) {
        // Clicks on any other holder type are ignored and not tracked.
        if (vh instanceof CategoryHolder) {
            List<Category> categories = CategoryManager.getInstance().subCategoriesFrom((Category) vh.getItemData());
            startCategoryActivity(categories);

            // track event
            trackAIEvent(TrackerParams.AI_EVENT_NAME_NAV, TrackerParams.AI_EVENT_LOCATION_TAB_CATEGORY);
        }
    }

}
