/*
 * Shows a centered, wrap-content loading dialog with a frame animation and an optional message
 * that is hidden when empty. The AnimationDrawable is loaded by whichever of show and onCreate
 * runs first, and both then use the same drawable. show starts the animation before the dialog
 * appears and dismiss stops it. setMessage may be called before or after creation; the message is
 * stored and applied when onCreate binds the views.
 */
package com.lanletix.upfitter.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletix.upfitter.R;

public class LoadingDialog extends Dialog {
    TextView mMessageTextView;

    ImageView mLoadingImageView;

    AnimationDrawable mAnimationDrawable;

    String mMessage;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
    }

    /**
     * Before onCreate the text view is null, so only mMessage is kept, and onCreate applies it
     * later.
     */
    public void setMessage(String message) {
        mMessage = message;
        if (mMessageTextView != null) {
            if (!TextUtils.isEmpty(message)) {
                mMessageTextView.setVisibility(View.VISIBLE);
                mMessageTextView.setText(message);
            } else {
                mMessageTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_layout);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
        onWindowAttributesChanged(layoutParams);
        mLoadingImageView = (ImageView) findViewById(R.id.image_loading);
        mMessageTextView = (TextView) findViewById(R.id.text_loading);
        // Reuses the drawable loaded by show if present, so the started animation is the one
        // displayed.
        if (mAnimationDrawable == null) {
            mAnimationDrawable = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.animation_loading);
        }
        mLoadingImageView.setImageDrawable(mAnimationDrawable);

        if (!TextUtils.isEmpty(mMessage)) {
            mMessageTextView.setVisibility(View.VISIBLE);
            mMessageTextView.setText(mMessage);
        } else {
            mMessageTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        if (mAnimationDrawable == null) {
            mAnimationDrawable = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.animation_loading);
        }
        // On the first show the views do not exist yet, so onCreate sets the drawable instead.
        if (mLoadingImageView != null) {
            mLoadingImageView.setImageDrawable(mAnimationDrawable);
        }
        // Started before super.show, so the animation is already running when the window appears.
        mAnimationDrawable.start();
        super.show();
    }

    @Override
    public void dismiss() {
        // Stops the frame animation so it does not keep running while the dialog is hidden.
        mAnimationDrawable.stop();
        super.dismiss();
    }
}
