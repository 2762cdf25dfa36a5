/*
 * Turns a downward drag that starts while the scrollable root is at its top into header growth.
 * onInterceptTouchEvent watches the gesture and claims it once the finger has moved down past the
 * touch slop, and more down than sideways. onTouchEvent then turns each move into a negative
 * offset through pullEvent, and on release asks the subclass to restore the header and notifies
 * the listener. mIsBeingDragged is the state shared by the two handlers; with no zoom view set,
 * neither handles anything.
 */
package com.lanletix.upfitter.widget.pullzoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉放大头部的容器: 内容滚到顶部后继续下拉, 头部(zoom view)随手指拉高, 松手后弹回原高度.
 * 子类提供可滚动的根视图(mRootView)以及头部的拉伸与复原.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout {

    /**
     * 手指移动距离与头部拉伸量之比.
     */
    private static final float FRICTION = 2.0f;

    protected T mRootView;

    protected View mZoomView;

    private OnPullZoomListener mOnPullZoomListener;

    private int mTouchSlop;

    private boolean mIsBeingDragged;

    private boolean mIsZooming;

    private float mLastMotionX;

    private float mLastMotionY;

    private float mInitialMotionY;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // createRootView runs inside this constructor, before any subclass field initialisers, so
        // implementations must not depend on subclass fields.
        mRootView = createRootView(context, attrs);
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPullZoomListener(OnPullZoomListener onPullZoomListener) {
        mOnPullZoomListener = onPullZoomListener;
    }

    public abstract void setZoomView(View zoomView);

    protected abstract T createRootView(Context context, AttributeSet attrs);

    /**
     * @param newScrollValue 下拉量的相反数(<= 0), 头部应拉高它的绝对值
     */
    protected abstract void pullHeaderToZoom(int newScrollValue);

    /**
     * 松手后把头部复原到原高度.
     */
    protected abstract void smoothScrollToTop();

    /**
     * 根视图是否已滚到顶部, 此时下拉才放大头部.
     */
    protected abstract boolean isReadyForPullStart();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mZoomView == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has been claimed, every later event up to the release is intercepted, so the
        // root view stops scrolling.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    mLastMotionX = event.getX();
                    mLastMotionY = event.getY();
                    mInitialMotionY = mLastMotionY;
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPullStart()) {
                    float dy = event.getY() - mLastMotionY;
                    float dx = event.getX() - mLastMotionX;
                    // Example with a 16 px slop: dy 20 and dx 5 start a drag, while dy 20 and dx
                    // 30 do not and leave the gesture to the root view.
                    if (dy > mTouchSlop && dy > Math.abs(dx)) {
                        // The anchor resets to the point where the drag was recognised, so the
                        // slop distance is not added to the header.
                        mLastMotionX = event.getX();
                        mLastMotionY = event.getY();
                        mInitialMotionY = mLastMotionY;
                        mIsBeingDragged = true;
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mZoomView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    mLastMotionY = event.getY();
                    mInitialMotionY = mLastMotionY;
                    // Consuming the down event keeps this view receiving the rest of the gesture
                    // when no child took it.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    mIsZooming = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // mIsZooming is set only after at least one move was processed, so a claimed
                    // gesture with no move neither restores nor notifies.
                    if (mIsZooming) {
                        smoothScrollToTop();
                        if (mOnPullZoomListener != null) {
                            mOnPullZoomListener.onPullZoomEnd();
                        }
                        mIsZooming = false;
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        // Only downward movement counts, and it is halved: from an initial y of 100 to 160,
        // min(-60, 0) / 2 gives -30, a header 30 px taller; moving back above 100 yields 0, the
        // original height.
        int newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        pullHeaderToZoom(newScrollValue);
        if (mOnPullZoomListener != null) {
            mOnPullZoomListener.onPullZooming(newScrollValue);
        }
    }

    public interface OnPullZoomListener {
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();
    }
}
