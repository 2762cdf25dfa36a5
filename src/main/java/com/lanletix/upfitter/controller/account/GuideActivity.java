/*
 * Shows a five-page introduction. onCreateViewAfter fills a ViewPager with GuideFragment pages
 * numbered 1 to 5, builds one dot image per page in the indicator row and registers a page
 * listener. Each page selection passes the zero-based position to changeIndicatorStatus, which
 * repaints every dot so that only the matching one looks selected. The page count of five appears
 * both in the fragment list and in the dot loop, so the two must change together.
 */
package com.lanletix.upfitter.controller.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @Bind(R.id.view_pager_guide)
    ViewPager mViewPager;
    @Bind(R.id.page_indicator_guide)
    LinearLayout mIndicatorContainer;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected boolean toolbarIsEnable() {
        return false;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(GuideFragment.newInstance(1));
        fragmentList.add(GuideFragment.newInstance(2));
        fragmentList.add(GuideFragment.newInstance(3));
        fragmentList.add(GuideFragment.newInstance(4));
        fragmentList.add(GuideFragment.newInstance(5));
        BaseFragmentAdapter fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList, null);
        mViewPager.setAdapter(fragmentAdapter);
        // With five pages and a limit of three, page 0 keeps pages 1 to 3 alive and drops only
        // page 4, while the middle page keeps all five.
        mViewPager.setOffscreenPageLimit(3);
        // 指示器
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the last dot skips the 8dp right margin, so gaps fall between dots and none
            // trails after the row.
            if (i != 4) {
                layoutParams.setMargins(0, 0, DimensionTool.dp2px(this, 8), 0);
            }

            imageView.setLayoutParams(layoutParams);
            // The first dot starts selected to match the pager's first page, position 0.
            if (i == 0) {
                imageView.setImageResource(R.drawable.icon_indicator_selected);
            } else {
                imageView.setImageResource(R.drawable.icon_indicator_unselected);
            }
            mIndicatorContainer.addView(imageView);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeIndicatorStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 改变指示器状态
     */
    private void changeIndicatorStatus(int pagePosition) {
        // Reads the dot count from the container rather than assuming five, so a position equal to
        // or beyond that count leaves every dot unselected.
        int indicatorCount = mIndicatorContainer.getChildCount();
        for (int i = 0; i < indicatorCount; i++) {
            if (i == pagePosition) {
                ((ImageView) mIndicatorContainer.getChildAt(i)).setImageResource(R.drawable.icon_indicator_selected);

            } else {
                ((ImageView) mIndicatorContainer.getChildAt(i)).setImageResource(R.drawable.icon_indicator_unselected);
            }
        }
    }
}
