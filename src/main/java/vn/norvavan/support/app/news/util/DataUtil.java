package vn.norvavan.support.app.news.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.util.SharePrefUtil;

/**
 * Class tiện ích phục vụ dữ liệu
 */
public class DataUtil {

    /**
     * Lấy về danh sách các item từ một mảng các IFlexItem
     * @param objects: mảng các IFlexItem
     * @param clazz: lớp của các IFlexItem cần lấy về
     * @param <T>: lớp được reflect tới
     * @return: danh sách các item cần lấy về
     */
    public static <T> List<T> getItems(List<? extends IFlexItem> objects, Class<T> clazz) {
        // Returns null, not an empty list, when the input list is not valid; callers must check
        // for null.
        if (vn.norvavan.support.util.Util.isListValid(objects)) {
            List<T> items = new ArrayList<>();
            for (IFlexItem obj : objects) {
                // Nếu object là instance của class muốn lấy -> thêm vào mảng item
                if (clazz.isInstance(obj)) {
                    // Items of other types are skipped, so the result can be empty even for a
                    // non-empty input.
                    items.add(clazz.cast(obj));
                }
            }
            return items;
        }
        return null;
    }

    /**
     * Lấy về các item trong danh sách từ một mảng các IFlexItem
     * @param objects: mảng các IFlexItem
     * @param clazz: lớp của các IFlexItem cần lấy về
     * @param startIndex: vị trí bắt đầu đọc trong mảng
     * @param count: số lượng item đọc tối đa
     * @param <T>: lớp được reflect tới
     * @return: danh sách các item cần lấy về
     */
    public static <T> List<T> getItems(List<? extends IFlexItem> objects, Class<T> clazz, int startIndex, int count) {
        // A startIndex past the end returns null rather than an empty list; e.g. size 3 accepts
        // indexes 0 to 2.
        if (vn.norvavan.support.util.Util.isListValid(objects) && startIndex >= 0 && startIndex <= objects.size() - 1) {
            List<T> items = new ArrayList<>();
            // Đọc từ vị trí được định nghĩa, thêm các item vào danh sách
            for (; startIndex < objects.size(); startIndex++) {
                if (clazz.isInstance(objects.get(startIndex))) {
                    items.add(clazz.cast(objects.get(startIndex)));
                    // Đảm bảo kích thước mảng trả về khớp với số lượng count
                    if (items.size() >= count) {
                        return items;
                    }
                }
            }
            return items;
        }
        return null;
    }

    /**
     * Kiểm tra xem bookmark có thay đổi không
     * @param context: ngữ cảnh
     * @return: true nếu có thay đổi bookmark, false nếu không thay đổi bookmark
     */
    public static boolean checkBookmarkChanged(Context context) {
        // Only the exact value 1 counts as changed; the default 0 means unchanged.
        return (SharePrefUtil.readIntTempPref(context, Constant.SP_BOOKMARK_CHANGED, 0) == 1);
    }

    /**
     * Đánh dấu thay đổi bookmark
     */
    public static void markBookmarkChanged(Context context) {
        // Nothing here clears the flag, so it stays set until some other code writes a different
        // value.
        SharePrefUtil.saveIntTempPref(context, Constant.SP_BOOKMARK_CHANGED, 1);
    }
}
