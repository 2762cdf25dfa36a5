/*
 * Binds the views of a RegisterActivity's layout to the activity's fields and routes their clicks
 * back to it, following ButterKnife's ViewBinder contract. bind looks up each view by id in the
 * source through the Finder and casts it to the field's declared type. Eight of those views get a
 * click listener, and every listener forwards to the activity's single click(View) method, which
 * tells the views apart by id. unbind nulls every field that bind assigned. bind must run after
 * the layout is inflated and before the activity uses any of these fields.
 */
package com.lanletix.upfitter.controller.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The quoted text passed with each lookup names the field or method the view is for, and the
     * Finder puts it in its error when a required view is missing. findRequiredView fails instead
     * of returning null, so a layout without one of these ids breaks here rather than later.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // castView converts the found View to the type of the field being assigned, so a layout
        // widget of an incompatible type fails at bind time.
        view = finder.findRequiredView(source, R.id.edit_register_phone, "field 'mPhoneEditText'");
        target.mPhoneEditText = finder.castView(view, R.id.edit_register_phone, "field 'mPhoneEditText'");
        view = finder.findRequiredView(source, R.id.edit_register_code, "field 'mMessageCodeEditText'");
        target.mMessageCodeEditText = finder.castView(view, R.id.edit_register_code, "field 'mMessageCodeEditText'");
        view = finder.findRequiredView(source, R.id.edit_register_password, "field 'mPasswordEditText'");
        target.mPasswordEditText = finder.castView(view, R.id.edit_register_password, "field 'mPasswordEditText'");
        view = finder.findRequiredView(source, R.id.edit_register_recommendation_code, "field 'mRecommendationEditText'");
        target.mRecommendationEditText = finder.castView(view, R.id.edit_register_recommendation_code, "field 'mRecommendationEditText'");
        // The underline views are stored as plain View fields, so no cast is needed; the activity
        // only changes their background colour.
        view = finder.findRequiredView(source, R.id.line_register_phone, "field 'mPhoneLine'");
        target.mPhoneLine = view;
        view = finder.findRequiredView(source, R.id.line_register_code, "field 'mCodeLine'");
        target.mCodeLine = view;
        view = finder.findRequiredView(source, R.id.line_register_password, "field 'mPasswordLine'");
        target.mPasswordLine = view;
        view = finder.findRequiredView(source, R.id.line_register_recommendation_code, "field 'mRecommendationLine'");
        target.mRecommendationLine = view;
        view = finder.findRequiredView(source, R.id.image_register_phone_clear, "field 'mPhoneClearButton' and method 'click'");
        target.mPhoneClearButton = finder.castView(view, R.id.image_register_phone_clear, "field 'mPhoneClearButton'");
        // DebouncingOnClickListener suppresses rapid repeated clicks and calls doClick only for
        // the ones it lets through, so one fast double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                // target is the final bind parameter captured by the anonymous listener, so the
                // listener keeps a reference to the activity for as long as the view holds the
                // listener.
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.image_register_code_clear, "field 'mMessageCodeClearButton' and method 'click'");
        target.mMessageCodeClearButton = finder.castView(view, R.id.image_register_code_clear, "field 'mMessageCodeClearButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.image_register_password_clear, "field 'mPasswordClearButton' and method 'click'");
        target.mPasswordClearButton = finder.castView(view, R.id.image_register_password_clear, "field 'mPasswordClearButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.image_register_recommendation_code_clear, "field 'mRecommendationClearButton' and method 'click'");
        target.mRecommendationClearButton = finder.castView(view, R.id.image_register_recommendation_code_clear, "field 'mRecommendationClearButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_register_get_code, "field 'mGetCodeButton' and method 'click'");
        target.mGetCodeButton = finder.castView(view, R.id.button_register_get_code, "field 'mGetCodeButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_register, "field 'mRegisterButton' and method 'click'");
        target.mRegisterButton = finder.castView(view, R.id.button_register, "field 'mRegisterButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_register_agree, "field 'mAgreeCheckbox' and method 'click'");
        target.mAgreeCheckbox = finder.castView(view, R.id.text_register_agree, "field 'mAgreeCheckbox'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.click(p0);
            }
        });
        // The protocol text has no field, only a click handler, which is why unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.text_register_protocol, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.click(p0);
            }
        });
    }

    /**
     * Clears the fifteen view fields assigned in bind. The click listeners stay attached to the
     * views, so they still point at the target until the views themselves are released.
     */
    @Override public void unbind(T target) {
        target.mPhoneEditText = null;
        target.mMessageCodeEditText = null;
        target.mPasswordEditText = null;
        target.mRecommendationEditText = null;
        target.mPhoneLine = null;
        target.mCodeLine = null;
        target.mPasswordLine = null;
        target.mRecommendationLine = null;
        target.mPhoneClearButton = null;
        target.mMessageCodeClearButton = null;
        target.mPasswordClearButton = null;
        target.mRecommendationClearButton = null;
        target.mGetCodeButton = null;
        target.mRegisterButton = null;
        target.mAgreeCheckbox = null;
    }
}
