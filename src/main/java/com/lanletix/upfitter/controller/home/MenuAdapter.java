/*
 * Feeds a RecyclerView in which each row shows two square menu cells, each filled from one
 * WorkerType of a WorkerTypeFactory pair. onCreateViewHolder inflates the row, and MenuHolder
 * binds its views through ButterKnife. onBindViewHolder sizes both cells to mItemSize, loads each
 * thumbnail with Glide and sets each title. It also makes a click post a BaseEvent of type 7
 * carrying that WorkerType on the default EventBus. A missing type disables and blanks its cell,
 * and reSetDate swaps the list and redraws every row.
 */
package com.lanletix.upfitter.controller.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.entity.WorkerType;
import com.lanletix.upfitter.entity.WorkerTypeFactory;
import com.lanletix.upfitter.event.BaseEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    /**
     * One row per element. A null list counts as zero rows, and a null element gives a row with
     * both cells blank and disabled.
     */
    private List<WorkerTypeFactory> mMenuTypeFactoryList;
    private Context mContext;

    //自身宽高
    private int mItemSize;

    /**
     * itemSize is the side length in pixels of each square cell. onBindViewHolder applies it to
     * both the width and the height of both cells.
     */
    public MenuAdapter(List<WorkerTypeFactory> menuTypeFactoryList, Context context, int itemSize) {
        mMenuTypeFactoryList = menuTypeFactoryList;
        mContext = context;
        mItemSize = itemSize;
    }

    /**
     * Keeps the given list by reference and redraws all rows. Passing null leaves the list empty
     * through getItemCount.
     */
    public void reSetDate(List<WorkerTypeFactory> workerTypeFactoryList) {
        mMenuTypeFactoryList = workerTypeFactoryList;
        notifyDataSetChanged();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View menuView = LayoutInflater.from(mContext).inflate(R.layout.item_home_menu, parent, false);
        return new MenuHolder(menuView);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        //holder高宽

        WorkerTypeFactory workerTypeFactory = mMenuTypeFactoryList.get(position);
        // A null pair takes the else branch at the end, which blanks and disables both cells.
        if (workerTypeFactory != null) {
            final WorkerType firstWorkerType = workerTypeFactory.getFirstWorkerType();
            final WorkerType secondWorkerType = workerTypeFactory.getSecondWorkerType();

            // The casts require both cells to sit directly inside a LinearLayout in
            // item_home_menu. The params objects are changed in place and set again so that the
            // new size is laid out.
            LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) holder.mFirstMenuContainer.getLayoutParams();
            LinearLayout.LayoutParams rightLayoutParams = (LinearLayout.LayoutParams) holder.mSecondMenuContainer.getLayoutParams();

            leftLayoutParams.width = mItemSize;
            leftLayoutParams.height = mItemSize;
            rightLayoutParams.width = mItemSize;
            rightLayoutParams.height = mItemSize;

            holder.mFirstMenuContainer.setLayoutParams(leftLayoutParams);
            holder.mSecondMenuContainer.setLayoutParams(rightLayoutParams);

            // Enabled state, image and text are set in both branches because a recycled holder
            // still shows the previous row's values.
            if (firstWorkerType != null) {
                holder.mFirstMenuContainer.setEnabled(true);
                //load
                String url = "http://images.example/index.php?auth=YOUR_AUTH_TOKEN&c=image&m=thumb&p=" + firstWorkerType.getThumb();
                // The thumb value is appended to the query string to form the thumbnail address,
                // which Glide loads into the first image.
                Glide.with(mContext).load(url).into(holder.mFirstMenuImageView);
                //name
                holder.mFirstMenuTextView.setText(firstWorkerType.getTitle());
                //click
                holder.mFirstMenuContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final local lets this listener capture the WorkerType. The listener
                        // is replaced on every bind, so a recycled cell posts the type it
                        // currently shows.
                        BaseEvent baseEvent = new BaseEvent(7, firstWorkerType);
                        EventBus.getDefault().post(baseEvent);
                    }
                });
            } else {
                // Disabling the cell keeps a listener left from an earlier bind from firing.
                // Glide.clear cancels any load still pending for this ImageView, so an older image
                // cannot land after the cell is blanked.
                holder.mFirstMenuContainer.setEnabled(false);
                //load
                Glide.clear(holder.mFirstMenuImageView);
                holder.mFirstMenuImageView.setImageDrawable(null);
                //name
                holder.mFirstMenuTextView.setText("");
            }

            // Mirrors the first cell, using the second WorkerType and the second set of views.
            if (secondWorkerType != null) {
                holder.mSecondMenuContainer.setEnabled(true);
                //load
                String url = "http://images.example/index.php?auth=YOUR_AUTH_TOKEN&c=image&m=thumb&p=" + secondWorkerType.getThumb();
                Glide.with(mContext).load(url).into(holder.mSecondMenuImageView);
                //name
                holder.mSecondMenuTextView.setText(secondWorkerType.getTitle());
                //click
                holder.mSecondMenuContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseEvent baseEvent = new BaseEvent(7, secondWorkerType);
                        EventBus.getDefault().post(baseEvent);
                    }
                });
            } else {
                holder.mSecondMenuContainer.setEnabled(false);
                //load
                Glide.clear(holder.mSecondMenuImageView);
                holder.mSecondMenuImageView.setImageDrawable(null);
                //name
                holder.mSecondMenuTextView.setText("");
            }

        } else {
            // With a null pair, the sizes and click listeners from the previous bind are left as
            // they were. Only the enabled state, images and texts are reset.
            holder.mFirstMenuContainer.setEnabled(false);
            //load
            holder.mFirstMenuImageView.setImageDrawable(null);
            holder.mFirstMenuTextView.setText("");

            holder.mSecondMenuContainer.setEnabled(false);
            //load
            holder.mSecondMenuImageView.setImageDrawable(null);
            holder.mSecondMenuTextView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe count, so an adapter built or reset with a null list shows nothing.
        return mMenuTypeFactoryList == null ? 0 : mMenuTypeFactoryList.size();
    }


    /**
     * Holds the container, image and title views of both cells. ButterKnife.bind fills them in the
     * constructor, so each field is set once the holder exists.
     */
    class MenuHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.rel_item_home_menu_1)
        RelativeLayout mFirstMenuContainer;
        @Bind(R.id.image_item_home_menu_1)
        ImageView mFirstMenuImageView;
        @Bind(R.id.text_item_home_menu_1)
        TextView mFirstMenuTextView;
        @Bind(R.id.rel_item_home_menu_2)
        RelativeLayout mSecondMenuContainer;
        @Bind(R.id.image_item_home_menu_2)
        ImageView mSecondMenuImageView;
        @Bind(R.id.text_item_home_menu_2)
        TextView mSecondMenuTextView;

        public MenuHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
