/*
 * Turns ViewPager's horizontal paging into vertical paging without changing its scroll logic.
 * Every touch handed to the pager is remapped so a vertical drag reads as a horizontal one. Every
 * page transform then cancels the pager's horizontal offset and moves the page by the same
 * fraction vertically, with any caller transformer run after that.
 */
package vn.norvavan.support.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages up and down: touches are swapped to the horizontal axis, and each page is
 * moved back under the pager and shifted vertically before the caller's transformer runs.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs the vertical shift even when no caller transformer is ever set.
        setPageTransformer(false, null);
        // ViewPager draws its overscroll glow on the left and right edges, which would not match
        // vertical paging.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // A page at position 1 is moved back by one width onto the pager and down by one
                // height; at -1 it sits one height above.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Maps each axis by its fraction of the view: on 1080x1920, a touch at (0, 1920) becomes
        // (1080, 0).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping twice restores the original point, so children receiving the same event see its
        // true coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
