/*
 * Connects AffirmOrderActivity's six view fields and its click handler to the views found in a
 * given source. bind looks up each id, casts the view into the matching field, and attaches a
 * debouncing listener to four views that all forward to target.click. unbind clears only the six
 * fields. bind needs the layout holding these ids to be in place first, since every lookup is
 * required.
 */
package com.lanletix.upfitter.controller.shoppingcart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class AffirmOrderActivity$$ViewBinder<T extends AffirmOrderActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, citing the quoted field description, when the id is absent from
        // source, so every bound id must exist in the layout; castView then converts the view to
        // the field's declared type.
        view = finder.findRequiredView(source, R.id.recycler_view_affirm_order, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view_affirm_order, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.text_affirm_order_worker_count, "field 'mWokerCountTextView'");
        target.mWokerCountTextView = finder.castView(view, R.id.text_affirm_order_worker_count, "field 'mWokerCountTextView'");
        view = finder.findRequiredView(source, R.id.text_affirm_order_coupon, "field 'mCouponNameTextView'");
        target.mCouponNameTextView = finder.castView(view, R.id.text_affirm_order_coupon, "field 'mCouponNameTextView'");
        view = finder.findRequiredView(source, R.id.text_affirm_order_coupon_price, "field 'mCouponPriceTextView'");
        target.mCouponPriceTextView = finder.castView(view, R.id.text_affirm_order_coupon_price, "field 'mCouponPriceTextView'");
        view = finder.findRequiredView(source, R.id.text_affirm_order_pay_type, "field 'mPayTypeTextView'");
        target.mPayTypeTextView = finder.castView(view, R.id.text_affirm_order_pay_type, "field 'mPayTypeTextView'");
        view = finder.findRequiredView(source, R.id.text_affirm_order_money, "field 'mSumMoneyTextView'");
        target.mSumMoneyTextView = finder.castView(view, R.id.text_affirm_order_money, "field 'mSumMoneyTextView'");
        // The coupon, pay type and worker count rows and the buy button all share one handler, and
        // target.click tells them apart by view id. DebouncingOnClickListener ignores clicks that
        // come in quick succession, so a fast double tap on buy reaches click once.
        view = finder.findRequiredView(source, R.id.rel_affirm_order_coupon, "method 'click'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.click(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.rel_affirm_order_pay_type, "method 'click'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.click(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.rel_affirm_order_worker_count, "method 'click'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.click(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.button_affirm_order_buy, "method 'click'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.click(p0);
                    }
                }
        );
    }

    /**
     * Only the field references are cleared here; the click listeners set in bind stay on their
     * views and still refer to target.
     */
    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mWokerCountTextView = null;
        target.mCouponNameTextView = null;
        target.mCouponPriceTextView = null;
        target.mPayTypeTextView = null;
        target.mSumMoneyTextView = null;
    }
}
