/*
 * Connects PersonalDetailActivity's view fields and its click handler to the inflated layout for
 * ButterKnife. bind looks up each view by id in source through the Finder, casts it to the field's
 * type and stores it on target. For the 15 tappable ids it also installs a debounced listener that
 * calls target.click with the tapped view. unbind clears the 16 view fields but leaves the
 * listeners on the views. bind has to run after the layout is inflated, because every lookup here
 * is required.
 */
package com.lanletix.upfitter.controller.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

/**
 * The generic bound lets one binder serve PersonalDetailActivity and any subclass. The fields are
 * written directly, so in the activity they must not be private.
 */
public class PersonalDetailActivity$$ViewBinder<T extends PersonalDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup. Each pair of lines finds a view and then casts it into its field.
    View view;
    // findRequiredView throws when the id is missing from source. The quoted description goes into
    // that error so it names the field that could not be bound.
    view = finder.findRequiredView(source, R.id.image_personal_avatar, "field 'mAvatarImageView'");
    // castView casts to the declared field type. A layout view of another class fails here with
    // the same description in the error.
    target.mAvatarImageView = finder.castView(view, R.id.image_personal_avatar, "field 'mAvatarImageView'");
    view = finder.findRequiredView(source, R.id.text_personal_name, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.text_personal_name, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.text_personal_sex, "field 'mSexTextView'");
    target.mSexTextView = finder.castView(view, R.id.text_personal_sex, "field 'mSexTextView'");
    view = finder.findRequiredView(source, R.id.text_personal_age, "field 'mAgeTextView'");
    target.mAgeTextView = finder.castView(view, R.id.text_personal_age, "field 'mAgeTextView'");
    view = finder.findRequiredView(source, R.id.text_personal_census_register, "field 'mCensusRegisterTextView'");
    target.mCensusRegisterTextView = finder.castView(view, R.id.text_personal_census_register, "field 'mCensusRegisterTextView'");
    view = finder.findRequiredView(source, R.id.text_personal_id_card, "field 'mIdCardTextView'");
    target.mIdCardTextView = finder.castView(view, R.id.text_personal_id_card, "field 'mIdCardTextView'");
    view = finder.findRequiredView(source, R.id.text_personal_address, "field 'mAddressTextView'");
    target.mAddressTextView = finder.castView(view, R.id.text_personal_address, "field 'mAddressTextView'");
    view = finder.findRequiredView(source, R.id.text_personal_worker_type, "field 'mWorkerTypeTextView'");
    target.mWorkerTypeTextView = finder.castView(view, R.id.text_personal_worker_type, "field 'mWorkerTypeTextView'");
    view = finder.findRequiredView(source, R.id.text_personal_worker_age, "field 'mWorkerAgeTextView'");
    target.mWorkerAgeTextView = finder.castView(view, R.id.text_personal_worker_age, "field 'mWorkerAgeTextView'");
    view = finder.findRequiredView(source, R.id.text_personal_price, "field 'mPriceTextView'");
    target.mPriceTextView = finder.castView(view, R.id.text_personal_price, "field 'mPriceTextView'");
    view = finder.findRequiredView(source, R.id.text_personal_add_price, "field 'mAddPriceTextView'");
    target.mAddPriceTextView = finder.castView(view, R.id.text_personal_add_price, "field 'mAddPriceTextView'");
    // The activity adds its five photo slots to this container in code after binding.
    view = finder.findRequiredView(source, R.id.lin_personal_add_image, "field 'mImageContainer'");
    target.mImageContainer = finder.castView(view, R.id.lin_personal_add_image, "field 'mImageContainer'");
    // For views that are both a field and a click target, the description names both uses, so a
    // missing view reports each of them.
    view = finder.findRequiredView(source, R.id.image_personal_add_video, "field 'mVideoImageView' and method 'click'");
    target.mVideoImageView = finder.castView(view, R.id.image_personal_add_video, "field 'mVideoImageView'");
    // ButterKnife's debouncing listener drops clicks that arrive before the main thread re-enables
    // it after the current click. A fast double tap therefore opens only one screen or dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The play label and the cover overlay forward to the same click method, which tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.text_personal_play_video, "field 'mPlayButton' and method 'click'");
    target.mPlayButton = finder.castView(view, R.id.text_personal_play_video, "field 'mPlayButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_personal_add_video_container, "field 'mVideoContainer'");
    target.mVideoContainer = finder.castView(view, R.id.rel_personal_add_video_container, "field 'mVideoContainer'");
    view = finder.findRequiredView(source, R.id.rel_personal_add_video_overlap, "field 'mVideoOverlap' and method 'click'");
    target.mVideoOverlap = finder.castView(view, R.id.rel_personal_add_video_overlap, "field 'mVideoOverlap'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Rows bound only for clicks are looked up but not stored, since the activity has no field for
    // them.
    view = finder.findRequiredView(source, R.id.rel_personal_avatar, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_personal_name, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_personal_id_card, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_personal_address, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_personal_other, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_personal_sex, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_personal_age, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_personal_census_register, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_personal_worker_type, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_personal_worker_age, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_personal_price, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_personal_add_price, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Nulls each view field so target stops holding the views. The click listeners set in bind are
   * not removed, so a click delivered afterwards still calls target.click.
   */
  @Override
  public void unbind(T target) {
    target.mAvatarImageView = null;
    target.mNameTextView = null;
    target.mSexTextView = null;
    target.mAgeTextView = null;
    target.mCensusRegisterTextView = null;
    target.mIdCardTextView = null;
    target.mAddressTextView = null;
    target.mWorkerTypeTextView = null;
    target.mWorkerAgeTextView = null;
    target.mPriceTextView = null;
    target.mAddPriceTextView = null;
    target.mImageContainer = null;
    target.mVideoImageView = null;
    target.mPlayButton = null;
    target.mVideoContainer = null;
    target.mVideoOverlap = null;
  }
}
