/*
 * Paged list of the stored user's friends, built on BaseListFragment. The base class calls
 * onRequest with a page number. This class fetches that page and hands the rows back through
 * dispatchResult, and the base class then calls onBindView for each row using the item layout
 * given here. Item clicks do nothing; only each row's call button acts.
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
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseListFragment;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.Worker;
import com.lanletix.upfitter.tools.Common;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends BaseListFragment<Worker> {

    public static FriendListFragment newInstance() {
        Bundle args = new Bundle();
        FriendListFragment fragment = new FriendListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Worker worker) {

    }


    @Override
    public void onRequest(int page) {
        // The user is read from stored preferences on every request, so a sign-out between pages
        // gives an empty page.
        User user = SharedPreferencesTool.getUser(getContext().getApplicationContext());
        if (user == null) {

            // With no user, an empty list is dispatched so the page request still ends with a
            // result.
            List<Worker> workerList = new ArrayList<>();

            dispatchResult(workerList);
        } else {
            Api.getInstance().fetchFriendList(String.valueOf(user.getUid()), page, new Callback<List<Worker>>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<List<Worker>> response) {
                    // The success flag and message are not read; whatever data the response
                    // carries goes to the list.
                    dispatchResult(response.data);
                }
            });
        }
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_my_friend_list;
    }

    @Override
    public void onBindView(ViewHolder holder, final Worker worker, int position) {
        AppCompatRatingBar ratingBar = (AppCompatRatingBar) holder.getView(R.id.rating_bar_item_my_worker);
        CircleImageView avatarImageView = (CircleImageView) holder.getView(R.id.image_item_my_worker_avatar);
        TextView callButton = (TextView) holder.getView(R.id.button_item_my_worker_call);
        ImageView statusImageView = (ImageView) holder.getView(R.id.image_item_worker_status);
        // Rows can be null; the else branch resets every view so a recycled holder keeps nothing
        // from an earlier worker.
        if (worker != null) {
            statusImageView.setVisibility(View.VISIBLE);
            holder.setText(R.id.text_item_my_worker_name, worker.getName());
            holder.setText(R.id.text_item_my_worker_sex, "男");
            // The years value gets a fixed suffix, e.g. a value of 5 shows as "5年".
            holder.setText(R.id.text_item_my_worker_age, worker.getGongling() + "年");
            holder.setText(R.id.text_item_my_worker_type, worker.getGongzhong());
            // Pingfen arrives as a string and is parsed for the rating bar, e.g. "4.5" sets a
            // rating of 4.5.
            ratingBar.setRating(Float.parseFloat(worker.getPingfen()));
            Glide.with(this).load(worker.getAvatar()).error(R.mipmap.image_test_avatar).into(avatarImageView);
            if (worker.isFree()) {
                Glide.with(this).load(R.drawable.icon_status_free).into(statusImageView);
            } else {
                Glide.with(this).load(R.drawable.icon_status_busy).into(statusImageView);
            }
            //点击拨打电话·
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone is read when the button is clicked, not when the row is bound; an
                    // empty number shows a toast instead of dialing.
                    if (!TextUtils.isEmpty(worker.getPhone())) {
                        Common.callPhone(getContext(), worker.getPhone());
                    } else {
                        showToast("获取电话号码失败");
                    }
                }
            });
        } else {
            holder.setText(R.id.text_item_my_worker_name, "");
            holder.setText(R.id.text_item_my_worker_sex, "");
            holder.setText(R.id.text_item_my_worker_age, "");
            holder.setText(R.id.text_item_my_worker_type, "");
            ratingBar.setRating(0f);
            Glide.with(this).load(R.mipmap.image_test_avatar).into(avatarImageView);
            statusImageView.setVisibility(View.GONE);
            // Cleared so that a recycled holder's button no longer dials the previous worker.
            callButton.setOnClickListener(null);
        }
    }
}
