/*
 * List of workers tied to the stored user, refreshed each time the fragment starts. onStart
 * reloads mUser and calls forceRefresh. The base list class then calls onRequest for each page,
 * and results go back through dispatchResult. A row click opens a detail screen. The comment
 * button shows only for a matching comment status. The call button dials only after the server
 * confirms the call right.
 */
package com.lanletix.upfitter.controller.me;

import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.common.view.DividerItemDecoration;
import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseListFragment;
import com.lanletix.upfitter.base.WebViewActivity;
import com.lanletix.upfitter.controller.worker.WorkerDetailActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.Worker;
import com.lanletix.upfitter.tools.Common;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;

public class MyWorkerListFragment extends BaseListFragment<Worker> {

    /**
     * Loaded in onStart, and loaded again in fetchWorkerPhoneStatus if it is still null.
     */
    User mUser;

    public static MyWorkerListFragment newInstance() {
        Bundle args = new Bundle();
        MyWorkerListFragment fragment = new MyWorkerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Worker worker) {
        // Null rows are ignored. The cast needs getContext() to be a BaseActivity, or it throws
        // ClassCastException. The worker goes into the bundle as a parcelable, next to its phone
        // and order status.
        if (worker != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "详情");
            bundle.putBoolean("BUNDLE_KEY_IS_SHOW_ACTION_BAR", true);
            bundle.putString("bundle_key_phone_status", worker.getOrder_status());
            bundle.putString("bundle_key_phone", worker.getPhone());
            bundle.putParcelable("bundle_key_worker", worker);
            WebViewActivity.openActivity((BaseActivity) getContext(), WorkerDetailActivity.class, bundle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the detail or comment screen reloads the list
        // for the current user.
        mUser = SharedPreferencesTool.getUser(getContext().getApplicationContext());
        forceRefresh();
    }

    @Override
    public void onRequest(int page) {
        // With no user, an empty page is dispatched instead of a request.
        if (mUser == null) {
            List<Worker> workerList = new ArrayList<>();
            dispatchResult(workerList);

        } else {
            Api.getInstance().fetchMyWorkerList(String.valueOf(mUser.getUid()), page, new Callback<List<Worker>>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<List<Worker>> response) {
                    // The success flag is not checked; the response data is dispatched as it is.
                    dispatchResult(response.data);
                }
            });
        }
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_my_worker_list;
    }

    @Override
    public void onBindView(ViewHolder holder, final Worker worker, int position) {
        AppCompatRatingBar ratingBar = (AppCompatRatingBar) holder.getView(R.id.rating_bar_item_my_worker);
        CircleImageView avatarImageView = (CircleImageView) holder.getView(R.id.image_item_my_worker_avatar);
        TextView commentButton = (TextView) holder.getView(R.id.button_item_my_worker_comment);
        TextView callButton = (TextView) holder.getView(R.id.button_item_my_worker_call);
        //status
        ImageView statusImageView = (ImageView) holder.getView(R.id.image_item_worker_status);
        if (worker != null) {
            statusImageView.setVisibility(View.VISIBLE);
            // The count-down text is taken as the worker supplies it; nothing here updates it over
            // time.
            holder.setText(R.id.text_item_my_worker_count_down_time, worker.getCountDownTime());
            holder.setText(R.id.text_item_my_worker_name, worker.getName());
            holder.setText(R.id.text_item_my_worker_sex, "男");
            holder.setText(R.id.text_item_my_worker_age, worker.getGongling() + "年");
            holder.setText(R.id.text_item_my_worker_type, worker.getGongzhong());
            // An empty phone still shows the label, with nothing after it.
            if (!TextUtils.isEmpty(worker.getPhone())) {
                holder.setText(R.id.text_item_my_worker_phone, "电话：" + worker.getPhone());
            } else {
                holder.setText(R.id.text_item_my_worker_phone, "电话：");
            }
            ratingBar.setRating(Float.parseFloat(worker.getPingfen()));
            //是否可以评价
            if (Constant.WORKER_COMMENT_STATUS != worker.getComment_status()) {
                // The comment button is shown only when comment_status equals
                // WORKER_COMMENT_STATUS; any other value hides it.
                commentButton.setVisibility(View.GONE);
            } else {
                commentButton.setVisibility(View.VISIBLE);
            }
            // Placeholder and error both use the test avatar, so a recycled row never shows the
            // previous worker's image while loading.
            Glide.with(this).load(worker.getAvatar()).placeholder(R.mipmap.image_test_avatar).error(R.mipmap.image_test_avatar).into(avatarImageView);
            if (worker.isFree()) {
                Glide.with(this).load(R.drawable.icon_status_free).into(statusImageView);
            } else {
                Glide.with(this).load(R.drawable.icon_status_busy).into(statusImageView);
            }
            //点击评价
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The worker goes to the comment screen as a parcelable under the same key the
                    // detail screen bundle uses.
                    if (worker != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bundle_key_worker", worker);
                        CommentActivity.openActivity((BaseActivity) getContext(), CommentActivity.class, bundle);
                    }

                }
            });
            //点击拨打电话·
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty phone is not dialed directly; fetchWorkerPhoneStatus asks the
                    // server first.
                    if (!TextUtils.isEmpty(worker.getPhone())) {
                        //请求是否有权限拨打电话
                        fetchWorkerPhoneStatus(worker.getUid(), worker.getPhone());
                    } else {
                        showToast("获取电话号码失败");
                    }
                }
            });
        } else {
            // Null rows reset the texts, rating, avatar and status icon so recycled holders show
            // no earlier worker.
            holder.setText(R.id.text_item_my_worker_count_down_time, "");
            holder.setText(R.id.text_item_my_worker_name, "");
            holder.setText(R.id.text_item_my_worker_sex, "");
            holder.setText(R.id.text_item_my_worker_age, "");
            holder.setText(R.id.text_item_my_worker_type, "");
            holder.setText(R.id.text_item_my_worker_phone, "电话：");
            ratingBar.setRating(0f);
            Glide.with(this).load(R.mipmap.image_test_avatar).into(avatarImageView);
            statusImageView.setVisibility(View.GONE);
        }
    }


    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(),
                getResources().getDrawable(R.drawable.shape_recycler_view_divider_tran_4),
                1);
    }

    /*
    请求是否有拨打电话的权限
     */
    private void fetchWorkerPhoneStatus(String workerId, final String phone) {
        // An empty phone ends here with a toast, before any user lookup or request.
        if (TextUtils.isEmpty(phone)) {
            showToast("获取电话号码失败");
            return;
        }
        // If onStart found no user, the stored preferences are read once more here.
        if (mUser == null) {
            mUser = SharedPreferencesTool.getUser(getContext().getApplicationContext());
        }
        // With no user or an empty worker id nothing happens: no request, no toast, no progress.
        if (mUser != null && !TextUtils.isEmpty(workerId)) {
            showProgress();
            Api.getInstance().fetchWorkerPhoneStatus(String.valueOf(mUser.getUid()), workerId, new Callback<String>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<String> response) {
                    // The call is made only when the request succeeds and the data equals
                    // WORKER_PHONE_STATUS_SUCCESS. A success with any other data shows one toast,
                    // and a failed request shows a different one.
                    if (isSuccess) {
                        //1 可以拨打电话，否则提示重新购买
                        if (Constant.WORKER_PHONE_STATUS_SUCCESS.equals(response.data)) {
                            //拨打电话
                            Common.callPhone(getContext(), phone);
                        } else {
                            showToast("已过期，请重新购买");
                        }
                    } else {
                        showToast("获取拨打电话权限失败");
                    }
                    // Dismissed in every branch, after the dial or the toast.
                    dismissProgress();
                }
            });
        }

    }


}
