// Stand-in for SimpleSlider's CirclePageIndicator (net.cpacm.library.indicator.ViewpagerIndicator): a
// row of dots, one a slide, centred in the view; the shown slide's dot is solid white and the others
// half-transparent. SimpleSliderLayout tells it the slide count and the shown slide.
package net.cpacm.library.indicator.ViewpagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {
    private static final float RADIUS_DP = 3;
    private static final float SPACING_DP = 10;

    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private int mPosition;
    private int mCount;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = RADIUS_DP * density;
        mSpacing = SPACING_DP * density;
        mSelectedPaint.setColor(Color.WHITE);
        mPaint.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
    }

    public void onSlideChanged(int position, int count) {
        mPosition = position;
        mCount = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Math.round(mCount * mSpacing) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(Math.round(2 * mRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 0) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float firstX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f
                - (mCount - 1) * mSpacing / 2f;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(firstX + i * mSpacing, centerY, mRadius, i == mPosition ? mSelectedPaint : mPaint);
        }
    }
}
