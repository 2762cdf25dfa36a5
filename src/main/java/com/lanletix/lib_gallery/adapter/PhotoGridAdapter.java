/*
 * Grid adapter that shows one thumbnail per Photo and keeps the selection in a SparseArray that
 * maps adapter position to file path. setPhotos replaces the list and empties the selection. A
 * click goes through toggle, which updates the set, redraws that cell and then tells the callback.
 * The callback receives the adapter's own SparseArray, so whoever holds it sees later changes
 * without a new call.
 */
package com.lanletix.lib_gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanletix.lib_gallery.listener.ICheckImageCallBack;
import com.lanletix.lib_gallery.model.entity.Photo;
import com.lanletix.upfitter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Square cells of the files' thumbnails. A tap selects or unselects a cell; once maxCount cells
 * are selected, a tap on another one is refused. Each change is reported as position -> path
 * and as a count. New data clears the selection.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {

    private final Context mContext;
    private final int mMaxCount;
    private final int mSpanCount;
    private final ICheckImageCallBack mCallBack;
    private List<Photo> mPhotos = new ArrayList<>();
    /**
     * Keys are positions in mPhotos, so they only make sense for the current list; that is why
     * setPhotos clears the selection.
     */
    private final SparseArray<String> mSelected = new SparseArray<>();

    public PhotoGridAdapter(Context context, int maxCount, int spanCount, ICheckImageCallBack callBack) {
        mContext = context;
        mMaxCount = maxCount;
        mSpanCount = spanCount;
        mCallBack = callBack;
    }

    public void setPhotos(List<Photo> photos) {
        mPhotos = photos;
        mSelected.clear();
        notifyDataSetChanged();
        // Reports the now empty selection so that a count shown elsewhere drops back to zero.
        notifySelection();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_item_photo_grid, parent, false);
        // Makes cells square. For example, a grid 1080 px wide with 4 spans gives rows 270 px
        // high.
        view.getLayoutParams().height = parent.getMeasuredWidth() / mSpanCount;
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        Photo photo = mPhotos.get(position);
        Glide.with(mContext).load(new File(photo.getPath())).centerCrop().into(holder.image);
        // The mask and check mark show only for selected positions. Recycled holders are reset
        // either way.
        int visibility = mSelected.get(position) != null ? View.VISIBLE : View.GONE;
        holder.mask.setVisibility(visibility);
        holder.check.setVisibility(visibility);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct after items move.
                toggle(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }

    private void toggle(int position) {
        // NO_POSITION means the holder is no longer tied to an item, so the click is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (mSelected.get(position) != null) {
            mSelected.remove(position);
        } else if (mSelected.size() >= mMaxCount) {
            Toast.makeText(mContext, "最多只能选择" + mMaxCount + "个", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.put(position, mPhotos.get(position).getPath());
        }
        notifyItemChanged(position);
        notifySelection();
    }

    private void notifySelection() {
        mCallBack.onCheckImageUrl(mSelected);
        mCallBack.onCheckCount(mSelected.size());
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final View mask;
        final View check;

        PhotoHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.gallery_image_item_photo_grid);
            mask = itemView.findViewById(R.id.gallery_view_item_photo_grid_mask);
            check = itemView.findViewById(R.id.gallery_text_item_photo_grid_check);
        }
    }
}
