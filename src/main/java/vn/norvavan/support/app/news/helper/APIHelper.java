/*
 * Declares three URL-format lookups, taking free arguments, nothing, or a Category; as shown, each
 * returns null.
 */
package vn.norvavan.support.app.news.helper;

import vn.norvavan.support.app.news.item.category.Category;

public class APIHelper {
    public String getAPIUrlFormat(Object... args) {
        return null;
    }

    public String getNewsAPIUrlFormat() {
        return null;
    }

    public String getNewsByCategoryAPIUrlFormat(Category category) {
        return null;
    }
}
