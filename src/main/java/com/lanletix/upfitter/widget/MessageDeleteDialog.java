/*
 * Shows a borderless dialog, centred and full width, holding one delete text view. When that view
 * is tapped, the dialog passes the list position given through setPosition to the registered
 * listener. The caller sets the position and the listener before the tap, and the position is
 * passed exactly as stored, which is 0 if it was never set.
 */
package com.lanletix.upfitter.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanletix.upfitter.R;

public class MessageDeleteDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the stored position; while this is null, tapping the delete view does nothing and
     * the dialog stays open.
     */
    OnDeleteViewClickListener onDeleteViewClickListener;

    int position;

    public MessageDeleteDialog(@NonNull Context context) {
        super(context, R.style.DialogNoFrame);
    }

    public interface OnDeleteViewClickListener {
        void onDeleteViewClick(int position);
    }

    public void setOnDeleteViewClickListener(OnDeleteViewClickListener onDeleteViewClickListener) {
        this.onDeleteViewClickListener = onDeleteViewClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_message_layout);
        setCanceledOnTouchOutside(true);
        // The window attributes are changed after setContentView, making the dialog span the
        // screen width and only as tall as its content.
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lay);
        getWindow().setGravity(Gravity.CENTER);
        onWindowAttributesChanged(lay);
        TextView deleteView = (TextView) findViewById(R.id.text_dialog_delete_message);
        deleteView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_dialog_delete_message) {
            if (onDeleteViewClickListener != null) {
                onDeleteViewClickListener.onDeleteViewClick(position);
                // Dismissal sits inside the null check, so without a listener the dialog closes
                // only by an outside touch or by back.
                dismiss();
            }
        }
    }
}
