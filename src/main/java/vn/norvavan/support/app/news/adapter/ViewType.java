/*
 * Holds the integer view-type ids that FlexAdapter's onCreateViewHolder switches on, along with
 * static helpers that stamp a type onto the items of a list. Each IFlexItem stores its own type,
 * so these helpers decide which holder and layout each item gets once the list reaches the
 * adapter. Only some of these ids have a case in FlexAdapter's switch; the others go to
 * onCreateBaseViewHolder.
 */
package vn.norvavan.support.app.news.adapter;

import java.util.List;

import vn.norvavan.support.util.Util;

public class ViewType {
    public static final int ITEM_BIG = 1;
    public static final int ITEM_SMALL = 20;
    public static final int ITEM_SMALL_THUMB_TEXT = 21;
    public static final int ITEM_WITH_FILL_IMAGE = 30;
    public static final int CATEGORY = 100;
    public static final int TAG = 500;
    public static final int ITEM_DETAIL_HEADER = 1000;
    public static final int ITEM_DETAIL_HEADER_NO_IMAGE = 1001;
    public static final int VIDEO_ITEM_WEB_VIEW = 1035;
    public static final int VIDEO_ITEM_NATIVE = 1040;

    public static final int TEXT_ONLY = 1010;
    public static final int TEXT_CARD = 1011;
    public static final int IMAGE_ONLY = 1020;
    public static final int IMAGE_CARD = 1121;
    public static final int IMAGE_ONLY_GIF = 1025;
    public static final int MULTI_MEDIA_SIMPLE = 1030;
    public static final int LIST_HORIZONTAL = 1400;
    public static final int LIST_HORIZONTAL_ITEM = 1401;
    public static final int LIST_HORIZONTAL_ITEM_SMALL = 1402;
    public static final int ITEM_FULL_SCREEN = 1500;
    public static final int ITEM_FULL_SCREEN_1 = 1501;
    public static final int ITEM_GROUP_FULL_SCREEN = 1510;

    public static final int TRANSPARENT = 1220;
    public static final int TRANSPARENT_HEADER = 1221;
    public static final int NO_DATA = 1201;
    //ads
    public static final int AD_FB_BANNER = 1301;
    public static final int AD_FB_INTERSTITIAL = 1302;
    public static final int AD_FB_NATIVE_BIG = 1303;
    public static final int AD_FB_NATIVE_BANNER_50 = 1304;
    public static final int ANTS_FB_AD_SMALL = 1650;
    //native ad
    public static final int ANTS_NATIVE_AD_SMALL = 1655;
    public static final int ANTS_NATIVE_AD_BIG = 1656;
    public static final int ANTS_NATIVE_AD_BIG_MATCH_PARENT = 1657;
    public static final int ANTS_NATIVE_AD_SMALL_NON_ANTS_AD_CHOICE = 1670;

    //web view
    public static final int WEB_VIEW_250 = 1600;
    public static final int WEB_VIEW_600 = 1615;
    //loading
    public static final int LOADING_SIMPLE_CIRCLE_100 = 1700;
    public static final int LOADING_SIMPLE_CIRCLE = 1701;
    public static final int LOADING_SIMPLE_HORIZONTAL_100 = 1705;
    public static final int LOADING_SIMPLE_HORIZONTAL = 1706;

    //smart web
    public static final int SMART_WEB_VIEW_250 = 1610;
    public static final int SMART_WEB_VIEW_600 = 1620;

    /**
     * apply view type for items whose class is {@code classType}<br/>
     * every fifth matching item, starting with the first, gets a big view type, the others a small thumb-text one
     *
     * @param items
     * @param classType
     */
    public static void applyBigSmallViewTypeFor(List<? extends IFlexItem> items, Class classType) {
        if (Util.isListValid(items)) {
            int index = 0;
            for (IFlexItem item : items) {
                // Non-matching items neither change type nor advance index. For example, with
                // eight items where only item 3 fails to match, items 0 and 6 become ITEM_BIG,
                // since item 6 is the sixth match.
                if (classType.isInstance(item)) {
                    if (index % 5 == 0)
                        item.setViewType(ITEM_BIG);
                    else
                        item.setViewType(ITEM_SMALL_THUMB_TEXT);
                    index++;
                }
            }
        }
    }

    /**
     * A null classType applies type to every item; otherwise only instances of classType are
     * changed.
     */
    public static void applyViewTypeFor(Class classType, List<? extends IFlexItem> items, int type) {
        if (Util.isListValid(items))
            for (IFlexItem item : items) {
                if (classType == null || classType.isInstance(item))
                    item.setViewType(type);
            }
    }

    /**
     * Sets type on every item regardless of its class, and does nothing for a list that
     * Util.isListValid rejects.
     */
    public static void applyViewTypeFor(List<? extends IFlexItem> items, int type) {
        if (Util.isListValid(items))
            for (IFlexItem item : items) {
                item.setViewType(type);
            }
    }
}
