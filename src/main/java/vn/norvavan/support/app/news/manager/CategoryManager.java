package vn.norvavan.support.app.news.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.api.INewsAPI;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.util.NetworkUtil;
import vn.norvavan.support.util.Util;

/**
 * Manages app's menu categories.
 * Includes bundle builder.
 * Must be set before using anywhere.
 *
 * @see {@link #set(CategoryManager)}
 */
public abstract class CategoryManager<T extends Category> {

  /**
   * One shared instance; getInstance returns null until set has been called.
   */
  private static CategoryManager sInstance;

  public static CategoryManager getInstance() {
    return sInstance;
  }

  @RestrictTo(RestrictTo.Scope.GROUP_ID)
  public static void set(CategoryManager manager) {
    sInstance = manager;
  }

  private List<? extends T> mCategories;

  /**
   * Builds the bundle passed to the API calls.
   */
  protected Bundle buildAPIBundle(Context context) {
    Bundle extra = new Bundle();

    Bundle param = buildParamsBundle(context);
    // API implementations read the request parameters under this key.
    extra.putBundle(INewsAPI.PARAM_BUNDLE, param);

    return extra;
  }

  /**
   * Builds the Bundle data for network call parameters.
   */
  protected Bundle buildParamsBundle(Context context) {
    return new Bundle();
  }

  /**
   * Find category index in the current category list managed by this manager.
   *
   * @return category index in the list if found, else -1.
   */
  public int findCategory(T category) {
    int index = -1;

    if (hasCategory()) {
      int i = 0;
      // Uses the category's equals, so a match depends on how T defines equality; the first match
      // wins.
      for (T c : mCategories) {
        if (c.equals(category)) {
          index = i;
          break;
        }
        i++;
      }
    }

    return index;
  }

  public T findCategoryById(String id) {
    T cat = null;

    if (!TextUtils.isEmpty(id) && hasCategory()) {
      for (T category : mCategories) {
        // Ids are compared ignoring case; a null or empty id returns null at once.
        if (id.equalsIgnoreCase(category.getId())) {
          cat = category;
          break;
        }
      }
    }

    return cat;
  }

  public List<? extends T> getCategories() {
    return mCategories;
  }

  public boolean hasCategory() {
    return Util.isListValid(mCategories);
  }

  /**
   * The server sync runs first, only when online, so the menu loaded next can reflect it; offline
   * the local menu is used.
   */
  public void init(Context context) {
    if (NetworkUtil.hasInternetConnection(context)) {
      syncCategoriesFromServer(context);
    }

    mCategories = loadMenuCategories(context);
  }

  public void initFromLocal(Context context) {
    mCategories = loadMenuCategories(context);
  }

  /**
   * Returns null when the application is not a NewsApplication or has no config or API.
   */
  public List<? extends T> loadAllCategories(Context context) {
    List<? extends T> allCats = null;

    Context instContext = context.getApplicationContext();
    if (instContext instanceof NewsApplication) {
      AbstractConfig config = ((NewsApplication) instContext).getConfig();

      if (config != null) {
        INewsAPI api = config.createNewsAPI();
        if (api != null) {
          allCats = (List<? extends T>) api.loadAllCategories(
              context,
              buildAPIBundle(context));
        }
      }
    }

    return allCats;
  }

  public abstract List<? extends T> loadMenuCategories(Context context);

  /**
   * Returns the given category followed by all categories after it in the managed list.
   *
   * @param currentCat the current category selected by user in the menu.
   * @return the category and the ones following it, or null if the category is null.
   */
  public List<? extends T> subCategoriesFrom(T currentCat) {
    List<T> subCats = null;

    if (null != currentCat) {
      subCats = new ArrayList<>();

      subCats.add(currentCat);

      int idx = findCategory(currentCat);
      // Adds the tail only when the category is in the list and not last; e.g. index 2 of 5 adds
      // items 3 and 4. A category not found yields just itself.
      if (idx >= 0 && idx + 1 <= mCategories.size() - 1) {
        subCats.addAll(mCategories.subList(idx + 1, mCategories.size()));
      }
    }

    return subCats;
  }

  public abstract boolean syncCategoriesFromServer(Context context);
}
