/*
 * A FrameLayout overlay that drops down a list of strings over a dimmed backdrop, with one
 * optional selected row. show stores the data, the selected index and the caller's text and image
 * views, marks those views selected, and animates the list height from 0 to its target and the
 * backdrop alpha from 0 to 85 over 500 ms. dismiss plays the animation in reverse, then hides the
 * view and deselects the caller's views. Tapping a row selects it, or clears the selection if it
 * was already selected, writes the result to the caller's text view and reports the index and menu
 * type.
 */
package com.lanletix.upfitter.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.common.view.DividerItemDecoration;
import com.lanletix.upfitter.R;

import java.util.List;

public class PopuMenuView extends FrameLayout {

    RecyclerView mRecyclerView;
    ColorDrawable mColorDrawable;
    /**
     * The target list height, computed in show and read on every animation frame, by both the show
     * and the dismiss animations.
     */
    int mRecyclerViewHeight;
    int mItemHeight;
    List<String> mData;
    int mSelectIndex;
    TextView mActionTextView;
    ImageView mActionImageView;
    /**
     * 0 or less means no cap on the list height.
     */
    int mRecyclerViewMaxHeight;
    String mMenuTypeName;
    int mMenuType;
    /**
     * The most recently started animator; show cancels it if it is still running.
     */
    ValueAnimator mValueAnimator;

    public interface OnPopuMenuViewItemClickListener {
        void onPopuMenuViewItemClick(int index, int menuType);
    }

    public PopuMenuView(@NonNull Context context) {
        this(context, null);
    }

    public PopuMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopuMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public void setRecyclerViewMaxHeight(int maxHeight) {
        this.mRecyclerViewMaxHeight = maxHeight;
    }

    OnPopuMenuViewItemClickListener mOnPopuMenuViewItemClickListener;

    public void setOnPopuMenuViewItemClickListener(OnPopuMenuViewItemClickListener onPopuMenuViewItemClickListener) {
        this.mOnPopuMenuViewItemClickListener = onPopuMenuViewItemClickListener;
    }

    /**
     * This text is put back into the action text view when the user clears the selection.
     */
    public void setMenuTypeName(String menuTypeName) {
        this.mMenuTypeName = menuTypeName;
    }

