/*
 * Builds a centred confirmation dialog with an optional title, a message, and cancel and OK
 * buttons whose texts and text colors can be set. Each setter caches its value and, once onCreate
 * has looked up the views, also applies it to the view at once. initView then applies whatever was
 * cached before creation, so setters work whether they are called before or after the dialog is
 * shown. Button taps are forwarded to the listener, and neither button closes the dialog itself.
 */
package com.lanletix.upfitter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanletix.upfitter.R;

public class MessageDialog extends Dialog implements View.OnClickListener {

    /**
     * The String and color fields hold setter values until initView can apply them; a color field
     * of 0 means none was set, and the layout's own color stays.
     */
    TextView    mCancelButton;
    TextView    mMessageTextView;
    String      mMessage;
    int         mMessageTextColor;
    String      mCancelText;
    String      mOkText;
    String      mTitle;
    int         mCancelButtonTextColor;
    int         mOkButtonTextColor;
    Activity    mActivity;

    OnItemViewClickListener mOnItemViewClickListener;
    TextView    mOKButton;
    TextView    mTitleTextView;

    public interface OnItemViewClickListener {
        void onCancelButtonClick();

        void onOkButtonClick();
    }

    /**
     * The Activity is kept so the color setters and initView can resolve color resource ids
     * through its Resources.
     */
    public MessageDialog(@NonNull Activity context) {
        super(context, R.style.DialogNoFrame);
        this.mActivity = context;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    /**
     * The view is null until onCreate runs initView, so before that the text is only cached and
     * initView applies it later.
     */
    public void setCancelButtonText(String filterButtonText) {
        this.mCancelText = filterButtonText;
        if (mCancelButton != null) {
            mCancelButton.setText(mCancelText);
        }
    }

    public void setMessage(String message) {
        this.mMessage = message;
        if (mMessageTextView != null) {
            mMessageTextView.setText(mMessage);
        }
    }

    /**
     * This overloads Dialog.setTitle(CharSequence), and a String argument selects this version; a
     * null or empty title hides the title view rather than showing it blank.
     */
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
        if (mTitleTextView != null) {
            if (!TextUtils.isEmpty(this.mTitle)) {
                mTitleTextView.setText(this.mTitle);
                mTitleTextView.setVisibility(View.VISIBLE);
            } else {
                mTitleTextView.setVisibility(View.GONE);
            }
        }
    }

    public void setOkButtonText(String okText) {
        this.mOkText = okText;
        if (mOKButton != null) {
            mOKButton.setText(mOkText);
        }
    }

    public void setMessageTextColor(@ColorRes int messageColorRes) {
        this.mMessageTextColor = messageColorRes;
        if (mMessageTextView != null) {
            // The argument is a color resource id, not a color value; getColor turns it into the
            // actual color.
            mMessageTextView.setTextColor(mActivity.getResources().getColor(mMessageTextColor));
        }
    }

    public void setCancelButtonTextColor(@ColorRes int buttonTextColorRes) {
        this.mCancelButtonTextColor = buttonTextColorRes;
        if (mCancelButton != null) {
            mCancelButton.setTextColor(mActivity.getResources().getColor(mCancelButtonTextColor));
        }
    }

    public void setOkButtonTextColor(@ColorRes int okButtonTextColor) {
        this.mOkButtonTextColor = okButtonTextColor;
        if (mOKButton!= null) {
            mOKButton.setTextColor(mActivity.getResources().getColor(mOkButtonTextColor));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_layout);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Both dimensions are WRAP_CONTENT, so the dialog sizes to its content while
        // Gravity.CENTER keeps it centred.
        lay.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lay);
        getWindow().setGravity(Gravity.CENTER);
        onWindowAttributesChanged(lay);
        initView();
    }

    private void initView() {
        mCancelButton = (TextView) findViewById(R.id.button_dialog_message_cancel);
        mMessageTextView = (TextView) findViewById(R.id.text_dialog_message_info);
        mOKButton = (TextView) findViewById(R.id.button_dialog_message_ok);
        mTitleTextView = (TextView) findViewById(R.id.text_dialog_message_title);

        // A zero check stands for "not set", so a color id of 0 can never be applied here.
        if (mOkButtonTextColor != 0) {
            mOKButton.setTextColor(mActivity.getResources().getColor(mOkButtonTextColor));
        }
        if (mMessageTextColor != 0) {
            mMessageTextView.setTextColor(mActivity.getResources().getColor(mMessageTextColor));
        }
        if (mCancelButtonTextColor != 0) {
            mCancelButton.setTextColor(mActivity.getResources().getColor(mCancelButtonTextColor));
        }
        // A null or empty cached text leaves the layout's default text in place, whereas the
        // setters called after creation apply even empty values.
        if (!TextUtils.isEmpty(mCancelText)) {
            mCancelButton.setText(this.mCancelText);
        }
        if (!TextUtils.isEmpty(mOkText)) {
            mOKButton.setText(this.mOkText);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            mMessageTextView.setText(this.mMessage);
        }
        // Same rule as setTitle: the title view is only visible when there is non-empty text to
        // show.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText(mTitle);
            mTitleTextView.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setVisibility(View.GONE);
        }

        mCancelButton.setOnClickListener(this);
        mOKButton.setOnClickListener(this);
    }

    /**
     * Neither branch dismisses, so the listener has to close the dialog itself if it should close
     * after a choice.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_dialog_message_cancel) {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onCancelButtonClick();
            }
        } else if (v.getId() == R.id.button_dialog_message_ok) {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onOkButtonClick();
            }
        }
    }
}
