/*
 * Shows worker search results as a paged list built on BaseListFragment. The list starts empty:
 * the first onRequest call dispatches an empty list without contacting the server. Every later
 * call sends fetchSearch with the keyword doSearch last stored, the saved user id, the stored
 * location and the page number. Each response goes back through dispatchResult, and onBindView
 * fills one row per Worker with texts, a status colour and icons. Tapping a row opens
 * WorkerDetailActivity with that worker's data.
 */
package com.lanletix.upfitter.controller.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseListFragment;
import com.lanletix.upfitter.base.WebViewActivity;
import com.lanletix.upfitter.controller.worker.WorkerDetailActivity;
import com.lanletix.upfitter.entity.LocationMessage;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.Worker;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索首页fragment
 */

public class SearchFragment extends BaseListFragment<Worker> {
    /**
     * Empty-result panel, shown only when a refresh brings back no workers.
     */
    LinearLayout mNothingView;
    /**
     * Set only by doSearch; until the first search it is null.
     */
    String keyword;
    /**
     * Cleared at the end of the first onRequest, so the initial load shows an empty list instead
     * of querying.
     */
    boolean isFirst = true;

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Worker worker) {
        // A null row opens nothing. getContext is cast to BaseActivity, so the host must be one or
        // the cast throws.
        if (worker != null) {
            // 跳转到详细界面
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
    public void onRequest(int page) {
        // Only the very first request takes this branch; it hands over an empty list so the list
        // starts blank.
        if (isFirst) {
            List<Worker> workerList = new ArrayList<>();
            dispatchResult(workerList);
        } else {
            // Blank strings are sent when no user or location is saved, so the request still goes
            // out with an empty uid, lat or lng.
            String lat = "", lng = "", uid = "";
            LocationMessage locationMessage = SharedPreferencesTool.getLocationMessage(getContext().getApplicationContext());
            User user = SharedPreferencesTool.getUser(getContext().getApplicationContext());
            // The numeric uid is sent as text, e.g. uid 42 becomes "42".
            if (user != null) uid = String.valueOf(user.getUid());
            if (locationMessage != null) {
                lat = locationMessage.getLat();
                lng = locationMessage.getLng();
            }
            Api.getInstance().fetchSearch(keyword, uid, lng, lat, page, new Callback<List<Worker>>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<List<Worker>> response) {
                    // 首先刷新的时候 检查数据是否为空
                    if (isRefresh) {
                        // Only a refresh decides whether the empty panel shows, e.g. a refresh
                        // with 0 workers shows it. An empty later page keeps it hidden, because
                        // the rows already loaded stay in the list.
                        if (response.data == null || response.data.size() == 0) {
                            mNothingView.setVisibility(View.VISIBLE);
                        } else {
                            mNothingView.setVisibility(View.GONE);
                        }
                    } else {
                        mNothingView.setVisibility(View.GONE);
                    }
                    // The data is passed on unchanged, whether it is null, empty or filled.
                    dispatchResult(response.data);
                }
            });
        }
        // This runs after either branch, so only the first call skips the network; the fetchSearch
        // callback may complete after this line.
        isFirst = false;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_worker_list;
    }

    @Override
    public void onBindView(ViewHolder holder, Worker worker, int position) {
        TextView tvSeekingGoodStatus = (TextView) holder.getView(R.id.text_item_worker_seeking_goods_status);
        TextView tvStatus = (TextView) holder.getView(R.id.text_item_worker_status);
        ImageView avatarImageView = (ImageView) holder.getView(R.id.image_item_worker_avatar);
        ImageView statusImageView = (ImageView) holder.getView(R.id.image_item_worker_status);
        // A null worker clears every text to its bare label, such as "工龄  年", so a reused row
        // shows none of its old values.
        if (worker != null) {
            statusImageView.setVisibility(View.VISIBLE);
            holder.setText(R.id.text_item_worker_type, worker.getGongzhong());
            // Labels wrap the raw values; for example getXinzi 300 shows ￥300 and getGongling 5
            // shows 工龄5年.
            holder.setText(R.id.text_item_worker_price, "￥" + worker.getXinzi());
            holder.setText(R.id.text_item_worker_age, "工龄" + worker.getGongling() + "年");
            holder.setText(R.id.text_item_worker_service_count, "累计服务" + worker.getFuwucishu() + "次");
            holder.setText(R.id.text_item_worker_grade, worker.getPingfen() + "分");
            holder.setText(R.id.text_item_worker_name, worker.getName());
            holder.setText(R.id.text_item_worker_city, worker.getCity());
            holder.setText(R.id.text_item_worker_area, worker.getCounty());

            holder.setText(R.id.text_item_worker_distance, "距" + worker.getDistance());

            Glide.with(this).load(worker.getAvatar()).placeholder(R.mipmap.image_test_avatar).
                    error(R.mipmap.image_test_avatar).into(avatarImageView);

            // isFree decides the status text, its colour and its icon together, so the three
            // always match.
            if (worker.isFree()) {
                tvStatus.setText("空闲中");
                tvStatus.setTextColor(getResources().getColor(R.color.colorStatusFree));
                Glide.with(this).load(R.drawable.icon_status_free).into(statusImageView);
            } else {
                tvStatus.setText("忙碌中");
                tvStatus.setTextColor(getResources().getColor(R.color.colorStatusBusy));
                Glide.with(this).load(R.drawable.icon_status_busy).into(statusImageView);
            }
            // qhzt is compared as text with the constant's string form, so a null qhzt or any
            // other value shows 不求货.
            if (String.valueOf(Constant.SEEKING_GOODS_STATUS_TRUE).equals(worker.getQhzt())) {
                tvSeekingGoodStatus.setText("求货中");
                tvSeekingGoodStatus.setTextColor(getResources().getColor(R.color.colorStatusFree));
            } else {
                tvSeekingGoodStatus.setText("不求货");
                tvSeekingGoodStatus.setTextColor(getResources().getColor(R.color.colorStatusBusy));
            }
        } else {
            holder.setText(R.id.text_item_worker_type, "");
            holder.setText(R.id.text_item_worker_price, "");
            holder.setText(R.id.text_item_worker_age, "工龄  年");
            holder.setText(R.id.text_item_worker_service_count, "累计服务  次");
            holder.setText(R.id.text_item_worker_grade, "  分");
            holder.setText(R.id.text_item_worker_name, "");
            holder.setText(R.id.text_item_worker_city, "  ");
            holder.setText(R.id.text_item_worker_area, "  ");
            holder.setText(R.id.text_item_worker_distance, "距");

            Glide.with(this).load("http://images.example/index.php?auth=YOUR_AUTH_TOKEN&c=image&m=thumb&p=").into(avatarImageView);
            tvStatus.setText("");
            tvSeekingGoodStatus.setText("");
            tvStatus.setTextColor(getResources().getColor(R.color.colorStatusFree));
            // The icon is hidden rather than cleared; a row later bound to a real worker makes it
            // visible again.
            statusImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_search;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * The panel is looked up and hidden here, so it exists and starts hidden before any search
     * callback changes it.
     */
    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        mNothingView = (LinearLayout) parentView.findViewById(R.id.ll_search_nothing);
        showNothingView(false);
    }

    /**
     * 是否显示搜索为空的界面
     *
     * @param isShow 是否显示
     */
    private void showNothingView(boolean isShow) {
        if (isShow) {
            mNothingView.setVisibility(View.VISIBLE);
        } else {
            mNothingView.setVisibility(View.GONE);
        }
    }

    /**
     * 按关键字搜索
     *
     * @param keyword 关键字
     */
    public void doSearch(String keyword) {
        // The keyword is stored before forceRefresh so that onRequest, which reads this field,
        // sees the new value; an empty string is searched as it is.
        this.keyword = keyword;
        forceRefresh();
    }
}
