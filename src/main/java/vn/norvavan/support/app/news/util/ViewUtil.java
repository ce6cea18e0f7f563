package vn.norvavan.support.app.news.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

import vn.norvavan.support.app.news.R;

/**
 * Lớp chứa các tiện ích cho view
 */
public class ViewUtil {
    /**
     * Lấy về số hiệu vị trí item view đầu tiên, cuối cùng đang xuất hiện trong màn hình
     *
     * @param view: RecyclerView
     * @return Trả về một mảng chứa số hiệu vị trí của view đang ở đầu và cuối tương ứng
     *          + [0]: số hiệu vị trí của view đầu tiên nhìn thấy trong màn hình
     *          + [1]: số hiệu vị trí của view cuối cùng nhìn thấy trong màn hình
     *          + [-1, -1]: không nhìn thấy item nào
     */
    @NonNull
    public static int[] findFirstAndLastVisibleItemPositionRecyclerView(RecyclerView view) {
        // Both positions stay NO_POSITION for any layout manager other than linear or staggered
        // grid.
        int[] ids = new int[]{RecyclerView.NO_POSITION, RecyclerView.NO_POSITION};
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            ids[0] = llm.findFirstVisibleItemPosition();
            ids[1] = llm.findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
            // The smallest first visible position over all spans
            int[] startsIds = sglm.findFirstVisibleItemPositions(null);
            if (startsIds != null) {
                for (int id : startsIds) {
                    if (id != RecyclerView.NO_POSITION && (ids[0] == RecyclerView.NO_POSITION || id < ids[0])) {
                        ids[0] = id;
                    }
                }
            }
            // The largest last visible position over all spans
            int[] endIds = sglm.findLastVisibleItemPositions(null);
            if (endIds != null) {
                for (int id : endIds) {
                    ids[1] = Math.max(ids[1], id);
                }
            }
        }
        return ids;
    }

    /**
     * Lấy về màu từ một thuộc tính trong theme
     * @param context: ngữ cảnh
     * @param attr: Resource attribute ID (e.g. android.R.attr.windowBackground, R.attr.colorAccent)
     * @return: Màu của theme
     */
    public static int obtainColorByAttr(Context context, @AttrRes int attr) {
        int[] attribute = new int[] {attr};
        TypedArray array = context.getTheme().obtainStyledAttributes(attribute);
        int color = array.getColor(0, Color.TRANSPARENT);
        // The TypedArray must be recycled after the color is read; transparent is returned when
        // the theme does not define the attribute.
        array.recycle();
        return color;
    }

    public static void setSelectableItemBackground(Context context, View view) {
        TypedValue value = new TypedValue();
        // If the attribute does not resolve, resourceId stays 0 and the view's background is
        // cleared.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, value, true);
        view.setBackgroundResource(value.resourceId);
    }
}
