/*
 * Bottom dialog offering gallery, camera and cancel choices. In onCreate it sets its layout,
 * stretches the window to full width at the bottom, then wires the three text views to itself.
 * onClick forwards the choice to an optional OnVideoDialogItemViewClickListener, passing the code
 * from setRequestCode to the gallery and camera callbacks, and then dismisses.
 */
package com.lanletix.upfitter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanletix.upfitter.R;

public class VideoDialog extends Dialog implements View.OnClickListener {
    TextView mCameraButton, mGalleryButton, mCancelButton;
    Activity mActivity;
    /**
     * Stays 0 unless setRequestCode runs; it is passed unchanged to the gallery and camera
     * callbacks, while the cancel callback takes none.
     */
    int mRequestCode;
    OnVideoDialogItemViewClickListener mOnItemViewClickListener;

    public VideoDialog(@NonNull Activity context) {
        super(context, R.style.DialogNoFrame);
        mActivity = context;
    }

    public void setOnItemViewClickListener(OnVideoDialogItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_layout);
        // A touch outside closes the dialog without going through onClick, so the listener's
        // cancel callback is not called in that case.
        setCanceledOnTouchOutside(true);
        // window settings: full width, anchored to the bottom
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        onWindowAttributesChanged(layoutParams);
        // Must follow setContentView, because initView looks the buttons up in the inflated layout
        // and would find nothing before it.
        initView();
    }

    private void initView() {
        mCancelButton = (TextView) findViewById(R.id.text_dialog_photo_cancel);
        mGalleryButton = (TextView) findViewById(R.id.text_dialog_photo_gallery);
        mCameraButton = (TextView) findViewById(R.id.text_dialog_photo_camera);

        mCancelButton.setOnClickListener(this);
        mGalleryButton.setOnClickListener(this);
        mCameraButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_dialog_photo_gallery) {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onVideoDialogGalleryButtonClick(mRequestCode);
            }
        } else if (v.getId() == R.id.text_dialog_photo_camera) {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onVideoDialogCameraButtonClick(mRequestCode);
            }
        } else if (v.getId() == R.id.text_dialog_photo_cancel) {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onVideoDialogCancelButtonClick();
            }
        }
        // Runs on every click, listener or not, so each choice closes the dialog once its callback
        // returns.
        dismiss();
    }

    public interface OnVideoDialogItemViewClickListener {
        void onVideoDialogGalleryButtonClick(int requestCode);

        void onVideoDialogCameraButtonClick(int requestCode);

        void onVideoDialogCancelButtonClick();
    }

}
