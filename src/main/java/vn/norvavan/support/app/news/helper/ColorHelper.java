/*
 * Hands out colours from a fixed palette of 14 ARGB values, cycling by index.
 */
package vn.norvavan.support.app.news.helper;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorHelper {
    private static ColorHelper sInstance = new ColorHelper();

    private List<Integer> mColors;

    private ColorHelper() {
        mColors = new ArrayList<>();
        mColors.add(0xFF2980b9);
        mColors.add(0xFFd35400);
        mColors.add(0xFF16a085);
        mColors.add(0xFF27ae60);
        mColors.add(0xFF8e44ad);
        mColors.add(0xFF2c3e50);
        mColors.add(0xFFE74C3C);
        mColors.add(0xFF7f8c8d);
        mColors.add(0xFFf1c40f);

        mColors.add(0xFF2980b9);
        mColors.add(0xFF018000);
        mColors.add(0xFF29f090);
        mColors.add(0xFF28acb9);
        mColors.add(0xFFaab1b1);
    }

    public static ColorHelper getInstance() {
        return sInstance;
    }

    /**
     * Negative indexes give black; others wrap, e.g. index 16 with 14 colours gives 16 % 14 = 2,
     * the third entry.
     */
    public int getColor(int index) {
        if (index < 0) {
            return Color.BLACK;
        }

        index = index % mColors.size();
        return mColors.get(index);
    }
}
