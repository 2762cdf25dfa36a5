/*
 * Wires the home header holder's view fields to views found under a root. bind looks up each id in
 * the source and stores the view cast to the field's type, and unbind sets the same fields back to
 * null. The header holder calls bind from its constructor before it touches any of these fields,
 * so each field is filled by the time the sizing code reads it. Fields are written one after
 * another into the same target, and a single local View is reused between lookups.
 */
package com.lanletix.upfitter.controller.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.upfitter.R;

public class HomeFragment$HeaderViewHolder$$ViewBinder<T extends HomeFragment.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with the given description when an id is absent from the source. bind
     * therefore either fills every listed field or stops at the first missing view, and fields
     * earlier in the order keep the values already written.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair first locates the view and then casts it; the quoted field name serves only to
        // describe the field in a failure message.
        view = finder.findRequiredView(source, R.id.slider_home_header, "field 'mSimpleSliderLayout'");
        target.mSimpleSliderLayout = finder.castView(view, R.id.slider_home_header, "field 'mSimpleSliderLayout'");
        view = finder.findRequiredView(source, R.id.page_indicator, "field 'mSpringIndicator'");
        target.mSpringIndicator = finder.castView(view, R.id.page_indicator, "field 'mSpringIndicator'");
        view = finder.findRequiredView(source, R.id.lin_home_header, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.lin_home_header, "field 'mContainer'");
        view = finder.findRequiredView(source, R.id.text_home_menu_base, "field 'mBaseMenuTextView'");
        target.mBaseMenuTextView = finder.castView(view, R.id.text_home_menu_base, "field 'mBaseMenuTextView'");
        view = finder.findRequiredView(source, R.id.text_home_menu_other, "field 'mOtherMenuTextView'");
        target.mOtherMenuTextView = finder.castView(view, R.id.text_home_menu_other, "field 'mOtherMenuTextView'");
        view = finder.findRequiredView(source, R.id.auto_text_view, "field 'mAutoTextView'");
        target.mAutoTextView = finder.castView(view, R.id.auto_text_view, "field 'mAutoTextView'");
        view = finder.findRequiredView(source, R.id.recycler_view_home_menu, "field 'mMenuRecyclerView'");
        target.mMenuRecyclerView = finder.castView(view, R.id.recycler_view_home_menu, "field 'mMenuRecyclerView'");
        // The ranking block has three slots numbered 1 to 3. Each slot has a container, a count
        // text, a type text and a name text, bound here slot by slot.
        view = finder.findRequiredView(source, R.id.rel_home_header_ranking_list_1, "field 'mRankingListContainer1'");
        target.mRankingListContainer1 = finder.castView(view, R.id.rel_home_header_ranking_list_1, "field 'mRankingListContainer1'");
        view = finder.findRequiredView(source, R.id.text_home_company_list_count_1, "field 'mRankingListInfoTextView1'");
        target.mRankingListInfoTextView1 = finder.castView(view, R.id.text_home_company_list_count_1, "field 'mRankingListInfoTextView1'");
        view = finder.findRequiredView(source, R.id.text_home_company_list_other_1, "field 'mRankingListTypeTextView1'");
        target.mRankingListTypeTextView1 = finder.castView(view, R.id.text_home_company_list_other_1, "field 'mRankingListTypeTextView1'");
        view = finder.findRequiredView(source, R.id.text_home_company_list_name_1, "field 'mRankingListNameTextView1'");
        target.mRankingListNameTextView1 = finder.castView(view, R.id.text_home_company_list_name_1, "field 'mRankingListNameTextView1'");
        view = finder.findRequiredView(source, R.id.rel_home_header_ranking_list_2, "field 'mRankingListContainer2'");
        target.mRankingListContainer2 = finder.castView(view, R.id.rel_home_header_ranking_list_2, "field 'mRankingListContainer2'");
        view = finder.findRequiredView(source, R.id.text_home_company_list_count_2, "field 'mRankingListInfoTextView2'");
        target.mRankingListInfoTextView2 = finder.castView(view, R.id.text_home_company_list_count_2, "field 'mRankingListInfoTextView2'");
        view = finder.findRequiredView(source, R.id.text_home_company_list_other_2, "field 'mRankingListTypeTextView2'");
        target.mRankingListTypeTextView2 = finder.castView(view, R.id.text_home_company_list_other_2, "field 'mRankingListTypeTextView2'");
        view = finder.findRequiredView(source, R.id.text_home_company_list_name_2, "field 'mRankingListNameTextView2'");
        target.mRankingListNameTextView2 = finder.castView(view, R.id.text_home_company_list_name_2, "field 'mRankingListNameTextView2'");
        view = finder.findRequiredView(source, R.id.rel_home_header_ranking_list_3, "field 'mRankingListContainer3'");
        target.mRankingListContainer3 = finder.castView(view, R.id.rel_home_header_ranking_list_3, "field 'mRankingListContainer3'");
        view = finder.findRequiredView(source, R.id.text_home_company_list_count_3, "field 'mRankingListInfoTextView3'");
        target.mRankingListInfoTextView3 = finder.castView(view, R.id.text_home_company_list_count_3, "field 'mRankingListInfoTextView3'");
        view = finder.findRequiredView(source, R.id.text_home_company_list_other_3, "field 'mRankingListTypeTextView3'");
        target.mRankingListTypeTextView3 = finder.castView(view, R.id.text_home_company_list_other_3, "field 'mRankingListTypeTextView3'");
        view = finder.findRequiredView(source, R.id.text_home_company_list_name_3, "field 'mRankingListNameTextView3'");
        target.mRankingListNameTextView3 = finder.castView(view, R.id.text_home_company_list_name_3, "field 'mRankingListNameTextView3'");
        // The three slot images come after all the texts. Image 1 goes with container 1 and so on,
        // matching the slot that the holder fills from the first, second and third company order.
        view = finder.findRequiredView(source, R.id.image_home_company_list_1, "field 'mRankingListTypeImageView1'");
        target.mRankingListTypeImageView1 = finder.castView(view, R.id.image_home_company_list_1, "field 'mRankingListTypeImageView1'");
        view = finder.findRequiredView(source, R.id.image_home_company_list_2, "field 'mRankingListTypeImageView2'");
        target.mRankingListTypeImageView2 = finder.castView(view, R.id.image_home_company_list_2, "field 'mRankingListTypeImageView2'");
        view = finder.findRequiredView(source, R.id.image_home_company_list_3, "field 'mRankingListTypeImageView3'");
        target.mRankingListTypeImageView3 = finder.castView(view, R.id.image_home_company_list_3, "field 'mRankingListTypeImageView3'");
        // The remaining views are ones the holder registers clicks on or resizes at runtime: the
        // worker ranking row, the three-step image and the two legal images.
        view = finder.findRequiredView(source, R.id.ll_home_header_worker_ranking_list, "field 'mWorkerRankingListContainer'");
        target.mWorkerRankingListContainer = finder.castView(view, R.id.ll_home_header_worker_ranking_list, "field 'mWorkerRankingListContainer'");
        view = finder.findRequiredView(source, R.id.image_home_header_three_step, "field 'mThreeStepImageView'");
        target.mThreeStepImageView = finder.castView(view, R.id.image_home_header_three_step, "field 'mThreeStepImageView'");
        view = finder.findRequiredView(source, R.id.image_legal_consulting, "field 'mLegalConsultingImageView'");
        target.mLegalConsultingImageView = finder.castView(view, R.id.image_legal_consulting, "field 'mLegalConsultingImageView'");
        view = finder.findRequiredView(source, R.id.image_legal_right, "field 'mLegalRightImageView'");
        target.mLegalRightImageView = finder.castView(view, R.id.image_legal_right, "field 'mLegalRightImageView'");
    }

    /**
     * Clears every field that bind filled, so the holder no longer refers to the header views; a
     * field read after this is null.
     */
    @Override
    public void unbind(T target) {
        // The order here follows bind, which makes it easy to check that no field is left out when
        // a view is added or removed.
        target.mSimpleSliderLayout = null;
        target.mSpringIndicator = null;
        target.mContainer = null;
        target.mBaseMenuTextView = null;
        target.mOtherMenuTextView = null;
        target.mAutoTextView = null;
        target.mMenuRecyclerView = null;
        target.mRankingListContainer1 = null;
        target.mRankingListInfoTextView1 = null;
        target.mRankingListTypeTextView1 = null;
        target.mRankingListNameTextView1 = null;
        target.mRankingListContainer2 = null;
        target.mRankingListInfoTextView2 = null;
        target.mRankingListTypeTextView2 = null;
        target.mRankingListNameTextView2 = null;
        target.mRankingListContainer3 = null;
        target.mRankingListInfoTextView3 = null;
        target.mRankingListTypeTextView3 = null;
        target.mRankingListNameTextView3 = null;
        target.mRankingListTypeImageView1 = null;
        target.mRankingListTypeImageView2 = null;
        target.mRankingListTypeImageView3 = null;
        target.mWorkerRankingListContainer = null;
        target.mThreeStepImageView = null;
        target.mLegalConsultingImageView = null;
        target.mLegalRightImageView = null;
    }
}
