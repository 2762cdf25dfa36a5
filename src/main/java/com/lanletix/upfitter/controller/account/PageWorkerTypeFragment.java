/*
 * Shows one page of worker types as a three-column grid. newInstance packs the list and the page
 * position into the arguments, and initView unpacks them into a WorkerTypeAdapter. setItemSize
 * then sizes each cell to a third of the grid's width and height. A click listener may be set
 * before or after the view exists, because it is stored and handed to the adapter once both are
 * present.
 */
package com.lanletix.upfitter.controller.account;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseFragment;
import com.lanletix.upfitter.entity.WorkerType;

import java.util.ArrayList;
import java.util.List;

public class PageWorkerTypeFragment extends BaseFragment {
    RecyclerView mRecyclerView;
    WorkerTypeAdapter mAdapter;
    WorkerTypeAdapter.OnItemClickListener mOnItemClickListener;

    public static PageWorkerTypeFragment newInstance(List<WorkerType> workerTypeList, int pagePosition) {
        Bundle args = new Bundle();
        // The cast requires the caller's list to be an ArrayList, and any other List type throws
        // ClassCastException here.
        args.putParcelableArrayList("bundle_key_worker_type", (ArrayList) workerTypeList);
        args.putInt("pagePosition", pagePosition);
        PageWorkerTypeFragment fragment = new PageWorkerTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_page_worker_type;
    }

    public void setOnItemClickListener(WorkerTypeAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(mOnItemClickListener);
        }
    }

    public void setChekedItemPosition(List<String> checkedItemPositionList) {
        // Needs the adapter that initView creates, so it must not be called before the view is
        // built.
        mAdapter.setCheckedPositionList(checkedItemPositionList);
    }

    @Override
    protected void initView(View parentView) {
        // With no arguments the adapter gets a null list and page position 0.
        List<WorkerType> workerTypeList = null;
        int pagePosition = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            workerTypeList = bundle.getParcelableArrayList("bundle_key_worker_type");
            pagePosition = bundle.getInt("pagePosition");
        }
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view_worker_type);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new WorkerTypeAdapter(workerTypeList,pagePosition,getContext());
        mRecyclerView.setAdapter(mAdapter);
        if (mOnItemClickListener != null) {
            mAdapter.setOnItemClickListener(mOnItemClickListener);
        }
        setItemSize();
    }

    public void setItemSize() {
        // Posting delays the measurement so that it reads the grid's laid-out size. For example, a
        // 1080 by 900 grid gives cells of 360 by 300, and integer division drops any remainder.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setItemSize(mRecyclerView.getWidth() / 3, mRecyclerView.getHeight() / 3);
            }
        });
    }
}
