/*
 * Shows the signed-in user's coupons as a list, with one row for each coupon unit the user holds.
 * onRequest fetches the coupons for the user stored in preferences. It expands each record into as
 * many rows as its num count, then hands the list to dispatchResult. The page argument is not
 * passed on, because the fetch is always made with 0. onBindView fills a row with the amount, the
 * title, the minimum spend and a start-to-end date range. mUser is loaded in onStart, so a request
 * with no saved user gets an empty list.
 */
package com.lanletix.upfitter.controller.me;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.tool.DateTimeTool;
import com.lanletix.common.view.DividerItemDecoration;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseListFragment;
import com.lanletix.upfitter.entity.Coupon;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;

public class CouponListFragment extends BaseListFragment<Coupon> {

    /**
     * The arguments Bundle is empty, and nothing reads from it.
     */
    public static CouponListFragment newInstance(){
        Bundle args = new Bundle();

        CouponListFragment fragment = new CouponListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tapping a row does nothing.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Coupon coupon) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on each start, so a user saved or removed elsewhere applies to the next
        // request.
        mUser = SharedPreferencesTool.getUser(getContext().getApplicationContext());
    }

    User mUser;

    @Override
    public void onRequest(int page) {
        // With no saved user, no network call is made, and the list receives an empty result at
        // once.
        if (mUser == null) {
            List<Coupon> coupons = new ArrayList();

            dispatchResult(coupons);
        } else {
            Api.getInstance().fetchCoupon(String.valueOf(mUser.getUid()), 0, new Callback<List<Coupon>>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<List<Coupon>> response) {
                    // A new list is built for every response. On failure it stays empty, so the
                    // list still gets a result after the toast.
                    List<Coupon> couponList = new ArrayList<>();
                    if (isSuccess) {
                        if (response.data != null && response.data.size() > 0) {
                            for (Coupon coupon : response.data) {
                                // A null record, or one with no num, is skipped. A num of 0 also
                                // adds no rows.
                                if (coupon == null || TextUtils.isEmpty(coupon.getNum())) {
                                    continue;
                                }
                                // A record with num 3 becomes three separate rows. Each copy
                                // carries the id, amount, dates, term, title and uid, but not num.
                                int num = Integer.parseInt(coupon.getNum());
                                for (int i = 0; i < num; i++) {
                                    Coupon newCoupon = new Coupon();
                                    newCoupon.setId(coupon.getId());
                                    newCoupon.setCoupon(coupon.getCoupon());
                                    newCoupon.setEndtime(coupon.getEndtime());
                                    newCoupon.setInputtime(coupon.getInputtime());
                                    newCoupon.setStarttime(coupon.getStarttime());
                                    newCoupon.setTerm(coupon.getTerm());
                                    newCoupon.setTitle(coupon.getTitle());
                                    newCoupon.setUid(coupon.getUid());
                                    couponList.add(newCoupon);
                                }
                            }
                        }
                    } else {
                        showToast(msg);
                    }

                    dispatchResult(couponList);
                }
            });
        }
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_coupon_list;
    }

    @Override
    public void onBindView(ViewHolder holder, Coupon item, int position) {
        // A null item gets the unenabled background and blank texts. Both branches set every text,
        // because a recycled row could otherwise show old values.
        RelativeLayout leftContainer = (RelativeLayout) holder.getView(R.id.rel_item_coupon_lift_container);
        if (null != item) {
            leftContainer.setBackgroundResource(R.drawable.icon_coupon_enabled);
            holder.setText(R.id.text_item_coupon_price, String.valueOf(item.getCoupon()));
            holder.setText(R.id.text_item_coupon_title, item.getTitle());
            holder.setText(R.id.text_item_coupon_info, "满" + String.valueOf(item.getTerm()) + "元可用");
            // Times arrive as strings of milliseconds. An empty value stays 0 and leaves its side
            // of the range blank, so a coupon with only a start time shows "yyyy-MM-dd至" with
            // nothing after it.
            long startMills = 0, endMills = 0;
            String startTime = "", endTime = "";
            if (!TextUtils.isEmpty(item.getStarttime())) {
                startMills = Long.parseLong(item.getStarttime());
            }
            if (!TextUtils.isEmpty(item.getEndtime())) {
                endMills = Long.parseLong(item.getEndtime());
            }
            if (startMills > 0) {
                startTime = DateTimeTool.formatTimeWithPattern(startMills, "yyyy-MM-dd");
            }
            if (endMills > 0) {
                endTime = DateTimeTool.formatTimeWithPattern(endMills, "yyyy-MM-dd");
            }

            holder.setText(R.id.text_item_coupon_date, startTime + "至" + endTime);
        } else {
            leftContainer.setBackgroundResource(R.drawable.icon_coupon_unenabled);
            holder.setText(R.id.text_item_coupon_price, "");
            holder.setText(R.id.text_item_coupon_title, "");
            holder.setText(R.id.text_item_coupon_info, "");
            holder.setText(R.id.text_item_coupon_date, "");
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(), getResources().getDrawable(R.drawable.shape_recycler_view_divider_tran_8), 1);
    }
}
