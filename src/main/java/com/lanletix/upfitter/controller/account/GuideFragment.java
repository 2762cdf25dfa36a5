/*
 * Renders one page of the guide. newInstance stores a page number under "page_index", and initView
 * reads it back to choose one of five images and to decide whether the action text shows. Only
 * page 5 shows that text. Tapping it opens the login screen and closes the host activity.
 */
package com.lanletix.upfitter.controller.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseFragment;

public class GuideFragment extends BaseFragment {

    @Bind(R.id.image_guide)
    ImageView mGuideImageView;
    @Bind(R.id.text_go)
    TextView mActionButton;

    @Override
    protected void initData() {

    }

    public static GuideFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("page_index",index);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initView(View parentView) {
        ButterKnife.bind(this,parentView);
        Bundle bundle = getArguments();
        if (bundle != null){
            // A missing key falls back to page 1. A number outside 1 to 5 hides the action text
            // and sets no image.
            int index = bundle.getInt("page_index",1);
            if (index != 5){
                mActionButton.setVisibility(View.GONE);
            }else  {
                mActionButton.setVisibility(View.VISIBLE);
            }

            if (index == 1){
                mGuideImageView.setImageResource(R.drawable.image_guide_1);
            }else if (index == 2){
                mGuideImageView.setImageResource(R.drawable.image_guide_2);

            }

            if (index == 3){
                mGuideImageView.setImageResource(R.drawable.image_guide_3);

            }

            if (index == 4){
                mGuideImageView.setImageResource(R.drawable.image_guide_4);

            }
            if (index == 5){
                mGuideImageView.setImageResource(R.drawable.image_guide_5);

            }

        }
    }

    @OnClick(R.id.text_go)
    public void click(){
        // Both casts require the hosting context to be a BaseActivity. Finishing it after login
        // opens means back navigation does not return to the guide.
        LoginActivity.openActivity((BaseActivity) getContext(),LoginActivity.class,null);
        ((BaseActivity)getContext()).finish();
    }
}