    private void initialize() {
        // Inflating with attachToRoot true adds the layout to this view, so findViewById searches
        // the inflated tree.
        mRecyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.view_popu_menu, this, true).findViewById(R.id.recycler_view_popu_menu);
        mColorDrawable = new ColorDrawable();
        mColorDrawable.setColor(android.graphics.Color.BLACK);
        // Black at alpha 0 makes the backdrop start fully transparent; the animation raises it to
        // at most 85 of 255.
        mColorDrawable.setAlpha(0);
        setBackgroundDrawable(mColorDrawable);
        setVisibility(View.GONE);
        // Every row is counted as 40 dp for the height calculation; at a density of 3, for
        // example, that is 120 px.
        mItemHeight = DimensionTool.dp2px(getContext(), 40);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        int recyclerViewPadding = DimensionTool.dp2px(getContext(), 16);
        mRecyclerView.setPadding(recyclerViewPadding, 0, recyclerViewPadding, 0);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), this.getResources().getDrawable(R.drawable.shape_recycler_view_divider), 1));
        Log.d("TAG", "PopuMenuView   initialize");

        // Taps on the backdrop that reach this FrameLayout close the menu.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * textView and imageView must be non-null, since both are dereferenced without checks. The
     * views from the previous show are deselected first because the new pair may differ.
     */
    public void show(List<String> data, int selectIndex, TextView textView, ImageView imageView, int menuType) {
        if (mActionImageView != null) {
            mActionImageView.setSelected(false);
        }
        if (mActionTextView != null) {
            mActionTextView.setSelected(false);
        }
        // On Android, cancelling a running dismiss animator also fires its end callback, which
        // sets GONE; doing this before setVisibility(VISIBLE) lets the later VISIBLE win.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        this.mMenuType = menuType;
        this.mData = data;
        this.mSelectIndex = selectIndex;
        if (mData != null) {
            // For example, 5 items at 120 px give 600 px.
            mRecyclerViewHeight = mItemHeight * mData.size();
        }

        // With a cap of 480 px, a list of 600 px is cut to 480 px and the rows scroll within it.
        if (mRecyclerViewMaxHeight > 0) {
            if (mRecyclerViewHeight > mRecyclerViewMaxHeight) {
                mRecyclerViewHeight = mRecyclerViewMaxHeight;
            }
        }
        Log.d("TAG", "popuMenuView mRecyclerViewHeight=" + mRecyclerViewHeight);
        this.mActionTextView = textView;
        this.mActionImageView = imageView;
        this.mActionImageView.setSelected(true);
        this.mActionTextView.setSelected(true);

        // A new adapter on each show makes all rows rebind against the new data and selected
        // index.
        mRecyclerView.setAdapter(new MenuAdapter());
        this.setVisibility(View.VISIBLE);
        showAnimation(true);
    }

    public void dismiss() {
        showAnimation(false);
    }

    /**
     * The animated value runs from 0 to 1 or from 1 to 0 and scales both height and alpha; at 0.5
     * with a 600 px target, for example, the height is 300 and the alpha 42 (85 × 0.5 truncated).
     */
    private void showAnimation(boolean isShow) {
        Log.d("TAG", "mRecyclerViewHeight=" + mRecyclerViewHeight);

        float start;
        float end;
        if (isShow) {
            start = 0;
            end = 1;
        } else {
            start = 1;
            end = 0;
        }
        mValueAnimator = ValueAnimator.ofFloat(start, end);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                LayoutParams layoutParams = (LayoutParams) mRecyclerView.getLayoutParams();
                layoutParams.height = (int) (mRecyclerViewHeight * value);
                mRecyclerView.setLayoutParams(layoutParams);
                mColorDrawable.setAlpha((int) (85 * value));
            }
        });
        // Only the hide animation gets this listener: its end hides the view and deselects the
        // caller's views, and its cancel deselects them.
        if (!isShow) {
            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    PopuMenuView.this.setVisibility(View.GONE);
                    if (mActionImageView != null) {
                        mActionImageView.setSelected(false);
                    }
                    if (mActionTextView != null) {
                        mActionTextView.setSelected(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (mActionImageView != null) {
                        mActionImageView.setSelected(false);
                    }
                    if (mActionTextView != null) {
                        mActionTextView.setSelected(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        mValueAnimator.setDuration(500);
        mValueAnimator.start();

    }

    /**
     * This stays true during the dismiss animation and turns false only when the end callback sets
     * GONE.
     */
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_popu_menu, parent, false);
            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, final int position) {

            // The bounds check keeps a row from reading past the data list.
            if (mData != null && mData.size() > position) {
                holder.textView.setText(mData.get(position));
                // Both branches set the state explicitly, because a recycled holder may carry the
                // selection from another row.
                if (mSelectIndex == position) {
                    holder.imageView.setVisibility(VISIBLE);
                    holder.itemView.setSelected(true);
                } else {
                    holder.imageView.setVisibility(GONE);
                    holder.itemView.setSelected(false);
                }
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener, neither the selection nor the text changes, but the
                        // menu still closes.
                        if (mOnPopuMenuViewItemClickListener != null) {
                            // A row's selected state was set in binding from mSelectIndex, so this
                            // tells whether it was the chosen row. For example, with mSelectIndex
                            // 2: tapping row 2 sets -1, restores mMenuTypeName and reports -1;
                            // tapping row 0 sets 0, shows data[0] and reports 0.
                            if (!v.isSelected()) {
                                mSelectIndex = position;
                                notifyDataSetChanged();
                                mActionTextView.setText(mData.get(position));
                                mOnPopuMenuViewItemClickListener.onPopuMenuViewItemClick(position, mMenuType);
                            } else {
                                // Tapping the selected item clears the selection
                                mSelectIndex = -1;
                                notifyDataSetChanged();
                                mActionTextView.setText(mMenuTypeName);
                                mOnPopuMenuViewItemClickListener.onPopuMenuViewItemClick(-1, mMenuType);
                            }

                        }
                        dismiss();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Null data gives an empty list rather than an error.
            return mData == null ? 0 : mData.size();
        }

        class MenuViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ImageView imageView;

            public MenuViewHolder(View itemView) {
                super(itemView);
                this.textView = (TextView) itemView.findViewById(R.id.text_item_popu_menu);
                this.imageView = (ImageView) itemView.findViewById(R.id.image_item_popu_menu);
            }
        }
    }
}
