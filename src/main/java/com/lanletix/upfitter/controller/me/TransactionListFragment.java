/*
 * Lists the stored user's transaction records in the paged list that BaseListFragment manages.
 * onStart loads the User from SharedPreferencesTool. onRequest is given a page number: with no
 * user it dispatches an empty list, otherwise it asks Api for that user's records on that page and
 * passes the response data to dispatchResult. onBindView fills each row's title, formatted time
 * and value, and blanks all three for a null record. Item clicks do nothing.
 */
package com.lanletix.upfitter.controller.me;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.tool.DateTimeTool;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseListFragment;
import com.lanletix.upfitter.entity.TransactionRecord;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录
 */

public class TransactionListFragment extends BaseListFragment<TransactionRecord> {

    User mUser;

    /**
     * The Bundle is empty, and this fragment reads none of its arguments.
     */
    public static TransactionListFragment newInstance() {
        Bundle args = new Bundle();
        TransactionListFragment fragment = new TransactionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read in every onStart, so a later onRequest uses the user stored at that time.
        mUser = SharedPreferencesTool.getUser(getContext().getApplicationContext());
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, TransactionRecord transactionRecord) {

    }

    @Override
    public void onRequest(int page) {
        // With no stored user, no request is made and an empty list is dispatched for any page.
        if (mUser == null) {
            List<TransactionRecord> transactionMessageList = new ArrayList<>();
            dispatchResult(transactionMessageList);
        } else {
            // The uid is sent as a string together with the page number passed in.
            Api.getInstance().fetchTransactionRecordList(String.valueOf(mUser.getUid()), page, new Callback<List<TransactionRecord>>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<List<TransactionRecord>> response) {
                    // isSuccess and msg are not read; the data field is passed on as it is.
                    dispatchResult(response.data);
                }
            });
        }
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_transaction_list;
    }

    @Override
    public void onBindView(ViewHolder holder, TransactionRecord transactionRecord, int position) {
        if (transactionRecord != null) {
            holder.setText(R.id.text_item_transaction_title, transactionRecord.getTitle());
            // inputtime must be a numeric string; Long.parseLong throws NumberFormatException for
            // null or non-digit text.
            holder.setText(R.id.text_item_transaction_data, DateTimeTool.getYYYYMMDDHHMMSS(Long.parseLong(transactionRecord.getInputtime())));
            holder.setText(R.id.text_item_transaction_money, transactionRecord.getValue());
        } else {
            // Resets the text on a recycled holder so a null record shows no data left over from
            // an earlier row.
            holder.setText(R.id.text_item_transaction_title, "");
            holder.setText(R.id.text_item_transaction_data, "");
            holder.setText(R.id.text_item_transaction_money, "");
        }
    }
}
