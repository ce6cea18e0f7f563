/*
 * Draws evenly spaced 2-pixel gray vertical lines across the padded width. The first line sits at
 * the left padding edge and the last at the right one.
 */
package vn.norvavan.support.app.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tick marks under a seek bar, one per step.
 */
public class RangeView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNumberOfStep;

    public RangeView(Context context) {
        this(context, null);
    }

    public RangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
    }

    public void setNumberOfStep(int numberOfStep) {
        mNumberOfStep = numberOfStep;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fewer than two steps draws nothing, which also keeps the divisor below from being 0.
        if (mNumberOfStep < 2) return;
        float left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        for (int i = 0; i < mNumberOfStep; i++) {
            // For example, 5 steps over a 400-pixel content width with no padding put ticks at x =
            // 0, 100, 200, 300 and 400.
            float x = left + width * i / (mNumberOfStep - 1);
            canvas.drawRect(x - 1, 0, x + 1, getHeight(), mPaint);
        }
    }
}
