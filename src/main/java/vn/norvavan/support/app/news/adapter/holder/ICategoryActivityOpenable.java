/*
 * Lets a holder open the category screen for one category or for a list of them.
 */
package vn.norvavan.support.app.news.adapter.holder;

import java.util.List;

import vn.norvavan.support.app.news.item.category.Category;

public interface ICategoryActivityOpenable {
    void openCategoryActivity(List<? extends Category> categories);

    void openCategoryActivity(Category category);
}
