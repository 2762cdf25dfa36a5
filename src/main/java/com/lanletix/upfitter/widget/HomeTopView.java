/*
 * Acts as the home screen's top bar: it binds location, search and add-button views declared in
 * XML and routes their clicks to one listener. Its height becomes 52 dp once layout params exist;
 * on Lollipop and later the status bar height is added to it and set as top padding. When a
 * RecyclerView is given, the background drawable starts transparent and its alpha rises with the
 * list's vertical scroll offset. setBgDrawable and setRecyclerView may be called in either order;
 * mBackgroundDrawableAlpha is the state they share to set the starting alpha.
 */
package com.lanletix.upfitter.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.R;

/**
 * 首页顶部视图.
 */
public class HomeTopView extends LinearLayout implements View.OnClickListener {


    private Drawable mBackgroundDrawable;

    /**
     * Starting alpha for the background: 255 (opaque) from onFinishInflate until a RecyclerView is
     * attached, then 0.
     */
    private int mBackgroundDrawableAlpha;

    private TextView mLocationTextView;

    private LinearLayout mSearchBarView;

    private ImageButton mAddPositionButton;

    private View mLocationBarView;

    private OnHomeTopViewItemClickListener mItemClickListener;

    private TextView mSearchTextView;

    private RecyclerView mRecyclerView;

    public HomeTopView(Context context) {
        this(context, null);
    }

    public HomeTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // No layout is inflated here; the child views come from the XML that declares this view
        // and are looked up in onFinishInflate.
        super(context, attrs, defStyleAttr);
    }

    private void initializeWithApi() {
        // Inflated as a child, or without a parent, the view has no layout params yet; its parent
        // has given them by the time it is attached.
        if (getLayoutParams() == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    initializeWithApi();
                }
            });
            return;
        }
        // On Lollipop and later, content shifts below the status bar; e.g. a 72 px status bar with
        // 52 dp at 156 px gives a 228 px bar with 72 px top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = DimensionTool.getStatusBarHeight(getContext());
            setPadding(0, statusBarHeight, 0, 0);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = DimensionTool.dp2px(getContext(), 52) + statusBarHeight;
            setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = DimensionTool.dp2px(getContext(), 52);
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLocationBarView = findViewById(R.id.ll_top_right);
        mLocationTextView = (TextView) findViewById(R.id.text_top_location);
        mSearchBarView = (LinearLayout) findViewById(R.id.ll_top_center);
        mAddPositionButton = (ImageButton) findViewById(R.id.image_button_top_add);
        mSearchTextView = (TextView) findViewById(R.id.text_search);
        mBackgroundDrawableAlpha = 255;
        // Runs after the children are found. If layout params are still missing, it reposts itself
        // to the message queue.
        initializeWithApi();
        bindListener();
    }

    public void setOnItemClickListener(@NonNull OnHomeTopViewItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    private void bindListener() {
        mLocationBarView.setOnClickListener(this);
        mSearchBarView.setOnClickListener(this);
        mAddPositionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mLocationBarView == v) {
            if (mItemClickListener != null) {
                mItemClickListener.onLocationItemClick();
            }
        } else if (mSearchBarView == v) {
            if (mItemClickListener != null) {
                mItemClickListener.onSearchItemClick();
            }
        } else if (mAddPositionButton == v) {
            if (mItemClickListener != null) {
                mItemClickListener.onAddPositionItemClick();
            }
        }
    }

    public void setLocationText(String locationText) {
        mLocationTextView.setText(locationText);
    }

    public void setSearchBarText(String searchText) {
        mSearchTextView.setText(searchText);
    }

    /**
     * 是否显示添加按钮.
     */
    public void isShowAddPositionButton(boolean isShow) {
        // The cast requires the search bar's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) mSearchBarView.getLayoutParams();
        if (isShow) {
            mAddPositionButton.setVisibility(View.VISIBLE);
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            mAddPositionButton.setVisibility(View.GONE);
            // With the button gone, a 16 dp right margin keeps the search bar off the edge.
            layoutParams.setMargins(0, 0, DimensionTool.dp2px(getContext(), 16), 0);
        }
        mSearchBarView.setLayoutParams(layoutParams);
    }

    public void setBgDrawable(Drawable backgroundDrawable) {
        mBackgroundDrawable = backgroundDrawable;
        setBackgroundDrawable(mBackgroundDrawable);
        // With a RecyclerView attached, a new drawable starts transparent so fading begins from 0.
        if (mRecyclerView != null) {
            mBackgroundDrawableAlpha = 0;
        }
        mBackgroundDrawable.setAlpha(mBackgroundDrawableAlpha);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Only the opaque default is switched to 0; the alpha is applied now only if a drawable is
        // already set.
        if (mBackgroundDrawableAlpha == 255) {
            mBackgroundDrawableAlpha = 0;
        }
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setAlpha(mBackgroundDrawableAlpha);
        }
        Log.d("TAG", "HomeTopView  mRecyclerView==null?" + (mRecyclerView == null));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is read from the RecyclerView on each event rather than summed from
                // dy.
                int offSet = recyclerView.computeVerticalScrollOffset();
                // The fade distance is 2.5 times the bar height; e.g. a 228 px bar gives 570 px,
                // so an offset of 285 px yields 0.5 and alpha 128. Past 570 px the alpha stays at
                // its last value.
                float percent = (offSet * 1.0f) / ((getHeight() * 2.5f));
                if (percent > 1 || mBackgroundDrawable == null) {
                    return;
                }
                mBackgroundDrawable.setAlpha((int) (256 * percent));
            }
        });
    }

    /**
     * Each method matches one of the three clickable areas; clicks are ignored while no listener
     * is set.
     */
    public interface OnHomeTopViewItemClickListener {

        void onLocationItemClick();

        void onSearchItemClick();

        void onAddPositionItemClick();

    }

}
