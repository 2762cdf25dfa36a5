/*
 * Lets the user pick up to three worker types from a server-fetched list shown in a ViewPager as
 * pages of nine, with one indicator dot per page. Setup reads role and origin flags from the
 * intent, sets the title and initial button state, then fetches the list, and the callback builds
 * one page fragment per nine entries. Taps on a fragment come back through onItemClick, which
 * toggles two parallel selection lists and pushes the checked positions back to that fragment. The
 * button sends the selected ids as a JSON array, updates the stored user and navigates by role and
 * origin. The activity is on EventBus from setup to onDestroy and finishes on a code-2 event,
 * which it also posts itself after a personal submit.
 */
package com.lanletix.upfitter.controller.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.base.BaseFragmentAdapter;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.WorkerType;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class ChooseWorkerTypeActivity extends BaseActivity implements WorkerTypeAdapter.OnItemClickListener {

    @Bind(R.id.page_grid_view_choose_worker_type)
    ViewPager mPageGridView;
    @Bind(R.id.page_indicator_choose_worker_type)
    LinearLayout mPageIndicator;
    @Bind(R.id.button_choose_role)
    TextView mButton;
    @Bind(R.id.text_choose_worker_type_title)
    TextView mTitleTextView;

    /**
     * Stays personal when no extras are passed. It decides the title, whether the button starts
     * disabled, whether setButtonEnabled acts at all, and which branch runs after submit.
     */
    int mRoleType = Constant.ROLE_TYPE_PERSONAL;
    List<Fragment> mFragmentList;

    /**
     * Parallel with mCheckedItemPositionList. onItemClick adds and removes from both together and
     * caps each at three entries.
     */
    List<WorkerType> mCheckedWorkerTypeList;
    /**
     * Positions are kept as strings so remove(String) removes by value; with Integer or int it
     * could resolve to remove(int) and drop an entry by index.
     */
    List<String> mCheckedItemPositionList;

    boolean isFromDialog;
    boolean isFromSetting;//是否修改工种

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_choose_worker_type;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // Registered here and unregistered in onDestroy, so code-2 events reach registerFinish
        // only while the activity lives.
        EventBus.getDefault().register(this);

        super.setNavigationCenter("选工种");
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mRoleType = bundle.getInt("bundle_role_type", Constant.ROLE_TYPE_PERSONAL);
                isFromDialog = bundle.getBoolean("bundle_key_is_from_dialog", false);
                isFromSetting = bundle.getBoolean("bundle_key_is_from_setting", false);
            }
        }

        // A personal user must pick at least one type before the button enables. Other roles may
        // submit with nothing selected.
        if (mRoleType == Constant.ROLE_TYPE_PERSONAL) {
            mTitleTextView.setText("请选择你的工种");
            mButton.setEnabled(false);
        } else {
            mTitleTextView.setText("请选择你感兴趣的工种");
            mButton.setEnabled(true);
        }

        fetchWorkerTypeList();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The progress dialog stays up until the callback. Success builds the pages; failure only
     * shows the server message.
     */
    private void fetchWorkerTypeList() {
        showProgress();
        Api.getInstance().fetchWorkerTypeList(new Callback<List<WorkerType>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<WorkerType>> response) {
                dismissProgress();
                if (isSuccess) {
                    setupWorkerTypePage(response.data);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * A null list leaves the pager without an adapter. An empty list gives zero pages, so no
     * fragments and no dots are created.
     */
    private void setupWorkerTypePage(List<WorkerType> workerTypeList) {
        if (workerTypeList != null) {
            mFragmentList = new ArrayList<>();
            List<WorkerType> itemWorkerTypeList = null;

            int workerTypeCount = workerTypeList.size();
            // Ceiling of count / 9: 20 types give 20 % 9 = 2, so 2 + 1 = 3 pages; 18 types give
            // exactly 2.
            int pageSize;
            if (workerTypeCount % 9 == 0) {
                pageSize = workerTypeCount / 9;
            } else {
                pageSize = (workerTypeCount / 9) + 1;
            }

            for (int j = 1; j <= pageSize; j++) {
                itemWorkerTypeList = new ArrayList<>();
                for (int i = 1; i <= 9; i++) {
                    // Pages and slots count from 1, so page j = 3, slot i = 2 maps to index 19.
                    // With 20 types, page 3 holds indices 18 and 19 only.
                    int index = (j - 1) * 9 + i - 1;
                    if (index < workerTypeCount) {
                        itemWorkerTypeList.add(workerTypeList.get(index));
                        // A fragment is created once its page is full or the last type has been
                        // added, so a short final page still gets one. Its page index j - 1
                        // matches its place in mFragmentList, which onItemClick relies on.
                        if (i == 9 || index == workerTypeCount - 1) {
                            PageWorkerTypeFragment fragment = PageWorkerTypeFragment.newInstance(itemWorkerTypeList, j - 1);
                            fragment.setOnItemClickListener(this);
                            mFragmentList.add(fragment);
                        }
                    }
                }

                //设置指示器
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (pageSize > 0) {
                    if (j != pageSize) {
                        layoutParams.setMargins(0, 0, DimensionTool.dp2px(this, 8), 0);
                    }
                }
                imageView.setLayoutParams(layoutParams);
                if (j == 1) {
                    imageView.setImageResource(R.drawable.icon_indicator_selected);
                } else {
                    imageView.setImageResource(R.drawable.icon_indicator_unselected);
                }
                mPageIndicator.addView(imageView);
            }

            mPageGridView.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), mFragmentList));
            // Setting the limit to the page count keeps every page fragment attached while
            // swiping, instead of recreating pages that move out of range.
            mPageGridView.setOffscreenPageLimit(pageSize);
            mPageGridView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    changeIndicatorStatus(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @OnClick({R.id.button_choose_role})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.button_choose_role:
                submitChickedWorkerType();
                break;
            default:
                break;
        }
    }

    /**
     * Child index equals page position because the dots were added in page order.
     */
    private void changeIndicatorStatus(int pagePosition) {
        int indicatorCount = mPageIndicator.getChildCount();
        for (int i = 0; i < indicatorCount; i++) {
            if (i == pagePosition) {
                ((ImageView) mPageIndicator.getChildAt(i)).setImageResource(R.drawable.icon_indicator_selected);
            } else {
                ((ImageView) mPageIndicator.getChildAt(i)).setImageResource(R.drawable.icon_indicator_unselected);
            }
        }
    }

    @Override
    public void onItemClick(int pagePosition, int position, WorkerType workerType) {
        if (mCheckedWorkerTypeList == null) {
            mCheckedWorkerTypeList = new ArrayList<>();
        }

        // An out-of-range page changes no selection, but the button state is still recomputed
        // below.
        if (mFragmentList != null && pagePosition < mFragmentList.size()) {
            if (mCheckedItemPositionList == null) {
                mCheckedItemPositionList = new ArrayList<>();
            }
            //选择状态改变
            if (mCheckedItemPositionList.contains(String.valueOf(position)) || mCheckedWorkerTypeList.contains(workerType)) {
                mCheckedItemPositionList.remove(String.valueOf(position));
                mCheckedWorkerTypeList.remove(workerType);
            } else {
                if (mCheckedItemPositionList.size() < 3 && mCheckedWorkerTypeList.size() < 3) {
                    mCheckedItemPositionList.add(String.valueOf(position));
                    mCheckedWorkerTypeList.add(workerType);
                }
            }

            // Only the tapped page receives the updated position list.
            PageWorkerTypeFragment fragment = (PageWorkerTypeFragment) mFragmentList.get(pagePosition);
            fragment.setChekedItemPosition(mCheckedItemPositionList);
        }
        setButtonEnabled();
    }

    private void submitChickedWorkerType() {
        // Without a stored user nothing is submitted and no progress is shown.
        final User user = SharedPreferencesTool.getUser(getApplicationContext());
        if (user != null) {
            final JSONArray jsonArray = new JSONArray();
            String wokerTypeName = "";
            // Ids go into the array in selection order, and titles are joined with "、": picking A
            // then B gives "A、B". Null entries are skipped, and an empty selection sends an empty
            // array.
            if (mCheckedWorkerTypeList != null && mCheckedWorkerTypeList.size() > 0) {
                for (WorkerType workerType : mCheckedWorkerTypeList) {
                    if (workerType != null) {
                        jsonArray.put(workerType.getId());

                        if (TextUtils.isEmpty(wokerTypeName)) {
                            wokerTypeName = workerType.getTitle();
                        } else {
                            wokerTypeName = wokerTypeName + "、" + workerType.getTitle();
                        }
                    }
                }
            }

            final String finalWokerTypeName = wokerTypeName;
            showProgress();
            Api.getInstance().submitWorkerType(String.valueOf(user.getUid()), jsonArray.toString(), new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                    if (isSuccess) {
                        // For a personal user the ids are stored in two fields and the joined
                        // titles in a third. The code-2 post below also reaches this activity's
                        // registerFinish, so it finishes in every personal branch, including the
                        // setting case that only sets RESULT_OK.
                        if (mRoleType == Constant.ROLE_TYPE_PERSONAL) {
                            user.setGongzhong(jsonArray.toString());
                            user.setGz(finalWokerTypeName);
                            user.setGxqdgz(jsonArray.toString());
                            SharedPreferencesTool.saveUser(getApplicationContext(), user);

                            if (isFromDialog) {
                                finish();
                            } else {
                                if (isFromSetting) {//从修改工种来的，不需要去首页
                                    setResult(BaseActivity.RESULT_OK);
                                } else {
                                    openActivity(ChooseWorkerTypeActivity.this, MainActivity.class, null);
                                }
                            }
                            EventBus.getDefault().post(new BaseEvent(2, null));
                        } else {
                            // Other roles store only the interest ids and pass the selected types
                            // on. The cast holds because onItemClick creates the list as an
                            // ArrayList.
                            user.setGxqdgz(jsonArray.toString());
                            SharedPreferencesTool.saveUser(getApplicationContext(), user);

                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("bundle_key_worker_type", (ArrayList<WorkerType>) mCheckedWorkerTypeList);
                            bundle.putBoolean("bundle_key_is_from_dialog", isFromDialog);
                            openActivity(ChooseWorkerTypeActivity.this, CompanyImageActivity.class, bundle);
                        }
                    } else {
                        showToast(msg);
                    }
                    // Dismissed after either outcome has been handled.
                    dismissProgress();
                }
            });
        }
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerFinish(BaseEvent event) {
        if (event.getCode() == 2) {
            finish();
        }
    }

    private void setButtonEnabled() {
        // Only the personal role toggles the button here, enabling it for one to three selections.
        // Other roles keep the enabled state set in setup.
        if (mRoleType == Constant.ROLE_TYPE_PERSONAL) {
            if (mCheckedWorkerTypeList != null && mCheckedWorkerTypeList.size() > 0 && mCheckedWorkerTypeList.size() <= 3) {
                mButton.setEnabled(true);
            } else {
                mButton.setEnabled(false);
            }
        }
    }
}
