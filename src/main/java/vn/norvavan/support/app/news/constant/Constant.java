/*
 * Shared string keys: an auth parameter name, intent extra names, config entry names and one
 * screen id. Writers and readers match these as exact strings. Changing a value makes anything
 * passed or saved under the old string unreadable.
 */
package vn.norvavan.support.app.news.constant;

public class Constant {

    public static final String PARAM_X_AUTH = "x-auth-token";

    /**
     * The package-style prefix keeps these extra names apart from any others put in the same
     * Intent.
     */
    public static final String INTENT_DATA_POST_GROUP = "vn.norvavan.support.app.news.intent.data.post_group";
    public static final String INTENT_DATA_COMMENT = "vn.norvavan.support.app.news.intent.data.comment";
    public static final String INTENT_DATA_POST = "vn.norvavan.support.app.news.intent.data.post";
    public static final String INTENT_DATA_CATEGORY = "vn.norvavan.support.app.news.intent.data.category";
    public static final String INTENT_DATA_CATEGORIES = "vn.norvavan.support.app.news.intent.data.categories";
    public static final String INTENT_DATA_STRING = "vn.norvavan.support.app.news.intent.data.string";
    public static final String INTENT_DATA_FROM_PUSH_NOTIFICATION = "vn.norvavan.support.app.news.intent.data.from_push_notification";
    public static final String INTENT_DATA_SEARCH_QUERY = "vn.norvavan.support.app.news.intent.data.search_query";
    public static final String INTENT_DATA_FROM_DETAIL = "vn.norvavan.support.app.news.intent.data.from_detail";
    public static final String INTENT_DATA_POSTS = "vn.norvavan.support.app.news.intent.data.posts";
    public static final String INTENT_DATA_IMG_INDEX = "vn.norvavan.support.app.news.intent.data.img_index";
    public static final String INTENT_DATA_IMG_ITEM = "vn.norvavan.support.app.news.intent.data.img_item";
    public static final String INTENT_DATA_IMG_ITEMS = "vn.norvavan.support.app.news.intent.data.img_items";
    public static final String INTENT_DATA_IMG_LINK = "vn.norvavan.support.app.news.intent.data.img_link";
    public static final String INTENT_DATA_IMG_LINKS = "vn.norvavan.support.app.news.intent.data.img_links";

    /**
     * These three use a different prefix from the extras above. Keep each value exactly as is,
     * since the sender and the receiver must agree on the string.
     */
    public static final String INTENT_DATA_NEW_SERVICE_CMD = "vn.norvavan.app.support.news.intent.data.news_service.cmd";
    public static final String INTENT_DATA_DOWNLOAD_OFFLINE_RESULT = "vn.norvavan.app.support.news.intent.data.dl_offline_result";
    public static final String INTENT_DATA_RESOLVE_SCROLL = "vn.norvavan.app.support.news.intent.data.resolve_scroll";

    /**
     * SP_CONFIG is a short name, and the values below are short entry keys. Renaming any of them
     * orphans entries already saved under the old key.
     */
    public static final String SP_CONFIG = "cf";
    public static final String SP_CONFIG_APP_VERSION = "app_ver";
    public static final String SP_CONFIG_VIEW_TYPE = "vtype";
    public static final String SP_CONFIG_SORT_TYPE = "stype";
    public static final String SP_CONFIG_FIRST_LOAD = "cf_zin";
    public static final String SP_CONFIG_GUIDE_OFFLINE = "guide_offline";
    public static final String SP_CONFIG_GCM_ID = "gcm_id";
    public static final String SP_BOOKMARK_CHANGED = "bookmark_changed";

    /**
     * A screen identifier rather than an intent extra or config key.
     */
    public static final String SCREEN_HOT_NEWS_ID = "screen_hot_news";
}
