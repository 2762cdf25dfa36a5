/*
 * Renders a tappable title row above a FlowViewGroup of fixed-size district chips, three per row,
 * with the chip area starting hidden. setDistrictList computes the full height of the chip area
 * from the item count and rebuilds the chips. Each chip carries its District as a tag and hands it
 * to the registered listener on tap. Tapping the title calls expand, which toggles the area by
 * animating FlowViewGroup's forced height between 0 and that computed height. At the same time it
 * rotates the indicator between 0 and -90 degrees over 300 ms.
 */
package com.lanletix.upfitter.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.entity.District;

import java.util.List;

/**
 * 区域列表视图，点击标题展开或收起.
 */
public class DistrictListView extends LinearLayout {

    TextView mTitleTextView;

    FlowViewGroup mFlowViewGroup;

    RelativeLayout mTitleContainer;

    ImageView indicatorImageView;

    OnItemDistrictClickListener mOnItemDistrictClickListener;

    List<District> mDistrictList;

    /**
     * Chip height: 30 dp in pixels.
     */
    int mItemHeight;

    /**
     * Chip width: the screen width minus ten 8 dp gaps, split three ways.
     */
    int mItemWidth;

    /**
     * Full height of the expanded chip area, recomputed by setDistrictList and used as the
     * animation target.
     */
    int mFlowViewGroupHeight;

    /**
     * 8 dp in pixels: the unit for side padding and row spacing.
     */
    int dp2px8;

    public DistrictListView(Context context) {
        this(context, null);
    }

    public DistrictListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DistrictListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_district_list, this, true);
        mTitleTextView = (TextView) view.findViewById(R.id.text_city_name);
        mFlowViewGroup = (FlowViewGroup) view.findViewById(R.id.district_view_group);
        mTitleContainer = (RelativeLayout) view.findViewById(R.id.rel_city_name_container);
        indicatorImageView = (ImageView) view.findViewById(R.id.image_city_indicator);
        mItemHeight = DimensionTool.dp2px(getContext(), 30);
        dp2px8 = DimensionTool.dp2px(getContext(), 8);
        // Worked example: on a 1080 px screen where 8 dp converts to 24 px, each chip is (1080 -
        // 240) / 3 = 280 px wide.
        mItemWidth = (DimensionTool.getScreenWidth(getContext()) - (10 * dp2px8)) / 3;
        Log.d("TAG", "dp2px8=" + dp2px8);
        Log.d("TAG", "mItemWidth=" + mItemWidth);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(dp2px8 * 2, 0, dp2px8 * 2, 0);
        // Starting at GONE marks the area as collapsed, which expand reads as the cue to open on
        // the first tap.
        mFlowViewGroup.setVisibility(GONE);
        mTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });
    }

    public void setDistrictList(List<District> districtList) {
        mDistrictList = districtList;
        if (mDistrictList != null && mDistrictList.size() > 0) {
            // Rows are the item count divided by three, rounded up, with one 8 dp gap above each
            // row and one below the last. E.g. 7 districts give 3 rows and 3 × 30 dp + 4 × 8 dp =
            // 122 dp.
            int rowCount = mDistrictList.size() / 3;
            if (mDistrictList.size() % 3 != 0) {
                rowCount++;
            }
            mFlowViewGroupHeight = mItemHeight * rowCount + (rowCount + 1) * dp2px8;
            Log.d("TAG", "rowCount=" + rowCount + "   itemCount=" + mDistrictList.size());
        } else {
            // A null or empty list gives zero height, so expanding shows nothing.
            mFlowViewGroupHeight = 0;
        }
        bindDistrict();
    }

    public void setOnItemDistrictClickListener(OnItemDistrictClickListener onItemDistrictClickListener) {
        mOnItemDistrictClickListener = onItemDistrictClickListener;
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    private void bindDistrict() {
        // Old chips are removed first so repeated calls replace rather than append. Null entries
        // are skipped here but still count toward rowCount in setDistrictList.
        mFlowViewGroup.removeAllViews();
        if (mDistrictList == null || mDistrictList.size() == 0) {
            return;
        }
        for (District district : mDistrictList) {
            if (district != null) {
                TextView textView = createItemView(district);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemDistrictClickListener != null) {
                            // The District comes from the tag set in createItemView.
                            mOnItemDistrictClickListener.itemDistrictClickListener((District) v.getTag());
                        }
                    }
                });
                mFlowViewGroup.addView(textView);
            }
        }
    }

    private TextView createItemView(District city) {
        TextView textView = new TextView(getContext());
        textView.setText(city.getName());
        textView.setBackgroundResource(R.drawable.shape_city_item_bg);
        textView.setTextColor(getResources().getColor(R.color.colorMenuBlackText));
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        // Fixed height and width give every chip the size that setDistrictList's height formula
        // assumes.
        textView.setHeight(mItemHeight);
        textView.setWidth(mItemWidth);
        textView.setTag(city);
        return textView;
    }

    public interface OnItemDistrictClickListener {
        void itemDistrictClickListener(District district);
    }

    private void expand() {
        // The direction comes from visibility: GONE means collapsed, so this tap opens the area;
        // otherwise it closes it.
        final boolean isToExpand = mFlowViewGroup.getVisibility() == GONE;
        float startFloat = isToExpand ? 0f : 1f;
        float endFloat = startFloat == 0f ? 1f : 0f;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startFloat, endFloat);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The area is made visible at the start of opening so the growing height can be
                // seen. When closing, it is hidden only at the end, once the height has reached 0.
                if (isToExpand) {
                    mFlowViewGroup.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isToExpand) {
                    mFlowViewGroup.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float temp = (float) animation.getAnimatedValue();
                // Each frame forces FlowViewGroup's reported height to a fraction of the full
                // height; e.g. 122 dp at fraction 0.5 gives 61 dp.
                mFlowViewGroup.setHeight((int) (mFlowViewGroupHeight * temp));
            }
        });
        // The indicator turns to -90 degrees when opening and back to 0 when closing, over the
        // same 300 ms as the height change.
        float startRotationFloat = isToExpand ? 0f : -90f;
        float endRotationFloat = isToExpand ? -90f : 0f;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(indicatorImageView, "rotation", startRotationFloat, endRotationFloat);
        objectAnimator.setDuration(300);
        valueAnimator.setDuration(300);
        valueAnimator.start();
        objectAnimator.start();
    }
}
