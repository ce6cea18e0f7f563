/*
 * ScrollView that reports its vertical scroll to a listener and shifts an optional view down as
 * the content scrolls. A task posted from the constructors requires exactly one child. It then
 * looks up a LinearLayout with id name "content" and an optional view named "fade_view". On each
 * scroll change the listener gets the offset, and the fade view is translated in proportion to the
 * scroll, capped at 120 dp.
 */
package vn.norvavan.support.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import vn.norvavan.support.util.Converter;

public class ScrollView extends android.widget.ScrollView {

    private LinearLayout mLayoutContent;
    private boolean mFadeViewBehind = true;
    private View mFadeView;
    // Maximum translation of the fade view
    private int mMaxImageViewScroll;
    private OnScrollListener mScrollEvent;

    public ScrollView(Context context) {
        super(context);
        init();
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The translation cap, converted from 120 dp to pixels.
        mMaxImageViewScroll = (int) Converter.dpToPx(getContext(), 120);

        post(new Runnable() {
            @Override
            public void run() {
                // Runs after construction so inflated children are attached, and any child count
                // other than one throws.
                if (ScrollView.this.getChildCount() != 1)
                    throw new IllegalArgumentException("Scroll view khong hop le. ");
                invalidateViews();
            }
        });
    }

    private void invalidateViews() {
        // Find content view
        int index = getResources().getIdentifier("content", "id", getContext().getPackageName());
        // A missing "content" id, or one that is not a LinearLayout, throws, while a missing
        // fade_view only turns the translation off.
        if (index == 0)
            throw new IllegalArgumentException("Ban chua set content view. Vui long xem lai tai lieu. Cam on");

        View temp = findViewById(index);
        if (!(temp instanceof LinearLayout))
            throw new IllegalArgumentException("View 'content' ton tai nhung no khong phai la LinearLayout.Vui long xem lai tai lieu. Cam on");

        mLayoutContent = (LinearLayout) temp;

        index = getResources().getIdentifier("fade_view", "id", getContext().getPackageName());
        if (index != 0)
            mFadeView = findViewById(index);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The listener receives every scroll change, even when there is no fade view.
        if (mScrollEvent != null)
            mScrollEvent.onScroll(getScrollY());

        if (mFadeView == null)
            return;

        // Bi dich chuyen hien tai
        int currentTranslate = (int) (mMaxImageViewScroll * 1.0f / mFadeView.getHeight() * getScrollY());

        // The scroll is scaled by the cap over the fade view's height, so scrolling one full
        // fade-view height reaches the cap. With a 240 px view and a 360 px cap, a scroll of 100
        // gives 150. The clamp keeps the result within 0 and the cap.
        if (currentTranslate < 0)
            currentTranslate = 0;
        else if (currentTranslate > mMaxImageViewScroll)
            currentTranslate = mMaxImageViewScroll;

        mFadeView.setTranslationY(currentTranslate);
    }

    public void setFadeViewBehind(boolean outside) {
        this.mFadeViewBehind = outside;
    }

    public void setOnScrollEvent(OnScrollListener scrollEvent) {
        this.mScrollEvent = scrollEvent;
    }

    public interface OnScrollListener {
        void onScroll(int y);
    }
}
