/*
 * Builds a full-width dialog anchored at the bottom, made of a title bar, a one-pixel line and the
 * wheels a subclass supplies, and routes the submit tap to the subclass. The dialog is built once,
 * on the first show(), from the values the setters hold at that moment; later show() calls reuse
 * it, so settings made afterwards mostly go unseen. Subclasses build their wheels in
 * makeCenterView with makeWheel and can refill one with setWheelItems. The picked row of a wheel
 * is the ListView's single checked row, filled with dividerColor.
 */
package com.lanletix.wheelpicker.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog at the bottom of the screen: a title bar with cancel and submit, a line, and one or more
 * wheels (scrolling lists in which the tapped row is the picked one). Submit dismisses the dialog
 * and then hands the picked rows on through onSubmit().
 */
public abstract class WheelPicker {

    /**
     * The wheel's height is WHEEL_ROW_DP times WHEEL_ROWS, 40 × 5 = 200 dp, and each row is laid
     * out 40 dp tall, so five rows fit exactly.
     */
    private static final int WHEEL_ROW_DP = 40;
    private static final int WHEEL_ROWS = 5;

    protected final Activity activity;
    private Dialog dialog;

    private CharSequence titleText = "";
    /**
     * Sizes are in sp and go straight to TextView.setTextSize; the title size is also used for the
     * text form of the buttons.
     */
    private int titleTextSize = 16;
    private int textSize = 16;
    private int textColor = Color.BLACK;
    private int dividerColor = 0xFFD8D8D8;
    private int topLineColor = 0xFFD8D8D8;
    /**
     * Zero means no image; makeButton then falls back to the text button even when the matching
     * show flag is true.
     */
    private int submitImageRes;
    private int cancelImageRes;
    private boolean showSubmitImageButton;
    private boolean showCancelImageButton;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    /**
     * In sp.
     */
    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    /**
     * In sp, for the wheel rows.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * The lines between wheel rows; the picked row is filled with it too.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    /**
     * The line under the title bar.
     */
    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public void setSubmitImage(int submitImageRes) {
        this.submitImageRes = submitImageRes;
    }

    public void setCancelImage(int cancelImageRes) {
        this.cancelImageRes = cancelImageRes;
    }

    /**
     * True shows the submit image instead of the text "确定".
     */
    public void setShowSubmitImageButton(boolean showSubmitImageButton) {
        this.showSubmitImageButton = showSubmitImageButton;
    }

    /**
     * True shows the cancel image instead of the text "取消".
     */
    public void setShowCancelImageButton(boolean showCancelImageButton) {
        this.showCancelImageButton = showCancelImageButton;
    }

    public void show() {
        // Built lazily and kept, so makeCenterView runs once per picker and the wheels keep their
        // checked rows across show() calls.
        if (dialog == null) {
            dialog = makeDialog();
        }
        dialog.show();
    }

