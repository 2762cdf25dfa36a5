/*
 * Drives paging through two flags and a page counter. Page 1 comes from forceRefresh or from the
 * first load posted in onStart. loadMore asks for mCurrentPage + 1 when a downward scroll reaches
 * the last adapter position or the footer is tapped. dispatchResult merges the answer, sets
 * hasMore from the page size and clears the flags through cancelAllStatus. The inner ListAdapter
 * reads mDataSource directly, so the footer appears only once rows exist and every position is
 * shifted by the header. A subclass must answer each onRequest with dispatchResult or
 * cancelAllStatus, because loadMore stays blocked while either flag is set.
 */
package com.lanletix.upfitter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanletix.common.adapter.base.ItemViewDelegate;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.common.view.ILoadFootView;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.config.RequestConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: a SwipeRefreshLayout around a RecyclerView with an optional header and a
 * load-more footer. Subclasses fetch page {@code page} (from 1) in onRequest and hand the rows to
 * dispatchResult, null on failure. The first load starts by itself once the fragment has started.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * True while a refresh (page 1) or a next page is loading; dispatchResult clears them.
     */
    protected boolean isRefresh;
    /**
     * dispatchResult reads this flag to choose between appending and replacing, so it must still
     * be set when the result arrives.
     */
    protected boolean isLoadMore;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ListAdapter mListAdapter;
    private final List<T> mDataSource = new ArrayList<>();
    /**
     * The last page merged into the list; only a non-empty next page advances it.
     */
    private int mCurrentPage = 1;
    /**
     * Starts false, so nothing loads more until a page of at least PAGE_COUNT rows has arrived.
     */
    private boolean hasMore;
    /**
     * Set by the first forceRefresh from any caller, which makes the posted first load in onStart
     * skip itself.
     */
    private boolean isRequested;
    /**
     * Runs the posted first load on the main thread; onDestroy empties its queue.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * One delegate serves every data row: it claims every item, and its layout and binding come
     * from the subclass.
     */
    private final ItemViewDelegate<T> mItemViewDelegate = new ItemViewDelegate<T>() {
        @Override
        public int getItemViewLayoutId() {
            return getItemLayoutResId();
        }

        @Override
        public boolean isForViewType(T item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, T t, int position) {
            onBindView(holder, t, position);
        }
    };

    public abstract void onRequest(int page);

    public abstract int getItemLayoutResId();

    public abstract void onBindView(ViewHolder holder, T item, int position);

    public abstract void onItemClick(View view, RecyclerView.ViewHolder holder, int position, T item);

    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    public View getHeaderView() {
        return null;
    }

    public boolean isSupportLoadMore() {
        return true;
    }

    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initView(View parentView) {
        mRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view);
        mRefreshLayout.setOnRefreshListener(this);
        // With refresh off the swipe gesture is disabled, and forceRefresh still requests page 1
        // but shows no spinner.
        mRefreshLayout.setEnabled(isSupportRefresh());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
        if (itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }
        // Without load-more support the footer stays null, so the adapter shows no footer row and
        // loadMore returns at once.
        LoadFootView footView = null;
        if (isSupportLoadMore()) {
            footView = new LoadFootView(getContext());
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        }
        // getHeaderView is asked once; that one view serves as the header for the adapter's
        // lifetime.
        mListAdapter = new ListAdapter(getHeaderView(), footView);
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // This fires on every downward scroll step while the last position is visible.
                // E.g. header, 10 rows and footer make 12 items, so seeing position 11 triggers
                // loadMore, and its guards drop the repeats.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= mListAdapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isRequested) {
            // Posted so that a subclass's own onStart (which may load the user the request needs,
            // or refresh by itself) has run first.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the post runs, because a refresh may have begun or the
                    // fragment may have been detached in between.
                    if (!isRequested && isAdded()) {
                        forceRefresh();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Drops a first load that is still pending, so it cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        forceRefresh();
    }

    /**
     * Loads page 1 again and replaces the list with it.
     */
    public void forceRefresh() {
        isRequested = true;
        isRefresh = true;
        // With isLoadMore cleared, dispatchResult treats the next result as a replacement of the
        // whole list.
        isLoadMore = false;
        if (mRefreshLayout != null && isSupportRefresh()) {
            mRefreshLayout.setRefreshing(true);
        }
        onRequest(1);
    }

    private void loadMore() {
        // Any of these stops the request: no load-more support, a load already running, a short
        // last page, or an empty list (which has no footer). These guards also absorb the repeated
        // calls from onScrolled.
        if (!isSupportLoadMore() || isRefresh || isLoadMore || !hasMore || mDataSource.isEmpty()) {
            return;
        }
        // Set before onRequest so that a dispatchResult arriving synchronously still sees a
        // next-page load.
        isLoadMore = true;
        if (mListAdapter != null && mListAdapter.mFootView != null) {
            mListAdapter.mFootView.setViewLoading();
        }
        // E.g. after pages 1 and 2 are merged, mCurrentPage is 2 and page 3 is requested.
        onRequest(mCurrentPage + 1);
    }

    /**
     * Takes the rows of the page that was asked for (null when the call failed): a refresh
     * replaces the list, a next page is appended. A short or empty page means there is no more.
     */
    public void dispatchResult(List<T> data) {
        if (isLoadMore) {
            // A failed or empty next page leaves the list and the counter as they are; hasMore
            // then becomes false below, so the footer reads no-more.
            if (data != null && data.size() > 0) {
                mDataSource.addAll(data);
                mCurrentPage++;
            }
        } else {
            // On the refresh path a null result also empties the list.
            mDataSource.clear();
            if (data != null) {
                mDataSource.addAll(data);
            }
            mCurrentPage = 1;
        }
        // Only this page's size decides: with PAGE_COUNT 10, a page of 10 rows allows another
        // request, while 7 rows or null end loading. A full last page is followed by one request
        // that comes back empty.
        hasMore = data != null && data.size() >= RequestConfig.PAGE_COUNT;
        // cancelAllStatus picks the footer text from hasMore, so hasMore has to be set first.
        cancelAllStatus();
        notifyDataSetChanged();
    }

    /**
     * Ends every loading state: flags, refresh spinner and footer.
     */
    public void cancelAllStatus() {
        isRefresh = false;
        isLoadMore = false;
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mListAdapter != null && mListAdapter.mFootView != null) {
            // The footer stays tappable text in both states, but loadMore ignores taps while
            // hasMore is false.
            if (hasMore) {
                mListAdapter.mFootView.setViewIdle();
            } else {
                mListAdapter.mFootView.setViewNoMore();
            }
        }
    }

    public void notifyDataSetChanged() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The live list the rows are drawn from; callers may change it and then call
     * notifyDataSetChanged.
     */
    public List<T> getDataSource() {
        return mDataSource;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * Header, rows and (while there are rows) the load-more footer. Positions handed to
     * onBindView and onItemClick are indexes in getDataSource().
     */
    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int TYPE_HEADER = 1;
        static final int TYPE_ITEM = 2;
        static final int TYPE_FOOTER = 3;

        final View mHeaderView;
        final LoadFootView mFootView;

        ListAdapter(View headerView, LoadFootView footView) {
            mHeaderView = headerView;
            mFootView = footView;
            if (mHeaderView != null && mHeaderView.getLayoutParams() == null) {
                mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        int getHeaderCount() {
            return mHeaderView == null ? 0 : 1;
        }

        boolean isFooterShown() {
            // The footer needs rows: an empty list shows only the header, if there is one.
            return mFootView != null && !mDataSource.isEmpty();
        }

        @Override
        public int getItemCount() {
            // E.g. header, 10 rows and footer give 1 + 10 + 1 = 12 positions.
            return getHeaderCount() + mDataSource.size() + (isFooterShown() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header when one exists; after it come the rows, and the one
            // position past them is the footer.
            if (position < getHeaderCount()) {
                return TYPE_HEADER;
            }
            if (position - getHeaderCount() < mDataSource.size()) {
                return TYPE_ITEM;
            }
            return TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // The header and the footer are single view instances, each wrapped in a bare
                // holder.
                return new RecyclerView.ViewHolder(mHeaderView) {
                };
            }
            if (viewType == TYPE_FOOTER) {
                return new RecyclerView.ViewHolder(mFootView) {
                };
            }
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(mItemViewDelegate.getItemViewLayoutId(), parent, false);
            final ViewHolder holder = new ViewHolder(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adapter position minus the header count gives the data index. The range
                    // check drops clicks on a holder with no position (-1) or whose row has been
                    // removed.
                    int position = holder.getAdapterPosition() - getHeaderCount();
                    if (position >= 0 && position < mDataSource.size()) {
                        onItemClick(v, holder, position, mDataSource.get(position));
                    }
                }
            });
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header and footer holders are plain RecyclerView.ViewHolder, so only data rows reach
            // the delegate.
            if (holder instanceof ViewHolder) {
                int dataPosition = position - getHeaderCount();
                mItemViewDelegate.convert((ViewHolder) holder, mDataSource.get(dataPosition), dataPosition);
            }
        }
    }

    /**
     * The footer row: one line of text for the three load-more states; tapping it while idle
     * loads the next page.
     */
    private static class LoadFootView extends TextView implements ILoadFootView {

        LoadFootView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // A fixed 48dp row across the full width.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DimensionTool.dp2px(context, 48)));
            setViewIdle();
        }

        @Override
        public void setViewIdle() {
            setText("点击加载更多");
        }

        @Override
        public void setViewLoading() {
            setText("正在加载…");
        }

        @Override
        public void setViewNoMore() {
            setText("没有更多了");
        }
    }
}
