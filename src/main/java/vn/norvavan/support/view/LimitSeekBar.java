/*
 * Range slider with two thumbs that the user drags to choose a lower and an upper value.
 * onSizeChanged maps the current values to thumb rectangles, and onDraw paints the lines and
 * optional thumb bitmaps from those rectangles. onTouchEvent picks a thumb on press, moves it and
 * updates its value, notifying an optional listener on each change and on release. The setters for
 * the current values and the max re-run the size mapping with the current size, so the thumbs move
 * at once.
 */
package vn.norvavan.support.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import vn.norvavan.support.util.Converter;

public class LimitSeekBar extends View {

    /**
     * Which thumb the current gesture drags, where NONE means it is not decided yet.
     */
    private static final int TOUCH_TYPE_NONE = 0;
    private static final int TOUCH_TYPE_MIN = 1;
    private static final int TOUCH_TYPE_MAX = 2;
    private Bitmap mBmMax;
    private Bitmap mBmMin;
    private RectF mMaxRect = new RectF();
    private RectF mMinRect = new RectF();
    private OnLimitSeekBarChanged mSeekBarChangedEvent;
    private int mMaxValue = 100;
    private int mMinValue = 0;
    /**
     * The current values start at 20 and 80 on a scale of 100.
     */
    private int mCurrentMaxValue = 80;
    private int mCurrentMinValue = 20;
    /**
     * X of the press, used to pick a thumb from the first move when the press landed between the
     * thumbs.
     */
    private float mDownX;
    private Paint mOutsideLinePainter;
    private Paint mInsideLinePainter;
    private float mTouchSlop;
    /**
     * Thumb size in pixels for the hit rectangles, matching the 24 dp the bitmap setters scale
     * images to.
     */
    private int mThumbWidth;
    private int mTouchType = TOUCH_TYPE_NONE;

    public LimitSeekBar(Context context) {
        super(context);
        init();
    }

    public LimitSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LimitSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LimitSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mThumbWidth = (int) Converter.dpToPx(getContext(), 24);