    public void dismiss() {
        // Checks for a built, showing dialog, so a dismiss before the first show or after the
        // dialog has closed does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The wheels, built when the picker is first shown.
     */
    protected abstract View makeCenterView();

    protected abstract void onSubmit();

    private Dialog makeDialog() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(activity);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp2px(12);
        titleBar.setPadding(padding, 0, padding, 0);
        // Cancel only dismisses; onSubmit is not called.
        View cancel = makeButton(showCancelImageButton, cancelImageRes, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(48)));
        TextView title = new TextView(activity);
        title.setText(titleText);
        title.setTextSize(titleTextSize);
        title.setTextColor(textColor);
        title.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives the title all the room left between the two buttons, so
        // it stays centred when both buttons are the same width.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        View submit = makeButton(showSubmitImageButton, submitImageRes, "确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before onSubmit, so the subclass's listener runs with the dialog
                // already closed.
                dismiss();
                onSubmit();
            }
        });
        titleBar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(48)));
        root.addView(titleBar);

        View topLine = new View(activity);
        topLine.setBackgroundColor(topLineColor);
        // Height 1 is in pixels, not dp, so the line is one pixel thick on any density.
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // Fixed at 200 dp whatever the number of items; with fewer than five rows the space below
        // them stays blank.
        root.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp2px(WHEEL_ROW_DP * WHEEL_ROWS)));

        Dialog dialog = new Dialog(activity);
        // Must come before setContentView, since Android fixes a window's features once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Bottom gravity and a match-parent width turn the dialog into a strip across the bottom
        // of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private View makeButton(boolean showImage, int imageRes, String text) {
        View button;
        // The image form needs both a true flag and a nonzero resource.
        if (showImage && imageRes != 0) {
            ImageView image = new ImageView(activity);
            image.setImageResource(imageRes);
            image.setScaleType(ImageView.ScaleType.CENTER);
            button = image;
        } else {
            TextView label = new TextView(activity);
            label.setText(text);
            label.setTextSize(titleTextSize);
            label.setTextColor(textColor);
            label.setGravity(Gravity.CENTER);
            button = label;
        }
        // The text is the content description in both forms, so the image button still has a
        // spoken label.
        button.setContentDescription(text);
        // At least 48 dp wide, matching the 48 dp height the title bar gives each button.
        button.setMinimumWidth(dp2px(48));
        return button;
    }

    /**
     * A wheel showing the names with the row at selectedIndex picked; a tap picks a row and is
     * passed on to the listener.
     */
    protected ListView makeWheel(List<String> names, int selectedIndex, AdapterView.OnItemClickListener listener) {
        ListView wheel = new ListView(activity);
        // Single choice mode makes the ListView keep one checked position, which the
        // CheckedTextView rows show through their state_checked background.
        wheel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        wheel.setDivider(new ColorDrawable(dividerColor));
        // In pixels, like the top line.
        wheel.setDividerHeight(1);
        wheel.setVerticalScrollBarEnabled(false);
        wheel.setAdapter(new WheelAdapter());
        wheel.setOnItemClickListener(listener);
        // The adapter must already be set, because setWheelItems reads it back from the wheel.
        setWheelItems(wheel, names, selectedIndex);
        return wheel;
    }

    protected void setWheelItems(ListView wheel, List<String> names, int selectedIndex) {
        // The cast holds only for wheels made by makeWheel.
        WheelAdapter adapter = (WheelAdapter) wheel.getAdapter();
        adapter.names = names;
        adapter.notifyDataSetChanged();
        // Clears the old pick first, so a refill never leaves two rows checked; an index at or
        // past the end leaves none checked.
        wheel.clearChoices();
        // With selectedIndex 7 the top row becomes 5, so rows 5 to 9 show with 7 in the middle;
        // for 0 or 1 the top stays at row 0, so the pick sits above the middle.
        if (selectedIndex < names.size()) {
            wheel.setItemChecked(selectedIndex, true);
        }
        // Brings the picked row to the middle of the five shown.
        wheel.setSelection(Math.max(0, selectedIndex - WHEEL_ROWS / 2));
    }

    private int dp2px(int dp) {
        // Converts with the display density and truncates: at density 2.625, 12 dp gives 31.5,
        // stored as 31 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics());
    }

    private class WheelAdapter extends BaseAdapter {

        /**
         * setWheelItems replaces this list rather than copying it; it starts empty, so a wheel not
         * yet filled shows no rows.
         */
        private List<String> names = new ArrayList<>();

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView hands back used rows; styling is applied only when a row is created,
            // and only the text is set on every call.
            CheckedTextView row = (CheckedTextView) convertView;
            if (row == null) {
                row = new CheckedTextView(activity);
                // The same 40 dp as WHEEL_ROW_DP, so five rows fill the wheel.
                row.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(WHEEL_ROW_DP)));
                row.setGravity(Gravity.CENTER);
                row.setTextSize(textSize);
                row.setTextColor(textColor);
                // The checked state goes in before the empty state set, because the first matching
                // entry wins and the empty set matches every row.
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(dividerColor));
                background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
                row.setBackgroundDrawable(background);
            }
            row.setText(names.get(position));
            return row;
        }
    }
}
