/*
 * Shows a bottom-anchored dialog, half the screen tall, that lists coupons in a vertical
 * RecyclerView. Row 0 reads as the no-coupon choice, and every other non-null row reads as a
 * spend-X-save-Y offer. The caller builds it with an Activity, supplies the list through
 * setCouponList and a listener, then shows it; onCreate sizes the window and initView wires the
 * adapter. Tapping an unselected row's check image stores that position in mCheckedPosition, tells
 * the listener the position and Coupon, and dismisses the dialog. mCheckedPosition is shared by
 * the click handler and binding, so a later show highlights the last pick.
 */
package com.lanletix.upfitter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.entity.Coupon;

import java.util.List;

/**
 * 优惠卷选择Dialog
 */
public class CouponDialog extends Dialog {
    /**
     * Kept separately so onCreate can measure the screen height against the Activity.
     */
    Activity mActivity;

    /**
     * 所有的优惠卷列表
     */
    List<Coupon> mCouponList;

    /**
     * 当前选择的优惠卷
     */
    int mCheckedPosition;

    RecyclerView mRecyclerView;

    ImageView mCancelButton;

    TextView mTitleTextView;

    /**
     * Created in initView, so it is null until the dialog's onCreate has run.
     */
    MyAdapter mAdapter;

    OnCouponDialogItemClickListener mOnCouponDialogItemClickListener;

    public CouponDialog(@NonNull Activity context) {
        super(context, R.style.DialogNoFrame);
        mActivity = context;
    }

    /**
     * Before onCreate only the reference is stored; afterwards the whole list is rebound.
     * mCheckedPosition is not reset, so after a shorter list arrives it can fall outside it and
     * then no row shows selected.
     */
    public void setCouponList(List<Coupon> couponList) {
        mCouponList = couponList;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnCouponDialogItemClickListener(OnCouponDialogItemClickListener onCouponDialogItemClickListener) {
        mOnCouponDialogItemClickListener = onCouponDialogItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_radio_button_layout);
        setCanceledOnTouchOutside(true);
        // The window is widened to full width and given half the screen height, pinned to the
        // bottom; e.g. a 1920 px screen gives a 960 px tall sheet.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = DimensionTool.getScreenHeight(mActivity) / 2;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        onWindowAttributesChanged(layoutParams);
        // Must follow setContentView, because findViewById only searches the inflated layout.
        initView();
    }

    private void initView() {
        mCancelButton = (ImageView) findViewById(R.id.image_dialog_radio_button_cancel);
        mTitleTextView = (TextView) findViewById(R.id.text_dialog_radio_button_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_dialog_radio_button);
        mTitleTextView.setText("请选择优惠券");
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The adapter reads mCouponList at bind time, so later list changes need only
        // notifyDataSetChanged.
        mAdapter = new MyAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_coupon_layout, parent, false);
            return new MyViewHolder(item);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // A null list, or a position at or past its size, leaves the recycled holder
            // untouched.
            if (mCouponList != null && position < mCouponList.size()) {
                final Coupon coupon = mCouponList.get(position);
                if (coupon != null) {
                    // Index 0 is the no-coupon choice whatever its Coupon holds; e.g. a Coupon
                    // with term 100 and coupon 20 at index 1 reads 满100元减20元.
                    if (position == 0) {
                        holder.nameTextView.setText("不使用优惠券");
                    } else if (coupon != null) {
                        holder.nameTextView.setText("满" + coupon.getTerm() + "元减" + coupon.getCoupon() + "元");
                    } else {
                        holder.nameTextView.setText("");
                    }
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the row already shown as selected does nothing. Any other
                            // tap stores the choice, rebinds all rows so only this one shows
                            // selected, passes position and Coupon to the listener, then closes
                            // the dialog.
                            if (!v.isSelected()) {
                                v.setSelected(true);
                                mCheckedPosition = position;
                                notifyDataSetChanged();
                                if (mOnCouponDialogItemClickListener != null) {
                                    mOnCouponDialogItemClickListener.onCouponDialogItemClick(position, coupon);
                                }
                                dismiss();
                            }
                        }
                    });
                } else {
                    // A null entry blanks the row, drops its click handler and sets the stored
                    // choice back to 0, the no-coupon row.
                    holder.nameTextView.setText("");
                    holder.checkBox.setOnClickListener(null);
                    mCheckedPosition = 0;
                }
                // Selected state is set on every bind because a recycled holder keeps the previous
                // row's state.
                if (position == mCheckedPosition) {
                    holder.checkBox.setSelected(true);
                } else {
                    holder.checkBox.setSelected(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mCouponList == null ? 0 : mCouponList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView checkBox;
            TextView nameTextView;

            public MyViewHolder(View itemView) {
                super(itemView);
                nameTextView = (TextView) itemView.findViewById(R.id.text_item_dialog_coupon_name);
                checkBox = (ImageView) itemView.findViewById(R.id.checkbox_item_dialog_coupon);
            }
        }
    }

    /**
     * Called once per pick, before the dialog dismisses, with the list index (0 being the
     * no-coupon row) and its Coupon.
     */
    public interface OnCouponDialogItemClickListener {

        void onCouponDialogItemClick(int position, Coupon coupon);
    }
}
