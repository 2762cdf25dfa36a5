/*
 * Offers cancel, gallery and camera actions in a full-width dialog at the bottom of the screen.
 * Each tap is forwarded to the listener, with the stored request code for gallery and camera, and
 * every tap then closes the dialog.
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

public class PhotoDialog extends Dialog implements View.OnClickListener {

    TextView mCancelButton;
    TextView mGalleryButton;
    TextView mCameraButton;
    Activity mActivity;

    OnItemViewClickListener mOnItemViewClickListener;
    /**
     * Defaults to 0 and is handed unchanged to the gallery and camera callbacks, so a caller can
     * tell apart results for different requests.
     */
    int mRequestCode;

    public interface OnItemViewClickListener {
        void onCancelButtonClick();

        void onGalleryButtonClick(int requestCode);

        void onCameraButtonClick(int requestCode);
    }

    public PhotoDialog(@NonNull Activity context) {
        super(context, R.style.DialogNoFrame);
        this.mActivity = context;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    /**
     * This must be called before the tap for the code to reach the callback, because it is read
     * only inside onClick.
     */
    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_layout);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lay);
        // Width MATCH_PARENT with Gravity.BOTTOM pins the dialog as a sheet along the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        onWindowAttributesChanged(lay);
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
                mOnItemViewClickListener.onGalleryButtonClick(mRequestCode);
            }
        } else if (v.getId() == R.id.text_dialog_photo_camera) {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onCameraButtonClick(mRequestCode);
            }
        } else if (v.getId() == R.id.text_dialog_photo_cancel) {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onCancelButtonClick();
            }
        }
        // This runs after whichever callback fired, and also when no listener is set, so any of
        // the three buttons always closes the dialog.
        dismiss();
    }
}
