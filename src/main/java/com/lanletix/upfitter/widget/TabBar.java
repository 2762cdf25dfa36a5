/*
 * Bottom tab bar of three buttons (home, money, me), each switching between a normal and a
 * highlighted icon and text color. Construction inflates the layout and wraps each button's view
 * group in a TabButton, which starts in its normal style. A tab becomes highlighted only through
 * setCurrentTab or a click, and both first reset every button, so at most one is highlighted.
 * Clicks also report the index to the OnTabSelectedListener, while setCurrentTab only restyles.
 * Only the me button has a badge, driven by setBadge and setMessageBadge.
 */
package com.lanletix.upfitter.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Size;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanletix.upfitter.R;

/**
 * Tab Bar
 */
public class TabBar extends LinearLayout implements View.OnClickListener {
    private TabButton mTabHomeButton, mTabMoneyButton, mTabMeButton;
    /**
     * Called from onClick only; when null, clicks still restyle the tabs but notify no one.
     */
    private OnTabSelectedListener mTabSelectedListener;

    public void setOnTabSelectedListener(OnTabSelectedListener l) {
        mTabSelectedListener = l;
    }

    public TabBar(Context context) {
        super(context);
        initialize();
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    public TabBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * Shared by every constructor. Inflating with attachToRoot true adds the layout's children to
     * this bar and returns the bar itself, so findViewById searches those children. Each pair is
     * {normal, highlighted}, the index order resetStyle and setupSelectedStyle read.
     */
    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.view_tab_bar, this, true);
        mTabHomeButton = new TabButton(false,
                (ViewGroup) rootView.findViewById(R.id.tab_home_btn),
                this,
                new int[]{R.drawable.tab_home, R.drawable.tab_home_hl},
                new int[]{getResources().getColor(R.color.normal), getResources().getColor(R.color.colorPrimary)}
        );
        mTabMoneyButton = new TabButton(false,
                (ViewGroup) rootView.findViewById(R.id.tab_money_btn),
                this,
                new int[]{R.drawable.tab_money, R.drawable.tab_money_hl},
                new int[]{getResources().getColor(R.color.normal), getResources().getColor(R.color.colorPrimary)}
        );
        // Only this button is built with showBadge true, so it alone gets a badgeTextView; its
        // layout must nest icon and badge in a group at child 0.
        mTabMeButton = new TabButton(true,
                (ViewGroup) rootView.findViewById(R.id.tab_me_btn),
                this,
                new int[]{R.drawable.tab_me, R.drawable.tab_me_hel},
                new int[]{getResources().getColor(R.color.normal), getResources().getColor(R.color.colorPrimary)}
        );
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Restyles without calling the listener. 0, 1 and 2 pick home, money and me; any other value,
     * such as 5 or -1, hits the default case and highlights home.
     */
    public void setCurrentTab(int index) {
        resetTabButtonsStyle();
        switch (index) {
            case 0:
                mTabHomeButton.setupSelectedStyle();
                break;
            case 1:
                mTabMoneyButton.setupSelectedStyle();
                break;
            case 2:
                mTabMeButton.setupSelectedStyle();
                break;
            default:
                mTabHomeButton.setupSelectedStyle();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Resets all tabs before styling the clicked one. An unrecognised view id leaves index at
        // -1, and the listener still receives it. The indexes are those of setCurrentTab.
        resetTabButtonsStyle();
        int index = -1;
        if (v.getId() == R.id.tab_home_btn) {
            index = 0;
            mTabHomeButton.setupSelectedStyle();
        } else if (v.getId() == R.id.tab_money_btn) {
            index = 1;
            mTabMoneyButton.setupSelectedStyle();

        } else if (v.getId() == R.id.tab_me_btn) {
            index = 2;
            mTabMeButton.setupSelectedStyle();
        }
        if (mTabSelectedListener != null) {
            mTabSelectedListener.onTabSelected(index);
        }
    }

    /**
     * Only positive counts make the badge visible, and the text is capped: 150 shows "99+", 7
     * shows "7". For 0 or a negative count the view is GONE, and a negative count sets its text to
     * "0".
     */
    public void setBadge(int badge) {
        if (mTabMeButton.badgeTextView != null) {
            mTabMeButton.badgeTextView.setVisibility(badge > 0 ? VISIBLE : GONE);
            if (badge > 99) {
                mTabMeButton.badgeTextView.setText("99+");
            } else if (badge < 0) {
                mTabMeButton.badgeTextView.setText("0");
            } else {
                mTabMeButton.badgeTextView.setText(String.valueOf(badge));
            }
        }
    }

    /**
     * Same rules as setBadge on the same me-tab view, so whichever of the two runs last decides
     * what is shown.
     */
    public void setMessageBadge(int badge) {
        if (mTabMeButton.badgeTextView != null) {
            mTabMeButton.badgeTextView.setVisibility(badge > 0 ? VISIBLE : GONE);
            if (badge > 99) {
                mTabMeButton.badgeTextView.setText("99+");
            } else if (badge < 0) {
                mTabMeButton.badgeTextView.setText("0");
            } else {
                mTabMeButton.badgeTextView.setText(String.valueOf(badge));
            }
        }
    }

    /**
     * Puts all three buttons back on index 0 of their pairs; it runs before any selection so the
     * previous tab loses its highlight.
     */
    private void resetTabButtonsStyle() {
        mTabHomeButton.resetStyle();
        mTabMoneyButton.resetStyle();
        mTabMeButton.resetStyle();

    }

    /**
     * Caches one tab's icon, label and optional badge views plus two-entry icon and color arrays,
     * index 0 normal and index 1 selected.
     */
    public static class TabButton {
        ImageView tabBtnIcon;
        TextView tabBtnText;
        TextView badgeTextView;
        View view;
        int[] icons;
        int[] colors;

        /**
         * Finds children by position, not id: the label must be child 1, and the icon is child 0,
         * or with showBadge child 0 of the nested group whose child 1 is the badge. The click
         * listener goes on the group, so TabBar.onClick compares the group's id.
         */
        public TabButton(boolean showBadge,
                         ViewGroup viewGroup,
                         View.OnClickListener clickListener,
                         @Size (value = 2) int[] iconIds,
                         @Size (value = 2) int[] colorIds) {
            this.view = viewGroup;
            if (showBadge) {
                tabBtnIcon = (ImageView) ((ViewGroup) viewGroup.getChildAt(0)).getChildAt(0);
                badgeTextView = (TextView) ((ViewGroup) viewGroup.getChildAt(0)).getChildAt(1);
                badgeTextView.setVisibility(GONE);
            } else {
                tabBtnIcon = (ImageView) viewGroup.getChildAt(0);
            }
            tabBtnText = (TextView) viewGroup.getChildAt(1);
            this.icons = iconIds;
            this.colors = colorIds;
            resetStyle();
            viewGroup.setOnClickListener(clickListener);
        }

        public View getView() {
            return view;
        }

        private void setIcon(@DrawableRes int iconResId) {
            tabBtnIcon.setImageResource(iconResId);
        }

        public void setText(String text) {
            tabBtnText.setText(text);
        }

        private void setTextColor(@ColorInt int textColor) {
            tabBtnText.setTextColor(textColor);
        }

        public void resetStyle() {
            tabBtnText.setTextColor(colors[0]);
            tabBtnIcon.setImageResource(icons[0]);
        }

        public void setupSelectedStyle() {
            tabBtnText.setTextColor(colors[1]);
            tabBtnIcon.setImageResource(icons[1]);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
