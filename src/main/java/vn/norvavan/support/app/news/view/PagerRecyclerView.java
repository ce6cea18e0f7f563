/*
 * RecyclerView whose snap-to-page behaviour is turned on and off by attaching or detaching one
 * PagerSnapHelper that lives as long as the view. Paging starts off.
 */
package vn.norvavan.support.app.news.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that can snap one row per page.
 */
public class PagerRecyclerView extends RecyclerView {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private boolean mEnablePaging;

    public PagerRecyclerView(Context context) {
        super(context);
    }

    public PagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnablePaging(boolean enablePaging) {
        // Repeated calls are skipped, so the helper is not attached twice; passing null to
        // attachToRecyclerView detaches it.
        if (mEnablePaging == enablePaging) return;
        mEnablePaging = enablePaging;
        mSnapHelper.attachToRecyclerView(enablePaging ? this : null);
    }

    /**
     * Scrolls so that the first visible row fills the page.
     */
    public void resolveScrollAndPreferFirstVisible() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            // NO_POSITION means no row is visible, for example on an empty list, so there is
            // nothing to scroll to. Only a LinearLayoutManager offers this lookup, and other
            // managers are left alone.
            if (first != NO_POSITION) {
                scrollToPosition(first);
            }
        }
    }
}
