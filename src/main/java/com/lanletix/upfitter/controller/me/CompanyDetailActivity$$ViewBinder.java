/*
 * Connects CompanyDetailActivity's seven view fields and six tappable rows to the inflated layout,
 * and disconnects the fields again. In bind, the finder looks up each id in source, casts the view
 * to the field's type and assigns it to target. Then every row gets a debounced listener that
 * forwards to the same target.click. This must run before the activity reads any of these fields.
 * Unbind nulls the fields, but the row listeners stay on their views.
 */
package com.lanletix.upfitter.controller.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class CompanyDetailActivity$$ViewBinder<T extends com.lanletix.upfitter.controller.me.CompanyDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The description string after each id names the field
    // or method, so a failed lookup or cast reports which binding broke.
    View view;
    // findRequiredView fails the bind when the id is absent from the layout, so each id here must
    // exist in the inflated content view.
    view = finder.findRequiredView(source, R.id.image_company_avatar, "field 'mAvatarImageView'");
    target.mAvatarImageView = finder.castView(view, R.id.image_company_avatar, "field 'mAvatarImageView'");
    view = finder.findRequiredView(source, R.id.text_company_name, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.text_company_name, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.text_company_sex, "field 'mSexTextView'");
    target.mSexTextView = finder.castView(view, R.id.text_company_sex, "field 'mSexTextView'");
    view = finder.findRequiredView(source, R.id.text_company_phone, "field 'mPhoneTextView'");
    target.mPhoneTextView = finder.castView(view, R.id.text_company_phone, "field 'mPhoneTextView'");
    view = finder.findRequiredView(source, R.id.text_company_census_register, "field 'mCensusRegisterTextView'");
    target.mCensusRegisterTextView = finder.castView(view, R.id.text_company_census_register, "field 'mCensusRegisterTextView'");
    view = finder.findRequiredView(source, R.id.text_company_id_card, "field 'mIdCardTextView'");
    target.mIdCardTextView = finder.castView(view, R.id.text_company_id_card, "field 'mIdCardTextView'");
    view = finder.findRequiredView(source, R.id.text_company_type, "field 'mTypeTextView'");
    target.mTypeTextView = finder.castView(view, R.id.text_company_type, "field 'mTypeTextView'");
    view = finder.findRequiredView(source, R.id.rel_company_avatar, "method 'click'");
    // All six rows share the single target.click(View), which tells them apart by id.
    // DebouncingOnClickListener ignores a quick repeat tap until the main thread re-enables it, so
    // one tap cannot start two screens or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_company_name, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_company_id_card, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_company_sex, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_company_census_register, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_company_type, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared. Calling click after unbind would still reach target, but code
    // that touches these views would then dereference null.
    target.mAvatarImageView = null;
    target.mNameTextView = null;
    target.mSexTextView = null;
    target.mPhoneTextView = null;
    target.mCensusRegisterTextView = null;
    target.mIdCardTextView = null;
    target.mTypeTextView = null;
  }
}
