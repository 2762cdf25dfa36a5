// Stand-in for SimpleSlider's SimpleSliderLayout (net.cpacm.library): a banner pager over
// ImageSliderView pages. It moves to the next slide every slider duration while auto cycling, goes
// round endlessly when cycling with three or more slides, and keeps its CirclePageIndicator on the
// shown slide. A tap reaches the page's ImageView and whatever listener the caller set on it.
package net.cpacm.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import net.cpacm.library.indicator.ViewpagerIndicator.CirclePageIndicator;
import net.cpacm.library.slider.ImageSliderView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SimpleSliderLayout extends FrameLayout {
    private static final String TAG = "SimpleSliderLayout";
    /**
     * How many times the slides repeat in the pager when cycling; it starts in the middle.
     */
    private static final int CYCLE_ROUNDS = 200;

    private final ViewPager mViewPager;
    private final SliderAdapter mAdapter = new SliderAdapter();
    private final List<ImageSliderView> mSliders = new ArrayList<>();
    private CirclePageIndicator mIndicator;
    private boolean mCycling;
    private boolean mAutoCycling;
    private long mSliderDuration = 4000;

    private final Runnable mNextSlide = new Runnable() {
        @Override
        public void run() {
            if (!mAutoCycling || mSliders.size() < 2) {
                return;
            }
            int next = mViewPager.getCurrentItem() + 1;
            mViewPager.setCurrentItem(next < mAdapter.getCount() ? next : 0, true);
            postDelayed(this, mSliderDuration);
        }
    };

    public SimpleSliderLayout(Context context) {
        this(context, null);
    }

    public SimpleSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(ImageSliderView slider) {
        mSliders.add(slider);
        onSlidesChanged();
    }

    public void removeAllSlider() {
        mSliders.clear();
        onSlidesChanged();
    }

    public void setCycling(boolean cycling) {
        mCycling = cycling;
        onSlidesChanged();
    }

    public void setAutoCycling(boolean autoCycling) {
        mAutoCycling = autoCycling;
        removeCallbacks(mNextSlide);
        if (autoCycling) {
            postDelayed(mNextSlide, mSliderDuration);
        }
    }

    public void setSliderDuration(long duration) {
        mSliderDuration = duration;
        setAutoCycling(mAutoCycling);
    }

    /**
     * Every page change, by hand or by the timer, then scrolls for this long along the
     * interpolator.
     */
    public void setSliderTransformDuration(int duration, Interpolator interpolator) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new FixedDurationScroller(getContext(), interpolator, duration));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.w(TAG, "the pager keeps its own scroll duration", e);
        }
    }

    public void setViewPagerIndicator(CirclePageIndicator indicator) {
        mIndicator = indicator;
        updateIndicator();
    }

    private boolean isCyclic() {
        return mCycling && mSliders.size() >= 3;
    }

    private void onSlidesChanged() {
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(isCyclic() ? mSliders.size() * (CYCLE_ROUNDS / 2) : 0, false);
        updateIndicator();
    }

    private void updateIndicator() {
        if (mIndicator != null) {
            int count = mSliders.size();
            mIndicator.onSlideChanged(count > 0 ? mViewPager.getCurrentItem() % count : 0, count);
        }
    }

    private class SliderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isCyclic() ? mSliders.size() * CYCLE_ROUNDS : mSliders.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mSliders.get(position % mSliders.size()).getImageView();
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (((View) object).getParent() == container) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private static class FixedDurationScroller extends Scroller {
        private final int mDuration;

        FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
