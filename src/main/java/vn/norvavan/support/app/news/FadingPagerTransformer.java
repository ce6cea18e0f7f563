/*
 * Fades EmptyView pages to black as they move away from the center.
 */
package vn.norvavan.support.app.news;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadingPagerTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View page, float position) {
        if (page instanceof EmptyFadeFragment.EmptyView) {
            if (position < -1 || position > 1) {
                return;
            }
            // Example: position -0.5 gives alpha 127, a half-opaque black, while position 0 gives
            // 0 and the page stays transparent.
            int alpha = Math.abs((int) (255 * position));
            page.setBackgroundColor(alpha << 24);
        }
    }
}
