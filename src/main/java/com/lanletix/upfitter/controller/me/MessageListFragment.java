/*
 * Paged list of the stored user's messages, with delete by long press. onStart loads mUser, and
 * onRequest reads it to fetch a page for dispatchResult. A long press opens a MessageDeleteDialog
 * that holds the row position. The dialog calls back onDeleteViewClick, which looks up that
 * message. deleteMessage then removes it on the server, then from the local data source, and
 * refreshes the list.
 */
package com.lanletix.upfitter.controller.me;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.tool.DateTimeTool;
import com.lanletix.common.view.DividerItemDecoration;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.base.BaseListFragment;
import com.lanletix.upfitter.entity.Message;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.MessageDeleteDialog;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends BaseListFragment<Message> implements MessageDeleteDialog.OnDeleteViewClickListener {
    /**
     * Set in onStart; a page requested while it is still null is answered with an empty list.
     */
    User mUser;

    public static MessageListFragment newInstance() {
        Bundle args = new Bundle();
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Message message) {

    }

    @Override
    public void onStart() {
        super.onStart();
        mUser = SharedPreferencesTool.getUser(getContext().getApplicationContext());
    }

    @Override
    public void onRequest(int page) {
        if (mUser == null) {
            dispatchResult(new ArrayList<Message>());
        } else {
            Api.getInstance().fetchMessageList(String.valueOf(mUser.getUid()), page, new Callback<List<Message>>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<List<Message>> response) {
                    // The success flag is not checked; the response data goes to the list as it
                    // is.
                    dispatchResult(response.data);
                }
            });
        }
    }


    @Override
    public int getItemLayoutResId() {
        return R.layout.item_message_list;
    }

    @Override
    public void onBindView(ViewHolder holder, final Message message, final int position) {
        if (message != null) {
            // inputtime is a numeric string, parsed to a long and formatted as a date-time by
            // DateTimeTool.
            holder.setText(R.id.text_item_message_date, DateTimeTool.getYYYYMMDDHHMMSS(Long.parseLong(message.getInputtime())));
            holder.setText(R.id.text_item_message_order_no, message.getSn());
            holder.setText(R.id.text_item_message_employer, message.getName());
            holder.setText(R.id.text_item_message_info, "雇主以获取你联系方式，请注意接听");
            // The position is captured when the row is bound. Returning false leaves the long
            // press unconsumed.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MessageDeleteDialog deleteDialog = new MessageDeleteDialog(getContext());
                    deleteDialog.setPosition(position);
                    deleteDialog.setOnDeleteViewClickListener(MessageListFragment.this);
                    deleteDialog.show();
                    return false;
                }
            });
        } else {
            holder.setText(R.id.text_item_message_date, "");
            holder.setText(R.id.text_item_message_order_no, "");
            holder.setText(R.id.text_item_message_employer, "");
            holder.setText(R.id.text_item_message_info, "");
            // Null rows get the same delete dialog, so a null entry can also be removed from the
            // list.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MessageDeleteDialog deleteDialog = new MessageDeleteDialog(getContext());
                    deleteDialog.setPosition(position);
                    deleteDialog.setOnDeleteViewClickListener(MessageListFragment.this);
                    deleteDialog.show();
                    return false;
                }
            });
        }


    }

    @Override
    public void onDeleteViewClick(int position) {
        List<Message> messageList = getDataSource();
        // Skips the delete when the stored position is past the end of the current data, e.g.
        // position 5 in a list of size 5.
        if (messageList != null && messageList.size() > position) {
            deleteMessage(messageList.get(position));
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(),
                getResources().getDrawable(R.drawable.shape_recycler_view_divider_tran_4),
                1);
    }

    /*
    删除信息
     */
    private void deleteMessage(final Message message) {
        // A null entry has no server id, so it is removed locally without a request.
        if (message == null) {
            if (getDataSource() != null && getDataSource().size() > 0) {
                // remove(Object) drops the first element equal to the argument, here the first
                // null entry.
                getDataSource().remove(message);
                notifyDataSetChanged();
            }
        } else {
            showProgress();
            Api.getInstance().deleteMessage(message.getId(), new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                    // The progress indicator is dismissed first, whether the request succeeded or
                    // not.
                    dismissProgress();
                    if (isSuccess) {
                        if (getDataSource() != null && getDataSource().size() > 0) {
                            // Removal is by object rather than by the dialog's position, so the
                            // matching message goes even if rows shifted during the request.
                            getDataSource().remove(message);
                            notifyDataSetChanged();
                        }
                    } else {
                        // On failure the row stays and the server's message is shown.
                        showToast(msg);
                    }
                }
            });
        }
    }
}