        initPaints();
    }

    private void initPaints() {
        if (mOutsideLinePainter == null)
            mOutsideLinePainter = new Paint();
        mOutsideLinePainter.setAntiAlias(true);
        mOutsideLinePainter.setColor(0xaabdc3c7);
        mOutsideLinePainter.setStrokeWidth(Converter.dpToPx(getContext(), 2.5f));

        if (mInsideLinePainter == null)
            mInsideLinePainter = new Paint();
        mInsideLinePainter.setAntiAlias(true);
        mInsideLinePainter.setColor(0xffe74c3c);
        mInsideLinePainter.setStrokeWidth(Converter.dpToPx(getContext(), 2.5f));
    }

    private boolean isTouchInBound(RectF rect, float x, float y) {
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }

    public int getCurrentMax() {
        return mCurrentMaxValue;
    }

    public int getCurrentMin() {
        return mCurrentMinValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The left outer line runs from the bar start to the min thumb's centre, and is drawn only
        // when the lower value is above mMinValue.
        if (mCurrentMinValue > mMinValue)
            canvas.drawLine(mThumbWidth / 2, getHeight() / 2, mMinRect.left + mThumbWidth / 2, getHeight() / 2, mOutsideLinePainter);

        // In the same way, the right outer line runs from the max thumb's centre to the bar end
        // while the upper value is below the max.
        if (mCurrentMaxValue < mMaxValue)
            canvas.drawLine(mMaxRect.left + mThumbWidth / 2, getHeight() / 2, getWidth() - mThumbWidth / 2, getHeight() / 2, mOutsideLinePainter);

        // The inside line joins the two thumb centres: the min thumb's left plus half a thumb, and
        // the max thumb's right minus half a thumb.
        canvas.drawLine(mMinRect.left + mThumbWidth / 2, getHeight() / 2, mMaxRect.right - mThumbWidth / 2, getHeight() / 2, mInsideLinePainter);

        // Thumbs are drawn only after a bitmap is set, centred vertically on the line.
        if (mBmMin != null)
            canvas.drawBitmap(mBmMin, mMinRect.left, getHeight() / 2 - mBmMin.getHeight() / 2, null);

        if (mBmMax != null)
            canvas.drawBitmap(mBmMax, mMaxRect.left, getHeight() / 2 - mBmMax.getHeight() / 2, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Positions scale from 0 to mMaxValue across the width. The min thumb's left edge and the
        // max thumb's right edge sit at their values. With w = 400, max 100 and values 20 and 80,
        // the min thumb starts at 80 px and the max thumb ends at 320 px.
        mMinRect.left = mCurrentMinValue * 1f * w / mMaxValue;
        mMinRect.right = mMinRect.left + mThumbWidth;
        // Both hit rectangles are squares centred vertically in the view.
        mMinRect.top = h / 2 - mThumbWidth / 2;
        mMinRect.bottom = mMinRect.top + mThumbWidth;

        mMaxRect.left = mCurrentMaxValue * 1f * w / mMaxValue - mThumbWidth;
        mMaxRect.right = mMaxRect.left + mThumbWidth;
        mMaxRect.top = h / 2 - mThumbWidth / 2;
        mMaxRect.bottom = mMaxRect.top + mThumbWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        int value;
        float x;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                mTouchType = TOUCH_TYPE_NONE;

                mDownX = event.getX();

                // A press on the min thumb picks it, unless it is also on the max thumb; that
                // overlap leaves the choice to the first move. A press left of the min thumb picks
                // min, and a press on or right of the max thumb picks max. Every branch returns
                // true, so the view keeps receiving the gesture.
                if (isTouchInBound(mMinRect, event.getX(), event.getY())) {
                    result = true;
                    if (isTouchInBound(mMaxRect, event.getX(), event.getY())) {

                    } else
                        mTouchType = TOUCH_TYPE_MIN;
                } else if (event.getX() < mMinRect.left) {
                    result = true;
                    mTouchType = TOUCH_TYPE_MIN;
                } else if (isTouchInBound(mMaxRect, event.getX(), event.getY())) {
                    result = true;
                    mTouchType = TOUCH_TYPE_MAX;
                } else if (event.getX() > mMaxRect.right) {
                    result = true;
                    mTouchType = TOUCH_TYPE_MAX;
                } else
                    result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // An undecided press picks by the direction of the first move: rightward or no
                // change drags the max thumb, leftward drags the min thumb.
                if (mTouchType == TOUCH_TYPE_NONE) {
                    if ((int) (event.getX() - mDownX) >= 0)
                        mTouchType = TOUCH_TYPE_MAX;
                    else
                        mTouchType = TOUCH_TYPE_MIN;
                }

                x = event.getX();
                // The value follows the finger's x scaled to 0..mMaxValue, so on a 400 px bar with
                // max 100, x = 100 gives 25. Drags past either end clamp to 0 or to the max.
                value = (int) (x * mMaxValue / getWidth());
                if (value > mMaxValue)
                    value = mMaxValue;
                else if (value < 0)
                    value = 0;

                // For the min thumb, this x becomes its left edge, limited so the whole thumb
                // stays inside the view.
                x = event.getX();
                if (x < 0)
                    x = 0;
                else if (x + mThumbWidth > getWidth())
                    x = getWidth() - mThumbWidth;

                switch (mTouchType) {
                    case TOUCH_TYPE_MIN:
                        // The lower value cannot pass the upper one, and a drag past it leaves
                        // both the thumb and the value where they were.
                        if (value <= mCurrentMaxValue) {
                            mCurrentMinValue = value;
                            mMinRect.left = x;
                            mMinRect.right = mMinRect.left + mThumbWidth;

                            if (mSeekBarChangedEvent != null)
                                mSeekBarChangedEvent.onMinValueChanged(value);
                        }
                        break;
                    case TOUCH_TYPE_MAX:
                        // The upper value likewise cannot drop below the lower one.
                        if (value >= mCurrentMinValue) {
                            mCurrentMaxValue = value;
                            // As in onSizeChanged, the max thumb's right edge sits at the value.
                            mMaxRect.right = Math.min(Math.max(event.getX(), mThumbWidth), getWidth());
                            mMaxRect.left = mMaxRect.right - mThumbWidth;

                            if (mSeekBarChangedEvent != null)
                                mSeekBarChangedEvent.onMaxValueChanged(value);
                        }
                        break;
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Release reports the final pair once per gesture, even when nothing moved.
                if (mSeekBarChangedEvent != null)
                    mSeekBarChangedEvent.onValueFinal(mCurrentMinValue, mCurrentMaxValue);
                break;
        }

        return result;
    }

    public void setCurrentMax(int currentMax) {
        this.mCurrentMaxValue = currentMax;
        // The thumbs are placed again for the new value.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public void setCurrentMin(int currentMin) {
        this.mCurrentMinValue = currentMin;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public void setMax(int max) {
        this.mMaxValue = max;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public void setMaxBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Scaling to 24 dp matches mThumbWidth, so the drawn image fills its hit rectangle.
            int dimension = (int) Converter.dpToPx(getContext(), 24);
            mBmMax = Bitmap.createScaledBitmap(bitmap, dimension, dimension, true);
        }
    }

    public void setMin(int min) {
        // Only stores the lower bound that onDraw compares against for the left outer line, while
        // the thumb mapping still starts at 0.
        this.mMinValue = min;
    }

    public void setMinBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int dimension = (int) Converter.dpToPx(getContext(), 24);
            mBmMin = Bitmap.createScaledBitmap(bitmap, dimension, dimension, true);
        }
    }

    public void setOnLimitSeekBarChanged(OnLimitSeekBarChanged event) {
        this.mSeekBarChangedEvent = event;
    }

    /**
     * The change callbacks fire on every accepted move, and onValueFinal fires on release with
     * both values.
     */
    public interface OnLimitSeekBarChanged {
        void onMaxValueChanged(int value);

        void onMinValueChanged(int value);

        void onValueFinal(int minValue, int maxValue);
    }
}
