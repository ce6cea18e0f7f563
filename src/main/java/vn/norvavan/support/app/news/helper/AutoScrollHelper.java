/*
 * Drives hands-free reading of a RecyclerView, optionally moving a ViewPager on when the list is
 * done. startFor returns a Builder whose ok() stops any earlier run, copies its settings into the
 * single shared instance and calls autoScroll. autoScroll either schedules a pause-then-scroll
 * step, whose animation end calls autoScroll again, or, at the list end, schedules a page change
 * or finishes and releases. All state lives in the singleton and every delayed step goes through
 * one Handler, so a new start or a stop cancels the whole previous cycle.
 */
package vn.norvavan.support.app.news.helper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.adapter.item.ImageItem;
import vn.norvavan.support.app.news.adapter.item.TextItem;

public class AutoScrollHelper {
    /**
     * All times are milliseconds: the pauses before a page change or a scroll, and the length of
     * each scroll animation.
     */
    static final int DEF_NEXT_PAGE_TIME = 3000;
    static final int DEF_OTHER_SCROLL_TIME = 1000;
    static final int DEF_IMAGE_SCROLL_TIME = 5000;
    static final int DEF_TEXT_SCROLL_TIME = 1000;
    static final int DEF_SCROLL_ANIM_TIME = 1000;

    /**
     * Kinds reported by detectItem, each mapped to its own pause by chooseScrollerTime.
     */
    static final int ITEM_TEXT = 1;
    static final int ITEM_IMAGE = 2;
    static final int ITEM_OTHER = 10;

    static final int MODE_NEXT_PAGE = 1;
    static final int MODE_SCROLL = 2;

    /**
     * Built when the class loads; the no-argument Handler binds to that thread's Looper, so the
     * class must first be touched on a thread that has one.
     */
    private static AutoScrollHelper ourInstance = new AutoScrollHelper();

    private Handler mHandler;
    private ViewPager mPager;
    private RecyclerView mRecyclerView;
    /**
     * Pixels already scrolled in the running animation, so each update scrolls only the
     * difference.
     */
    private int mCurrentScrollByY;
    private OnAutoScrollChanged mCallback;
    /**
     * Set once onStarted has fired; only release clears it, so a stop alone does not let onStarted
     * fire again.
     */
    private boolean mStarted;

    private int mNextPageTime;
    private int mTextScrollTime;
    private int mOtherItemsScrollTime;
    private int mImageScrollTime;
    private int mScrollAnimTime;
    /**
     * Kept so stop can cancel an animation that is still scrolling.
     */
    private ValueAnimator mAnimator;

    private AutoScrollHelper() {
        mHandler = new Handler();
    }

    private void autoScroll() {
        Log.e("xxx", "autoScroll");
        if (mRecyclerView != null) {
            // At the list end, move to the next pager page if there is one; otherwise report
            // finish and clear everything.
            if (isEndPage(mRecyclerView)) {
                Log.e("xxx", "autoScroll. End page");
                if (canGoNextPage(mPager)) {

                    if (mCallback != null) {
                        mCallback.onScrollNextPage();
                    }

                    // The pager moves after mNextPageTime, and that step then calls stop, so the
                    // new page's list scrolls only if startFor(...).ok() is called again.
                    schedulePager(mPager, mNextPageTime);
                } else {

                    if (mCallback != null) {
                        mCallback.onFinish();
                    }

                    release();
                }
            } else {

                // onStarted fires on the first real scroll step of a run, not on a run that begins
                // already at the end.
                if (!mStarted && mCallback != null) {
                    mCallback.onStarted();
                    mStarted = true;
                }

                // The pause before the next scroll depends on what is on screen: with defaults,
                // 5000 ms if any image is visible, otherwise 1000 ms.
                int detectedItem = detectItem(mRecyclerView);
                Log.e("xxx", "Detected item: " + detectedItem);
                int nextScrollTime = chooseScrollerTime(detectedItem, mTextScrollTime, mImageScrollTime, mOtherItemsScrollTime);
                scheduleScroll(mRecyclerView, nextScrollTime);
            }
        }
    }

