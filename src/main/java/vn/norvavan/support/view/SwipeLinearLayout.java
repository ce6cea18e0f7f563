/*
 * LinearLayout that the user drags along one axis, horizontal by default, to dismiss it.
 * onInterceptTouchEvent takes over a gesture once it moves past the touch slop along the axis
 * without passing it across, and starts a velocity tracker. onTouchEvent then translates the
 * layout with the finger and reports the dragged fraction. On release, a speed over 500 px/s runs
 * animClose, which slides the layout out and reports progress then closed, and a slower release
 * animates back to 0; dragging and release handling run only while a close listener is set.
 */
package vn.norvavan.support.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SwipeLinearLayout extends LinearLayout {

    private static int CLOSE_THRESHOLD = 150;

    private int mTotalTranslationY;
    private OnLayoutCloseListener mOnLayoutCloseListener;
    private int mTouchSlop;
    /**
     * True from the intercepting move until up or cancel, so later moves are intercepted at once.
     */
    private boolean mIsScrolling;
    private float mDownY;
    private float mDownX;
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    /**
     * Direction of the latest drag seen by onInterceptTouchEvent, true toward positive x or y.
     */
    private boolean mRightWay;
    private boolean mSwipeHorizontal = true;
    private int mYChangedPercent;

    public SwipeLinearLayout(Context context) {
        super(context);
        init();
    }

    public SwipeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void animBack() {
        if (mSwipeHorizontal)
            animate().translationX(0).setDuration(300).setInterpolator(new DecelerateInterpolator());
        else
            animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator());
    }

    private void animClose(int vel) {
        // The slide continues from the current translation over the rest of the view's size, and
        // the duration is that distance at the release speed. With width 1000 px, translation 300
        // and speed 1400 px/s, the distance is 700 px and the time is 500 ms. A negative speed
        // gives the same positive time.
        int start = (int) (mSwipeHorizontal ? getTranslationX() : getTranslationY());
        int distance = (mSwipeHorizontal ? getWidth() : getHeight()) - Math.abs(start);
        int time = (int) (distance * 1.0f / vel * 1000);
        if (time < 0) time *= -1;
        Log.e("xxx", "timer: " + time);
        if (mSwipeHorizontal) {
            int dx = mRightWay ? distance : -distance;
            mScroller.startScroll(start, 0, dx, 0, time);
        } else
            mScroller.startScroll(0, start, 0, mRightWay ? distance : -distance, time);

        // The animator only paces frames over the same duration, and each frame reads the
        // scroller's position and applies it as translation.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);
        alphaAnim.setDuration(time);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // If the animator ends before the scroller, the scroller is stopped and the close
                // is reported here; if the scroller finishes first, the else branch reports it.
                if (value >= 1 && !mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    if (mOnLayoutCloseListener != null) mOnLayoutCloseListener.onClosed();
                } else if (mScroller.computeScrollOffset()) {
                    float percent;
                    if (mSwipeHorizontal) {
                        setTranslationX(mScroller.getCurrX());
                        percent = getTranslationX() / getWidth();
                    } else {
                        setTranslationY(mScroller.getCurrY());
                        percent = getTranslationY() / getHeight();
                    }
                    if (mOnLayoutCloseListener != null) mOnLayoutCloseListener.onClosing(percent);
                } else {
                    if (mOnLayoutCloseListener != null) mOnLayoutCloseListener.onClosed();
                    // The close is reported once; the remaining frames are not needed.
                    animation.cancel();
                }
            }
        });
        alphaAnim.start();
    }

    private int calculateDistance(MotionEvent e2) {
        // Raw screen coordinates are used so the distance does not shift as the layout itself is
        // translated.
        return mSwipeHorizontal ? (int) (e2.getRawX() - mDownX) : (int) (e2.getRawY() - mDownY);
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        CLOSE_THRESHOLD *= density;
        mScroller = new Scroller(getContext());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded here because down passes through interception before
                // any child handles it.
                mDownY = event.getRawY();
                mDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsScrolling)
                    return true;
                int changedX = calculateDistance(event);
                mRightWay = changedX > 0;
                // The gesture is taken only when it moves past the slop along the swipe axis while
                // staying within the slop across it, so a cross-axis drag stays with the children.
                if (Math.abs(changedX) > mTouchSlop) {
                    boolean crossMoved;
                    if (mSwipeHorizontal)
                        crossMoved = Math.abs(event.getRawY() - mDownY) > mTouchSlop;
                    else
                        crossMoved = Math.abs(event.getRawX() - mDownX) > mTouchSlop;

                    if (!crossMoved) {
                        intercept = true;
                        mIsScrolling = true;
                        // A tracker left from an earlier gesture is cleared and reused, so the
                        // velocity counts only this drag.
                        if (mVelocityTracker == null) {
                            mVelocityTracker = VelocityTracker.obtain();
                        } else {
                            mVelocityTracker.clear();
                        }
                        mVelocityTracker.addMovement(event);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsScrolling = false;
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("Xxx", "ac down");
                // Returning true keeps later events coming here when no child took the down. The
                // tracker is created now because the move case adds to it without a null check.
                if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
                return true;
            case MotionEvent.ACTION_UP:
                mIsScrolling = false;

                if (mOnLayoutCloseListener != null) {
                    float vel;

                    // Velocity is measured in pixels per second along the swipe axis, for the
                    // pointer that lifted.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    if (mSwipeHorizontal) {
                        vel = VelocityTrackerCompat.getXVelocity(mVelocityTracker, event.getPointerId(event.getActionIndex()));
                    } else {
                        vel = VelocityTrackerCompat.getYVelocity(mVelocityTracker, event.getPointerId(event.getActionIndex()));
                    }
                    // A release faster than 500 px/s in either direction closes the layout, and a
                    // slower one springs back over 300 ms.
                    if (Math.abs(vel) > 500) {
                        animClose((int) vel);
                    } else {
                        animBack();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);

                if (mOnLayoutCloseListener != null) {
                    float percent;
                    if (mSwipeHorizontal) {
                        // The slop is subtracted in the drag's direction so the translation starts
                        // near 0 where interception happened, instead of jumping by the slop. With
                        // slop 24, a rightward drag from x 100 to 160 translates by 36 px,
                        // reported as 36 divided by the width.
                        float changedX = event.getRawX() - mDownX - mTouchSlop * (mRightWay ? 1 : -1);
                        percent = changedX / getWidth();
                        setTranslationX(changedX);
                    } else {
                        float changedY = event.getRawY() - mDownY - mTouchSlop * (mRightWay ? 1 : -1);
                        percent = changedY / getHeight();
                        setTranslationY(changedY);
                    }
                    mOnLayoutCloseListener.onClosing(percent);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The recycled tracker is dropped, so the next gesture obtains a new one.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnLayoutCloseListener(OnLayoutCloseListener onLayoutCloseListener) {
        this.mOnLayoutCloseListener = onLayoutCloseListener;
    }

    public void setSwipeHorizontal(boolean swipeHorizontal) {
        this.mSwipeHorizontal = swipeHorizontal;
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    public interface OnLayoutCloseListener {
        void onClosing(float percent);

        void onClosed();
    }
}
