/*
 * Touch-blocking ViewPager: both touch hooks refuse every event.
 */
package com.lanletix.upfitter.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止手势滑动的 ViewPager, 只能通过 setCurrentItem 切换页面.
 */
public class BanScrollViewPager extends ViewPager {

    public BanScrollViewPager(Context context) {
        super(context);
    }

    public BanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the children inside each page, so their own controls
        // still respond.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means swipes that reach the pager itself are never consumed and never
        // scroll it.
        return false;
    }
}
