/*
 * A two-view TextSwitcher that animates each new message in. setText writes into the hidden child,
 * then showNext plays the in-animation on it and the out-animation on the visible one. The factory
 * supplies both children, and the animations are translations measured in the view's own height.
 */
package com.lanletix.upfitter.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 消息滚动: 每次 setText 时旧文字向上移出, 新文字自下方移入.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long ANIMATION_DURATION = 300;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // RELATIVE_TO_SELF fractions: 1 to 0 brings the new text up from one full height below,
        // and 0 to -1 carries the old text one height up, both over 300 ms.
        setInAnimation(createAnimation(1f, 0f));
        setOutAnimation(createAnimation(0f, -1f));
    }

    private Animation createAnimation(float fromYDelta, float toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    /**
     * 新文字写入下一个 TextView 后切换过去; 下一个由 getDisplayedChild() 得出, 与 showNext() 用同一个下标.
     */
    @Override
    public void setText(CharSequence text) {
        // With two children, the hidden one is index 1 while 0 is shown, and the reverse; showNext
        // then moves to it, wrapping back to 0 after 1.
        TextView next = (TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0);
        next.setText(text);
        showNext();
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }
}
