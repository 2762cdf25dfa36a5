/*
 * Binds one page of worker types into fixed-size cells. Each cell shows an avatar loaded through
 * Glide, a title, and a check mark when the cell's index across all pages is in the checked list.
 * That index is pagePosition * 9 + position, so each page counts as nine items, and the click
 * listener receives the same index. Callers set the cell size, the checked list and the listener
 * after construction, and each setter that changes what is drawn rebinds every cell.
 */
package com.lanletix.upfitter.controller.account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.entity.WorkerType;

import java.util.ArrayList;
import java.util.List;

/**
 * 工人类型 适配器
 *
 */
public class WorkerTypeAdapter extends RecyclerView.Adapter<WorkerTypeAdapter.ViewHolder> {

    // region 属性

    Context mContext;
    /**
     * The list reference is kept as given, so later changes to it show on the next rebind; a null
     * list yields zero items.
     */
    List<WorkerType> mWorkerList;
    /**
     * Page index, multiplied by nine to turn an in-page position into an index across all pages.
     */
    int mPagePosition;// 页索引
    /**
     * Checked indices across all pages, stored as decimal strings; for example, position 2 on page
     * 1 is "11".
     */
    List<String> mCheckedPositionList;

    /**
     * Size applied to every cell's LayoutParams; both stay zero until setItemSize is called.
     */
    int mItemWidth;
    int mItemHeight;

    // 点击事件
    OnItemClickListener mOnItemClickListener;

    // endregion

    // region 构造
    public WorkerTypeAdapter(List<WorkerType> workerTypeList, int pagePosition, Context context) {
        mWorkerList = workerTypeList;
        mContext = context;
        mPagePosition = pagePosition;
        if (mWorkerList == null) {
            new ArrayList<WorkerType>();
        }
    }

    // endregion

    // region set方法

    public void setItemSize(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
        // Rebinds every cell so the new LayoutParams take effect.
        notifyDataSetChanged();
    }

    public void setCheckedPositionList(List<String> checkedPositionList) {
        mCheckedPositionList = checkedPositionList;
        // Calls size() on the argument, so the list passed here must not be null.
        Log.d("TAG", "mCheckedPositionList.size=" + mCheckedPositionList.size());
        notifyDataSetChanged();
    }

    // endregion

    // region Listener

    public interface OnItemClickListener {
        /**
         * pagePosition is the page index, while position is already the index across all pages
         * (page * 9 + in-page position), not the adapter position.
         */
        void onItemClick(int pagePosition, int position, WorkerType workerType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    // endregion

    // region 继承自 RecyclerView.Adapter

    @Override
    public WorkerTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_worker_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkerTypeAdapter.ViewHolder holder, final int position) {

        // A fresh LayoutParams on each bind forces recycled views to the current cell size.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mItemWidth, mItemHeight);
        holder.itemView.setLayoutParams(layoutParams);

        // Set before the bounds check, so even a cell that gets no data has its size and check
        // image set.
        holder.checkbox.setImageResource(R.drawable.icon_worker_type_checked);

        // With a null list or a position past its end, the cell keeps only the size and image set
        // above.
        if (mWorkerList == null || position >= mWorkerList.size()) {
            return;
        }

        final WorkerType workerType = mWorkerList.get(position);
        if (workerType != null) {
            // 头像 name
            Glide.with(mContext)
                    .load("http://app-server.example/index.php?auth=AUTH_TOKEN_PLACEHOLDER&c=image&m=thumb&p=" + workerType.getThumb())
                    .into(holder.avatarImageView);
            holder.mNameTextView.setText(workerType.getTitle());

            // For example, position 4 on page 2 is looked up as "22", and the check mark shows
            // only if that string is in the list.
            if (mCheckedPositionList != null && mCheckedPositionList.contains(String.valueOf(mPagePosition * 9 + position))) {
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The item is read from the list again when the click happens, rather than
                        // taken from the captured workerType.
                        mOnItemClickListener.onItemClick(mPagePosition, mPagePosition * 9 + position, mWorkerList.get(position));
                    }
                }
            });
        } else {
            // 头像 name
            Glide.with(mContext)
                    .load("http://app-server.example/index.php?auth=AUTH_TOKEN_PLACEHOLDER&c=image&m=thumb&p=")
                    .into(holder.avatarImageView);
            // A null entry clears the name and requests the thumbnail with an empty p value; the
            // check mark and the click still work by index, so the listener receives null as the
            // WorkerType.
            holder.mNameTextView.setText("");

            if (mCheckedPositionList != null && mCheckedPositionList.contains(String.valueOf(mPagePosition * 9 + position))) {
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mPagePosition, mPagePosition * 9 + position, mWorkerList.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mWorkerList == null ? 0 : mWorkerList.size();
    }

    // endregion

    // region 继承自 RecyclerView.ViewHolder

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarImageView, checkbox;
        TextView mNameTextView;

        /**
         * Looks up the three child views once per inflated view, so binds reuse them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            avatarImageView = (ImageView) itemView.findViewById(R.id.image_item_worker_type_avatar);
            checkbox = (ImageView) itemView.findViewById(R.id.image_item_worker_type_checkbox);
            mNameTextView = (TextView) itemView.findViewById(R.id.text_item_worker_type_name);
        }
    }

    // endregion
}
