/*
 * Binds the four views of CompanyImageActivity to its fields and routes a click on any of them to
 * its lick method, which tells them apart by view id. Each view is looked up in the source, cast
 * to the field's type and given a debouncing click listener. The debouncing drops clicks that
 * follow too closely, so a quick double tap is less likely to open the photo dialog twice or
 * submit twice. unbind clears the same four fields.
 */
package com.lanletix.upfitter.controller.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class CompanyImageActivity$$ViewBinder<T extends CompanyImageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent from the layout, and the message names the
        // field and method for that error; the same lookup repeats below for each bound view.
        view = finder.findRequiredView(source, R.id.image_company_image_shop, "field 'mShopImageView' and method 'lick'");
        target.mShopImageView = finder.castView(view, R.id.image_company_image_shop, "field 'mShopImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.image_company_image_id_card, "field 'mIdCardImageView' and method 'lick'");
        target.mIdCardImageView = finder.castView(view, R.id.image_company_image_id_card, "field 'mIdCardImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.image_company_image_business_license, "field 'mBusinerssLiscenseImage' and method 'lick'");
        target.mBusinerssLiscenseImage = finder.castView(view, R.id.image_company_image_business_license, "field 'mBusinerssLiscenseImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_company_image, "field 'mSubmitButton' and method 'lick'");
        target.mSubmitButton = finder.castView(view, R.id.button_company_image, "field 'mSubmitButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
    }

    /**
     * Nulls each field that bind set, so the activity no longer holds those views.
     */
    @Override
    public void unbind(T target) {
        target.mShopImageView = null;
        target.mIdCardImageView = null;
        target.mBusinerssLiscenseImage = null;
        target.mSubmitButton = null;
    }
}