    /**
     * True while a later page exists: with 5 pages, current 3 gives 3 < 4 (true), current 4 gives
     * false. A null pager or adapter ends the run.
     */
    private boolean canGoNextPage(ViewPager pager) {
        return pager != null && pager.getAdapter() != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1;
    }

    /**
     * Unknown kinds yield 0, a scroll with no pause; detectItem returns only the three listed
     * kinds.
     */
    private int chooseScrollerTime(int detectedItem, int timeText, int timeImage, int timeOthers) {
        int smoothScrollTime = 0;
        switch (detectedItem) {
            case ITEM_TEXT:
                smoothScrollTime = timeText;
                break;
            case ITEM_IMAGE:
                smoothScrollTime = timeImage;
                break;
            case ITEM_OTHER:
                smoothScrollTime = timeOthers;
                break;
        }
        return smoothScrollTime;
    }

    /**
     * Images outrank other items, which outrank text: one visible image makes the whole screen
     * ITEM_IMAGE. Children whose holder is not a BaseViewHolder are ignored, and an empty list
     * counts as text.
     */
    private int detectItem(RecyclerView recyclerView) {
        int res = ITEM_TEXT;
        boolean hasImage = false;
        boolean hasOtherItems = false;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));

            if (holder instanceof BaseViewHolder) {
                BaseViewHolder bHolder = (BaseViewHolder) holder;

                if (bHolder.getItemData() instanceof TextItem) {
                    // Text items keep the default result
                } else if (bHolder.getItemData() instanceof ImageItem) {
                    hasImage = true;
                } else {
                    hasOtherItems = true;
                }
            }
        }

        if (hasImage) {
            res = ITEM_IMAGE;
        } else if (hasOtherItems) {
            res = ITEM_OTHER;
        }

        return res;
    }

    public static AutoScrollHelper getInstance() {
        return ourInstance;
    }

    private boolean isEndPage(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // The end is reached once the last item is fully visible. An empty adapter gives -1 >=
            // -1, so it ends at once. An adapter must be set.
            return ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 1;
        }

        // Any other layout manager throws, and the exception escapes from ok() or from the
        // animation end callback.
        throw new IllegalArgumentException(("AutoScrollHelper supports LinearLayoutManager only"));
    }

    private void resetAnimValue() {
        mCurrentScrollByY = 0;
    }

    private void schedulePager(ViewPager pager, int delay) {
        Log.e("xxx", "schedulePager. Runnable will run in " + delay + " ms");
        // Each step posts a fresh ScrollRunnable; removeCallbacksAndMessages(null) in stop drops
        // any that are still pending.
        mHandler.postDelayed(new ScrollRunnable(pager, null, MODE_NEXT_PAGE), delay);
    }

    private void scheduleScroll(RecyclerView recyclerView, int delay) {
        Log.e("xxx", "scheduleScroll. Runnable will run in " + delay + " ms");
        mHandler.postDelayed(new ScrollRunnable(null, recyclerView, MODE_SCROLL), delay);
    }

    /**
     * duration is used as the distance in pixels, while mScrollAnimTime sets how long the
     * animation takes.
     */
    private void smoothScrollForRecyclerView(int duration) {
        if (mRecyclerView == null) {
            return;
        }

        final ValueAnimator animator = ValueAnimator.ofInt(0, duration);
        animator.setInterpolator(new DecelerateInterpolator());
        Log.e("xxx", "smoothScrollForRecyclerView: " + mScrollAnimTime);
        animator.setDuration(mScrollAnimTime);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the offset lets the next animation start from 0; autoScroll then
                // decides the next step, closing the loop.
                resetAnimValue();
                autoScroll();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

                // Android also calls onAnimationEnd after a cancel, which re-enters autoScroll;
                // that does nothing once mRecyclerView is null.
                resetAnimValue();

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The list was cleared by stop; cancelling ends the scroll, and its end callback
                // finds no list.
                if (mRecyclerView == null) {
                    animator.cancel();
                    return;
                }
                int currentY = (int) valueAnimator.getAnimatedValue();

                // Scroll only the change since the last frame: values 0, 150, 400 of a 600 px run
                // scroll 150, then 250. A negative step is clamped to 0.
                int scrollByY = currentY - mCurrentScrollByY;
                if (scrollByY < 0) {
                    scrollByY = 0;
                }
                mRecyclerView.scrollBy(0, scrollByY);

                mCurrentScrollByY = currentY;
            }
        });
        mAnimator = animator;
        animator.start();
    }

    /**
     * Unlike stop, this also resets mStarted, so the next run reports onStarted again.
     */
    public void release() {
        Log.e("xxx", "Autoscroll release");
        stop();
        mStarted = false;
    }

    public Builder startFor(RecyclerView recyclerView) {
        return new Builder(recyclerView);
    }

    public void stop() {
        Log.e("xxx", "Autoscroll stopped");
        // Passing null removes every pending callback and message of this handler, cancelling any
        // scheduled page change or scroll.
        mHandler.removeCallbacksAndMessages(null);
        mPager = null;
        mRecyclerView = null;
        mCallback = null;
        // A running scroll animation stops too; with no list its end starts no new cycle.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * One delayed step that holds its own view references, so it acts on the views it was
     * scheduled with.
     */
    class ScrollRunnable implements Runnable {
        int mode;
        ViewPager pager;
        RecyclerView recyclerView;

        public ScrollRunnable(ViewPager pager, RecyclerView recyclerView, int mode) {
            this.mode = mode;
            this.pager = pager;
            this.recyclerView = recyclerView;
        }

        @Override
        public void run() {
            switch (mode) {
                case MODE_NEXT_PAGE:
                    if (pager != null) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                        // After advancing the pager the helper is fully stopped; nothing here
                        // restarts it.
                        stop();
                    }
                    break;
                case MODE_SCROLL:
                    if (recyclerView != null) {
                        // Scrolls two thirds of the list height, e.g. 600 px for a 900 px list, so
                        // the bottom third of the old view stays on screen at the top.
                        smoothScrollForRecyclerView(recyclerView.getHeight() * 2 / 3);
                    }
                default:

            }
        }
    }

    /**
     * Non-static inner class, so its ok() writes the fields of the AutoScrollHelper it came from;
     * startFor is how to obtain one. Unset values keep the DEF_ defaults, and the pager stays
     * null, which means no page change at the end.
     */
    public class Builder {
        ViewPager pager;
        RecyclerView recyclerView;
        int nextPageTime = DEF_NEXT_PAGE_TIME;
        int textScrollTime = DEF_TEXT_SCROLL_TIME;
        int imageScrollTime = DEF_IMAGE_SCROLL_TIME;
        int otherItemsScrollTime = DEF_OTHER_SCROLL_TIME;
        int scrollAnimTime = DEF_SCROLL_ANIM_TIME;
        OnAutoScrollChanged callback;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public void ok() {
            // Stopping first cancels any earlier run's pending steps and animation before the new
            // settings are copied in.
            getInstance().stop();
            mPager = pager;
            mRecyclerView = recyclerView;
            mNextPageTime = nextPageTime;
            mTextScrollTime = textScrollTime;
            mImageScrollTime = imageScrollTime;
            mOtherItemsScrollTime = otherItemsScrollTime;
            mScrollAnimTime = scrollAnimTime;
            mCallback = callback;

            getInstance().autoScroll();
        }

        public Builder setCallback(OnAutoScrollChanged callback) {
            this.callback = callback;
            return this;
        }

        public Builder setImageScrollTime(int imageScrollTime) {
            this.imageScrollTime = imageScrollTime;
            return this;
        }

        public Builder setNextPageTime(int nextPageTime) {
            this.nextPageTime = nextPageTime;
            return this;
        }

        public Builder setOtherItemsScrollTime(int otherItemsScrollTime) {
            this.otherItemsScrollTime = otherItemsScrollTime;
            return this;
        }

        public Builder setScrollAnimTime(int scrollAnimTime) {
            this.scrollAnimTime = scrollAnimTime;
            return this;
        }

        public Builder setTextScrollTime(int textScrollTime) {
            this.textScrollTime = textScrollTime;
            return this;
        }

        public Builder setViewPager(ViewPager pager) {
            this.pager = pager;
            return this;
        }
    }

    public interface OnAutoScrollChanged {
        void onScrollNextPage();

        void onFinish();

        void onStarted();

        void onScrolled();

        void onPageScrolledEnd();
    }
}
