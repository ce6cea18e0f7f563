/*
 * Stacks the pages of a vertical pager: the page scrolling away holds its place while the next one
 * moves in. Fadeable pages receive onFade with their distance from the centre, or 0 when
 * off-screen.
 */
package vn.norvavan.support.app.news.screen.main.fragment.content.page;

import android.support.v4.view.ViewPager;
import android.view.View;

public class StackPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 1.0f;
    private static final float MIN_ALPHA = 0.0f;

    private boolean mPositiveDown;

    @Override
    public void transformPage(View view, float position) {
        view.setTranslationY(0);
        if (view instanceof IViewFadeable) {
            if (position < -1) { // [-Infinity,-1)
                // This page is off-screen.
                ((IViewFadeable) view).onFade(0);
            } else if (position <= 1) { // [-1,1]
                if (position <= 0){
                    // Cancels the scroll offset so the page stays put. For example, position -0.5
                    // on a 1000-pixel page gives a translation of 500.
                    view.setTranslationY(view.getHeight() * -position);
                }
                ((IViewFadeable) view).onFade(Math.abs(position));
            } else { // (1,+Infinity]
                // This page is off-screen.
                ((IViewFadeable) view).onFade(0);
            }
        }
    }
}
