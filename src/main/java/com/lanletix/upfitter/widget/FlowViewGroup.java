/*
 * Lays children out left to right with an 8 dp gap after each child and above each row. It wraps
 * to a new row when a child's right edge would pass the container width. Its own height is not
 * derived from the children: onMeasure reports whatever height setHeight last gave (0 until then),
 * which DistrictListView animates to reveal or hide rows. onLayout places children even when they
 * fall below that height.
 */
package com.lanletix.upfitter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FlowViewGroup extends LinearLayout {
    private int margin;

    /**
     * Forced height reported by onMeasure; 0 until setHeight is called.
     */
    private int mHeight;

    public FlowViewGroup(Context context) {
        super(context);
        margin = dp2px(context, 8);
    }

    public FlowViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        margin = dp2px(context, 8);
    }

    /**
     * @param height 设置View的高度
     */
    public void setHeight(int height) {
        // requestLayout makes the new height take effect, since onMeasure reads mHeight.
        mHeight = height;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);  //获取容器宽度
        int childCount = getChildCount();
        int row = 0;
        int tempSpecWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured with the container width as an AT_MOST bound and an
            // unspecified height (spec 0), so fixed-size chips keep their own size.
            int widthSpec = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.AT_MOST);
            child.measure(widthSpec, 0);    //高度不作限制，传0
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            tempSpecWidth += (measuredWidth + margin);
            int totalMeasureHeight = (margin * (row + 1)) + (measuredHeight * (row + 1)); //获取已测量的所有子View高度和
            if (tempSpecWidth - margin > specWidth) {   //如果增加新的子View超出了容器宽度
                tempSpecWidth = (measuredWidth + margin);   //换行
                row++;
                totalMeasureHeight = (margin * (row + 1)) + (measuredHeight * (row + 1));   //重新获取换行后的所有子View高度和
            }
        }
        // Width fills the given spec; height is mHeight however many rows were counted above.
        setMeasuredDimension(specWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int maxWidth = r - l;
        int width = 0;
        int row = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();    //获取高、宽
            // width is the current row's running right edge plus one trailing margin. E.g. with a
            // container of 300, margin 8 and children of 90, three children sit at 0, 98 and 196
            // (right edge 286). A fourth gives 392 - 8 = 384 > 300 and wraps to x = 0 on the next
            // row.
            width += (margin + childWidth);
            // Rows are stacked by the current child's height, which assumes all children share one
            // height; row 0's top is one margin down.
            int currentHeight = (childHeight * (row + 1)) + (margin * (row + 1));
            if (width - margin > maxWidth) {
                width = margin + childWidth;
                row++;
                currentHeight = (childHeight * (row + 1)) + (margin * (row + 1));
            }
            child.layout(width - childWidth - margin, currentHeight - childHeight, width - margin, currentHeight);
        }
    }

    /**
     * Rounds to the nearest pixel; e.g. 8 dp at density 2.625 is 21.0 + 0.5, giving 21.
     */
    public int dp2px(Context context, int dpVal) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);
    }
}
