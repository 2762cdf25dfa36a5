/*
 * Pull-to-zoom over a ScrollView whose single child is a vertical LinearLayout holding a
 * FrameLayout header and, after it, an optional content view. Pulling stretches the header
 * container's layout height by the base class's offset, and release animates it back to the
 * remembered rest height. A new pull cancels a running restore, so the two never fight over the
 * height.
 */
package com.lanletix.upfitter.widget.pullzoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView 版的下拉放大: 滚动内容为头部容器(放 zoom view) + 内容视图.
 */
public class PullToZoomScrollViewEx extends PullToZoomBase<ScrollView> {

    private static final long RESTORE_DURATION = 200;

    private LinearLayout mRootContainer;

    private FrameLayout mHeaderContainer;

    private View mContentView;

    /**
     * 头部未拉伸时的高度.
     */
    private int mHeaderHeight;

    private ValueAnimator mRestoreAnimator;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ScrollView takes a single child, so the header and the content sit together in
        // mRootContainer.
        mRootView.addView(mRootContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected ScrollView createRootView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        // fillViewport stretches the container to at least the ScrollView's own height when the
        // content is short.
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    public void setZoomView(View zoomView) {
        // Passing null clears the header and, because the base class checks mZoomView, switches
        // pulling off.
        mZoomView = zoomView;
        mHeaderContainer.removeAllViews();
        if (zoomView != null) {
            mHeaderContainer.addView(zoomView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        if (contentView != null) {
            mRootContainer.addView(contentView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 头部容器的尺寸; 其高度即头部未拉伸时的高度.
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        mHeaderContainer.setLayoutParams(layoutParams);
        // For WRAP_CONTENT or MATCH_PARENT this stores a negative constant, which pullHeaderToZoom
        // replaces with the measured height on the first pull.
        mHeaderHeight = layoutParams.height;
    }

    @Override
    protected void pullHeaderToZoom(int newScrollValue) {
        if (mRestoreAnimator != null && mRestoreAnimator.isRunning()) {
            mRestoreAnimator.cancel();
        }
        // Measured before any stretch is applied, so the rest height is the unstretched size, and
        // later pulls reuse it.
        if (mHeaderHeight <= 0) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
        // Example: a rest height of 300 and an offset of -30 give 330.
        setHeaderHeight(Math.abs(newScrollValue) + mHeaderHeight);
    }

    @Override
    protected void smoothScrollToTop() {
        // Animates from the current stretched height down to the rest height over 200 ms, slowing
        // near the end.
        mRestoreAnimator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
        mRestoreAnimator.setDuration(RESTORE_DURATION);
        mRestoreAnimator.setInterpolator(new DecelerateInterpolator());
        mRestoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mRestoreAnimator.start();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRootView.getScrollY() == 0;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
        // Setting the params again is what triggers a new layout with the changed height.
        layoutParams.height = height;
        mHeaderContainer.setLayoutParams(layoutParams);
    }
}
