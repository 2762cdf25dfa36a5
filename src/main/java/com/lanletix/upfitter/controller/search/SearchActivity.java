/*
 * Hosts the search screen: its own top bar with a back button, a keyword field and a right-hand 搜索
 * button, above a container that holds the SearchFragment result list. The base activity takes the
 * layout id and the flags from the overrides. onCreateViewAfter reads the bound fields, sizes the
 * status-bar spacer and attaches the fragment. Tapping the right button hands the current text to
 * the fragment's doSearch.
 */
package com.lanletix.upfitter.controller.search;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;

/**
 * 搜索首页 activity
 */

public class SearchActivity extends BaseActivity {

    @Bind(R.id.edit_search)
    EditText mSearchEditText;
    @Bind(R.id.image_search_toolbar_back)
    ImageView mBackButton;
    @Bind(R.id.btn_toolbar_right)
    TextView mRightButton;
    @Bind(R.id.view_status_bar)
    View mStatusBarView;
    SearchFragment mSearchFragment;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    /**
     * Returns false; the bar on this screen is built from the layout's own back and right-button
     * views.
     */
    @Override
    protected boolean toolbarIsEnable() {
        return false;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        mRightButton.setText("搜索");
        // On API 21 and later the spacer is shown at the height DimensionTool reports for the
        // status bar, which pushes the bar below it by that much. On older versions it is GONE and
        // takes no space.
        if (Build.VERSION.SDK_INT >= 21) {
            mStatusBarView.setVisibility(View.VISIBLE);
            // The cast assumes the spacer's parent is a LinearLayout; with any other parent it
            // throws ClassCastException.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) mStatusBarView.getLayoutParams();
            layoutParams.height = DimensionTool.getStatusBarHeight(this);
            mStatusBarView.setLayoutParams(layoutParams);
        } else {
            mStatusBarView.setVisibility(View.GONE);
        }
        // Kept in a field so doSearch can pass the keyword on; search clicks do nothing while it
        // is null. A recreated screen keeps the fragment the system restored.
        mSearchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (mSearchFragment == null) {
            mSearchFragment = SearchFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mSearchFragment).commit();
        }
        initData();
    }

    private void initData() {

    }


    /**
     * The back and right buttons both reach this one method, so the id decides the action; any
     * other view does nothing.
     */
    @OnClick({R.id.image_search_toolbar_back, R.id.btn_toolbar_right})
    public void click(View v) {
        if (v.getId() == R.id.btn_toolbar_right) {
            doSearch();
        } else if (v.getId() == R.id.image_search_toolbar_back) {
            onClickBack();
        }
    }

    private void doSearch() {
        // toString turns an empty field into an empty keyword rather than null, and that empty
        // keyword is still sent to the fragment.
        if (mSearchFragment != null) {
            // 根据关键字搜索
            mSearchFragment.doSearch(mSearchEditText.getText().toString());
        }
    }
}
