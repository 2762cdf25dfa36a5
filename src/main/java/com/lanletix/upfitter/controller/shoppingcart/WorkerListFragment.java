/*
 * Shows a fixed list of workers that the caller supplies, with no refresh and no paging, and opens
 * a worker's detail screen when a row is tapped. newInstance stores the list in the fragment
 * arguments, and initView reads it back into mWorkerList. onRequest hands that same list to the
 * base list, and onBindView fills one row per worker. initView therefore has to run before the
 * first request, or the list handed on is still null.
 */
package com.lanletix.upfitter.controller.shoppingcart;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.view.DividerItemDecoration;
import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseListFragment;
import com.lanletix.upfitter.base.WebViewActivity;
import com.lanletix.upfitter.controller.worker.WorkerDetailActivity;
import com.lanletix.upfitter.entity.Worker;

import java.util.ArrayList;
import java.util.List;

public class WorkerListFragment extends BaseListFragment<Worker> {

    /**
     * Holds the workers read from the arguments in initView; it stays null if the fragment was
     * created without arguments.
     */
    List<Worker> mWorkerList;

    /**
     * The cast means callers must pass an ArrayList, because any other List implementation throws
     * ClassCastException here; putParcelableArrayList also needs Worker to be Parcelable.
     */
    public static WorkerListFragment newInstance(List<Worker> workerList) {
        Bundle bundle = new Bundle();
        ArrayList<Worker> list = (ArrayList<Worker>) workerList;
        bundle.putParcelableArrayList("bundle_key_worker_list", list);
        WorkerListFragment workerListFragment = new WorkerListFragment();
        workerListFragment.setArguments(bundle);
        return workerListFragment;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Uses the same key that newInstance writes, so the two strings must stay in step.
            mWorkerList = arguments.getParcelableArrayList("bundle_key_worker_list");
        }
    }

    /**
     * Both refresh and load-more are off because the whole list arrives up front and onRequest has
     * nothing else to fetch.
     */
    @Override
    public boolean isSupportRefresh() {
        return false;
    }

    @Override
    public boolean isSupportLoadMore() {
        return false;
    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position, Worker entity) {
        // The bundle keys are the ones WorkerDetailActivity reads in onReceiveRequestIntent; the
        // phone status decides whether the detail screen starts in "can call" mode, and the true
        // flag makes it show the cart icon.
        if (entity != null && entity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "详情");
            bundle.putBoolean("BUNDLE_KEY_IS_SHOW_ACTION_BAR", true);
            bundle.putString("bundle_key_phone_status", entity.getOrder_status());
            bundle.putString("bundle_key_phone", entity.getPhone());
            bundle.putParcelable("bundle_key_worker", entity);
            // getContext() is cast to BaseActivity, so the hosting activity must be a BaseActivity
            // or this throws ClassCastException.
            WebViewActivity.openActivity((BaseActivity) getContext(), WorkerDetailActivity.class, bundle);
        }
    }

    @Override
    public void onRequest(int page) {
        // The page number is ignored, so every request returns the same list.
        dispatchResult(mWorkerList);
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_worker_list;
    }

    @Override
    public void onBindView(ViewHolder viewHolder, Worker entity, int position) {
        TextView seekingGoodsStatusTextView = viewHolder.getView(R.id.text_item_worker_seeking_goods_status);
        TextView statusTextView = viewHolder.getView(R.id.text_item_worker_status);
        ImageView imageView = viewHolder.getView(R.id.image_item_worker_avatar);
        ImageView statusImageView = viewHolder.getView(R.id.image_item_worker_status);

        // Rows are recycled, so both branches set every view, including the status icon's
        // visibility; a null entry would otherwise show the previous worker's data.
        if (entity != null) {

            statusImageView.setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.text_item_worker_type, entity.getGongzhong());
            // Wraps the raw value in currency and unit text; a value of 50 becomes "￥50/时".
            viewHolder.setText(R.id.text_item_worker_price, "￥" + entity.getXinzi() + "/时");
            viewHolder.setText(R.id.text_item_worker_age, "工龄" + entity.getGongling() + "年");
            viewHolder.setText(R.id.text_item_worker_service_count, "累计服务" + entity.getFuwucishu() + "次");
            viewHolder.setText(R.id.text_item_worker_grade, entity.getPingfen() + "分");
            viewHolder.setText(R.id.text_item_worker_name, entity.getName());
            viewHolder.setText(R.id.text_item_worker_city, entity.getCity());
            viewHolder.setText(R.id.text_item_worker_area, entity.getCounty());
            viewHolder.setText(R.id.text_item_worker_distance, "距" + entity.getDistance());
            // If the avatar fails to load, Glide shows the bundled test avatar instead.
            Glide.with(this)
                    .load(entity.getAvatar())
                    .error(R.mipmap.image_test_avatar)
                    .into(imageView);

            if (entity.isFree()) {
                statusTextView.setText("空闲中");
                statusTextView.setTextColor(getResources().getColor(R.color.colorStatusFree));
                Glide.with(this).load(R.drawable.icon_status_free).into(statusImageView);
            } else {
                statusTextView.setText("忙碌中");
                statusTextView.setTextColor(getResources().getColor(R.color.colorStatusBusy));
                Glide.with(this).load(R.drawable.icon_status_busy).into(statusImageView);
            }
            // The constant is turned into its string form and compared with getQhzt(); a null or
            // any other value fails the equals check and shows "不求货".
            if (String.valueOf(Constant.SEEKING_GOODS_STATUS_TRUE).equals(entity.getQhzt())) {
                seekingGoodsStatusTextView.setText("求货中");
                seekingGoodsStatusTextView.setTextColor(getResources().getColor(R.color.colorStatusFree));
            } else {
                seekingGoodsStatusTextView.setText("不求货");
                seekingGoodsStatusTextView.setTextColor(getResources().getColor(R.color.colorStatusBusy));
            }


        } else {
            // The placeholders keep the fixed unit text with blanks where the numbers go; the
            // status icon is hidden here and made visible again in the other branch.
            viewHolder.setText(R.id.text_item_worker_type, "");
            viewHolder.setText(R.id.text_item_worker_price, "");
            viewHolder.setText(R.id.text_item_worker_age, "工龄  年");
            viewHolder.setText(R.id.text_item_worker_service_count, "累计服务  次");
            viewHolder.setText(R.id.text_item_worker_grade, "  分");
            viewHolder.setText(R.id.text_item_worker_name, "");
            viewHolder.setText(R.id.text_item_worker_city, "  ");
            viewHolder.setText(R.id.text_item_worker_area, "  ");
            viewHolder.setText(R.id.text_item_worker_distance, "距");
            Glide.with(this)
                    .load("http://app.example/index.php?auth=YOUR_AUTH_TOKEN&c=image&m=thumb&p=")
                    .into(imageView);
            statusTextView.setText("");
            seekingGoodsStatusTextView.setText("");
            statusTextView.setTextColor(getResources().getColor(R.color.colorStatusFree));
            statusImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Puts the divider drawable between rows.
        return new DividerItemDecoration(getContext(), getResources().getDrawable(R.drawable.shape_recycler_view_divider_tran_4), 1);
    }
}
