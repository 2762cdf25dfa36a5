/*
 * Shows a home screen: a list of workers loaded page by page, topped by a header with a banner
 * slider, a rotating headline, two switchable menus of worker types, three company-order slots and
 * image links. initView sets up the top bar, and getHeaderView builds the header holder. initData
 * relies on that holder already existing and starts the header requests; each reply fills its part
 * of the header through the holder. A Timer started in onStart and stopped in onStop posts a
 * headline change to the main thread every three seconds. An event bus subscription made in
 * onCreate reloads the list when the area changes.
 */
package com.lanletix.upfitter.controller.home;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseListFragment;
import com.lanletix.upfitter.base.WebViewActivity;
import com.lanletix.upfitter.controller.location.CityListActivity;
import com.lanletix.upfitter.controller.search.SearchActivity;
import com.lanletix.upfitter.controller.worker.WorkerDetailActivity;
import com.lanletix.upfitter.entity.AreaEntity;
import com.lanletix.upfitter.entity.BannerEntity;
import com.lanletix.upfitter.entity.BroadcastEntity;
import com.lanletix.upfitter.entity.CompanyOrderEntity;
import com.lanletix.upfitter.entity.ImageEntity;
import com.lanletix.upfitter.entity.LocationMessage;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.Worker;
import com.lanletix.upfitter.entity.WorkerType;
import com.lanletix.upfitter.entity.WorkerTypeFactory;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.ImageLoader;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.AutoTextView;
import com.lanletix.upfitter.widget.HomeTopView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.cpacm.library.SimpleSliderLayout;
import net.cpacm.library.indicator.ViewpagerIndicator.CirclePageIndicator;
import net.cpacm.library.slider.ImageSliderView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The list part comes from the base class, which calls onRequest with a page number and onBindView
 * for each row. This class also receives the top bar's location, search and add-position taps.
 */
public class HomeFragment extends BaseListFragment<Worker> implements HomeTopView.OnHomeTopViewItemClickListener {

    @Bind(R.id.top_view_home)
    HomeTopView mHomeTopView;
    /**
     * Created in getHeaderView and used by initData and by every request reply, so it must exist
     * before initData runs.
     */
    HeaderViewHolder mHeaderViewHolder;
    /**
     * Menu items for the two tabs. The base list is shown as soon as it arrives; the other list is
     * only stored until its tab is tapped.
     */
    List<WorkerTypeFactory> mBaseMenuList;
    List<WorkerTypeFactory> mOtherMenuList;
    /**
     * Set by fetchBroadcastList and read by setHeadlineChange. It stays null until the reply
     * arrives, and headline changes do nothing until then.
     */
    List<BroadcastEntity> mBroadcastEntityList;
    private Timer mTimer;
    private MyTimerTask mTimerTask;
    /**
     * Goes up by one for each headline shown and goes back to 0 once it reaches the list size.
     */
    private int mHeadlineIndex;//要改变的头条下标
    /**
     * Screen width in pixels, read once in onCreate. The header holder derives the banner,
     * ranking-slot, legal-image and three-step sizes from it.
     */
    int mPageWidth;

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_home;
    }

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageWidth = DimensionTool.getScreenWidth(getContext());
        // Registered here and unregistered in onDestroy, so area events reach the fragment for its
        // whole lifetime, not only while it is visible.
        EventBus.getDefault().register(this);
    }

    /**
     * Only events with code 3 are handled. The shown location text is updated from the stored
     * area, and the list reloads from scratch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeArea(BaseEvent baseEvent){
        if(baseEvent.getCode() == 3){
            AreaEntity areaEntity = SharedPreferencesTool.getCurrentArea(getContext().getApplicationContext());
            if(areaEntity != null){
                mHomeTopView.setLocationText(areaEntity.getTitle());
            }
            // Requests that onRequest tagged with this fragment are cancelled before the forced
            // refresh. Both load flags are reset first, so the refresh starts from a clear state.
            isLoadMore = false;
            isRefresh = false;
            Api.getInstance().cancel(this);
            cancelAllStatus();
            forceRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new Timer and task are made on every start because onStop cancels both, and a
        // cancelled Timer or TimerTask cannot be scheduled again. The first run is immediate, then
        // one runs every 3000 ms.
        mTimer = new Timer();
        mTimerTask = new MyTimerTask(this);
        mTimer.schedule(mTimerTask, 0, 3000);
        // On the first start the holder may not exist yet, so auto cycling is turned on here only
        // when it does; setSlider turns it on itself once banners arrive.
        if (mHeaderViewHolder != null && mHeaderViewHolder.mSimpleSliderLayout != null) {
            mHeaderViewHolder.mSimpleSliderLayout.setAutoCycling(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHeaderViewHolder != null && mHeaderViewHolder.mSimpleSliderLayout != null) {
            mHeaderViewHolder.mSimpleSliderLayout.setAutoCycling(false);
        }
        // Cancelling the Timer ends its thread, so no more headline posts are queued while the
        // fragment is stopped.
        mTimer.purge();
        mTimer.cancel();
        mTimerTask.cancel();
        mTimerTask = null;
        mTimer = null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // Binding must come before any use of mHomeTopView below.
        ButterKnife.bind(this, parentView);
        mHomeTopView.setOnItemClickListener(this);
        AreaEntity areaEntity = SharedPreferencesTool.getCurrentArea(getContext().getApplicationContext());
        if(areaEntity != null){
            mHomeTopView.setLocationText(areaEntity.getTitle());
        }
        mHomeTopView.isShowAddPositionButton(false);
        mHomeTopView.setSearchBarText("请搜索地址、职位、工友联系电话");
        mHomeTopView.setBgDrawable(getResources().getDrawable(R.drawable.shape_action_bar_bg));
        mHomeTopView.setRecyclerView(getRecyclerView());
        // The refresh spinner's start and end positions are both set 80dp from the top instead of
        // at the top edge.
        getRefreshLayout().setProgressViewOffset(false, 0, DimensionTool.dp2px(getContext(), 80));
        getRefreshLayout().setProgressViewEndTarget(false, DimensionTool.dp2px(getContext(), 80));
        //5.0一下需要更改HomeTopView的高度
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // On those versions the bar is fixed at 52dp tall and its padding is cleared.
            ViewGroup.LayoutParams params = mHomeTopView.getLayoutParams();
            params.height = DimensionTool.dp2px(getCurrentActivity(), 52);
            mHomeTopView.setLayoutParams(params);
            mHomeTopView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Both lists are created here, before any request is sent, because the worker-type replies
        // add into them.
        mBaseMenuList = new ArrayList<WorkerTypeFactory>();
        mOtherMenuList = new ArrayList<WorkerTypeFactory>();
        // 绑定默认图片
        mHeaderViewHolder.bindLegalConsultingImage("");
        mHeaderViewHolder.bindLegalRightImage("");

        // Posting runs the two worker-type requests after the work already queued on the menu
        // list's thread, such as its layout pass. The base-type reply reads the list's width to
        // size the menu items.
        mHeaderViewHolder.mMenuRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                featchBasicsWorkerTypeList();
                featchMainMaterialInstallationWorkerType();
            }
        });
        fetchBanner();//轮播
        fetchThreeStepImage();//图片:三步解决你的需求
        fetchBroadcastList();//消息滚动
        fetchCompanyOrderList();//1+3
    }

    private void fetchBanner() {
        Api.getInstance().fetchHomeBanner(new Callback<List<BannerEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<BannerEntity>> response) {
                // A reply after the fragment has left its screen has nothing to draw on.
                if (isSuccess && getContext() != null) {
                    List<BannerEntity> bannerList = response.data;
                    mHeaderViewHolder.setSlider(bannerList);
                }
            }
        });
    }

    /**
     * Either outcome calls bindThreeStepImage while the fragment is on its screen, so the image
     * view always gets sized by one of that method's two paths.
     */
    private void fetchThreeStepImage() {
        Api.getInstance().fetchThreeStepImage(new Callback<ImageEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<ImageEntity> response) {
                // A reply after the fragment has left its screen has nothing to draw on.
                if (getContext() == null) {
                    return;
                }
                if (isSuccess) {
                    mHeaderViewHolder.bindThreeStepImage(response.data.getThumbUrl());
                } else {
                    mHeaderViewHolder.bindThreeStepImage("");
                }
            }
        });
    }

    /**
     * Stores the reply's data whatever the outcome. setHeadlineChange treats a null or empty list
     * as nothing to show.
     */
    private void fetchBroadcastList() {
        Api.getInstance().fetchBroadcastList(new Callback<List<BroadcastEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<BroadcastEntity>> response) {
                mBroadcastEntityList = response.data;
            }
        });
    }

    /**
     * Only the base-type reply sets the menu adapter. The item width is the menu list's width
     * divided by 3.5, so three and a half items fit across. For a 980 px wide list that gives 280
     * px, and bindHomeMenuDate then makes the list 560 px tall.
     */
    private void featchBasicsWorkerTypeList() {
        // 基础建设班组的工种
        Api.getInstance().fetchWorkerTypeByBaseType(Constant.BASE_WORKER_TYPE_BASICS, new Callback<List<WorkerType>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<WorkerType>> response) {
                if (isSuccess) {
                    List<WorkerTypeFactory> workerTypeFactoryList = WorkerTypeFactory.createWorkerTypeFactoryList(response.data);
                    // Items are appended, so the list grows if this request runs more than once.
                    mBaseMenuList.addAll(workerTypeFactoryList);
                    int itemWidth = (int) (mHeaderViewHolder.mMenuRecyclerView.getWidth() / 3.5);
                    mHeaderViewHolder.bindHomeMenuDate(mBaseMenuList, itemWidth);// 绑定基础班组数据
                }
            }
        });
    }

    /**
     * Fills the three company-order slots. The reply is dropped if the fragment has left its
     * screen or the holder is missing.
     */
    private void fetchCompanyOrderList() {
        // 公司推荐订单
        Api.getInstance().fetchCompanyOrderList(new Callback<List<CompanyOrderEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<CompanyOrderEntity>> response) {
                if (isSuccess && mHeaderViewHolder != null && getContext() != null) {
                    mHeaderViewHolder.bindCompanyOrder(response.data);
                }
            }
        });
    }

    /**
     * Only stores the items. They reach the menu when the second tab is tapped and
     * reSetHomeMenuDate swaps them into the adapter that the base-type reply created.
     */
    private void featchMainMaterialInstallationWorkerType() {
        // 主材安装班组的工种
        Api.getInstance().fetchWorkerTypeByBaseType(Constant.BASE_WORKER_TYPE_MAIN_MATERIAL_INSTALLATION, new Callback<List<WorkerType>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<WorkerType>> response) {
                if (isSuccess) {
                    List<WorkerTypeFactory> workerTypeFactoryList = WorkerTypeFactory.createWorkerTypeFactoryList(response.data);
                    mOtherMenuList.addAll(workerTypeFactoryList);
                }
            }
        });
    }


    /**
     * Handles taps on the header views registered in setViewClickListener. The two tab texts
     * toggle their selected state against each other and swap the menu data. The other four open a
     * web page whose title and address are passed in the bundle, with that page's action bar
     * hidden. The ranking row and the headline text open the same page under different titles.
     */
    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.text_home_menu_base) {
            v.setSelected(true);
            mHeaderViewHolder.mOtherMenuTextView.setSelected(false);
            // If the base-type reply has not yet created the adapter, reSetHomeMenuDate returns
            // without change, so the tab only changes its selected state.
            mHeaderViewHolder.reSetHomeMenuDate(mBaseMenuList);
        } else if (v.getId() == R.id.text_home_menu_other) {
            v.setSelected(true);
            mHeaderViewHolder.mBaseMenuTextView.setSelected(false);
            mHeaderViewHolder.reSetHomeMenuDate(mOtherMenuList);
        } else if (v.getId() == R.id.ll_home_header_worker_ranking_list) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "佣金达人榜");
            bundle.putString("bundle_key_url", "http://api.example/index.php?c=work&m=woker_order");
            bundle.putBoolean("BUNDLE_KEY_IS_SHOW_ACTION_BAR", false);
            WebViewActivity.openActivity((BaseActivity) getContext(), WebViewActivity.class, bundle);
        } else if (v.getId() == R.id.image_legal_consulting) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "法律咨询");
            bundle.putString("bundle_key_url", "http://api.example/index.php?c=work&m=legal");
            bundle.putBoolean("BUNDLE_KEY_IS_SHOW_ACTION_BAR", false);
            WebViewActivity.openActivity((BaseActivity) getContext(), WebViewActivity.class, bundle);
        } else if (v.getId() == R.id.image_legal_right) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "职位晋升");
            bundle.putString("bundle_key_url", "http://api.example/index.php?c=work&m=title_promotion");
            bundle.putBoolean("BUNDLE_KEY_IS_SHOW_ACTION_BAR", false);
            WebViewActivity.openActivity((BaseActivity) getContext(), WebViewActivity.class, bundle);
        } else if (v.getId() == R.id.auto_text_view) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "工人排行榜");
            bundle.putString("bundle_key_url", "http://api.example/index.php?c=work&m=woker_order");
            bundle.putBoolean("BUNDLE_KEY_IS_SHOW_ACTION_BAR", false);
            WebViewActivity.openActivity((BaseActivity) getContext(), WebViewActivity.class, bundle);
        }
    }

    /**
     * A null worker is ignored. The detail screen gets the worker as a parcel, plus its phone and
     * order status as separate strings, and its action bar is shown.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Worker worker) {
        if (worker != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "详情");
            bundle.putBoolean("BUNDLE_KEY_IS_SHOW_ACTION_BAR", true);
            bundle.putString("bundle_key_phone_status", worker.getOrder_status());
            bundle.putString("bundle_key_phone", worker.getPhone());
            bundle.putParcelable("bundle_key_worker", worker);
            WebViewActivity.openActivity((BaseActivity) getContext(), WorkerDetailActivity.class, bundle);
        }
    }

    /**
     * Builds the query from stored state: the user's uid, the current area's id and the saved
     * latitude and longitude, each left as an empty string when nothing is stored. The work-type
     * filter and three other fields are always empty. The fragment is passed as the request tag,
     * which lets changeArea cancel it.
     */
    @Override
    public void onRequest(int page) {
        String gid = "";
        String area = "";
        String gzlx = "";
        String lat = "";
        String lng = "";
        LocationMessage locationMessage = SharedPreferencesTool.getLocationMessage(getContext().getApplicationContext());
        if(locationMessage != null){
            lat = locationMessage.getLat();
            lng = locationMessage.getLng();
        }
        User user = SharedPreferencesTool.getUser(getContext().getApplicationContext());
        AreaEntity areaEntity = SharedPreferencesTool.getCurrentArea(getContext().getApplicationContext());
        if(user != null){
            gid =String.valueOf(user.getUid());
        }
        if(areaEntity != null){
            area = areaEntity.getId();
        }
        //要取消的请求  this
        Api.getInstance().fetchWorkerList(gid,
                area,
                gzlx,
                "",
                "",
                "",
                lng,
                lat,
                page, this, new Callback<List<Worker>>() {
                    @Override
                    public void onComplete(boolean isSuccess, String msg, DataResponse<List<Worker>> response) {
                        // The reply's data is handed to the base class for both outcomes.
                        dispatchResult(response.data);
                    }
                });
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_worker_list;
    }

    /**
     * A null worker gets a blank row: fixed unit texts with no numbers, the default avatar and a
     * hidden status icon. A recycled row therefore shows no data from the worker it held before.
     */
    @Override
    public void onBindView(ViewHolder holder, Worker worker, int position) {
        TextView statusTextView = (TextView) holder.getView(R.id.text_item_worker_status);
        TextView seekingGoodStatusTextView = (TextView) holder.getView(R.id.text_item_worker_seeking_goods_status);
        ImageView avatarImageView = (ImageView) holder.getView(R.id.image_item_worker_avatar);
        ImageView statusImageView = (ImageView) holder.getView(R.id.image_item_worker_status);

        if (worker != null) {
            // Made visible again because a null-worker binding of the same row hides it.
            statusImageView.setVisibility(View.VISIBLE);
            holder.setText(R.id.text_item_worker_type, worker.getGongzhong());
            holder.setText(R.id.text_item_worker_price, "￥" + worker.getXinzi());
            holder.setText(R.id.text_item_worker_age, "工龄" + worker.getGongling() + "年");
            holder.setText(R.id.text_item_worker_service_count, "累计服务" + worker.getFuwucishu() + "次");
            holder.setText(R.id.text_item_worker_grade, worker.getPingfen() + "分");
            holder.setText(R.id.text_item_worker_name, worker.getName());
            holder.setText(R.id.text_item_worker_city, worker.getCity());
            holder.setText(R.id.text_item_worker_area, worker.getCounty());
            holder.setText(R.id.text_item_worker_distance, "距" + worker.getDistance());

            Glide.with(HomeFragment.this).load(worker.getAvatar())
                    .placeholder(R.mipmap.image_test_avatar)
                    .error(R.mipmap.image_test_avatar)
                    .into(avatarImageView);
            // Free and busy differ in label, colour and icon.
            if (worker.isFree()) {
                statusTextView.setText("空闲中");
                statusTextView.setTextColor(getResources().getColor(R.color.colorStatusFree));
                Glide.with(HomeFragment.this).load(R.drawable.icon_status_free).into(statusImageView);
            } else {
                statusTextView.setText("忙碌中");
                statusTextView.setTextColor(getResources().getColor(R.color.colorStatusBusy));
                Glide.with(HomeFragment.this).load(R.drawable.icon_status_busy).into(statusImageView);
            }

            // The seeking status is compared as a string against the constant's string form, so
            // any other value, including null, shows as not seeking.
            if(String.valueOf(Constant.SEEKING_GOODS_STATUS_TRUE).equals(worker.getQhzt())){
                seekingGoodStatusTextView.setText("求货中");
                seekingGoodStatusTextView.setTextColor(getResources().getColor(R.color.colorStatusFree));
            }else {
                seekingGoodStatusTextView.setText("不求货");
                seekingGoodStatusTextView.setTextColor(getResources().getColor(R.color.colorStatusBusy));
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

            Glide.with(HomeFragment.this).load(R.mipmap.image_test_avatar).into(avatarImageView);
            statusTextView.setText("");
            seekingGoodStatusTextView.setText("");
            statusTextView.setTextColor(getResources().getColor(R.color.colorStatusFree));
            statusImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationItemClick() {
        CityListActivity.openActivity((BaseActivity) getContext(), CityListActivity.class, null);
    }

    @Override
    public void onSearchItemClick() {
        SearchActivity.openActivity((BaseActivity) getContext(), SearchActivity.class, null);
    }

    @Override
    public void onAddPositionItemClick() {

    }

    /**
     * Called by the base class to get the list header; creating the holder here is what initData
     * and the replies rely on. Inflating with a null parent means the root's XML layout params are
     * not applied.
     */
    @Override
    public View getHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_header, null);
        mHeaderViewHolder = new HeaderViewHolder(view);
        mHeaderViewHolder.setViewClickListener(this);
        return view;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public boolean isSupportLoadMore() {
        return false;
    }

    /**
     * Called on the main thread from MyTimerTask's post. Shows the headline at mHeadlineIndex and
     * then advances it, wrapping to 0 when the index has reached the list size. With three
     * headlines the shown indexes go 0, 1, 2, 0. A null entry shows nothing but still advances the
     * index.
     */
    public void setHeadlineChange() {
        if (mBroadcastEntityList == null || mBroadcastEntityList.size() == 0) {
            return;
        }
        if (mHeadlineIndex >= mBroadcastEntityList.size()) {
            mHeadlineIndex = 0;
        }
        BroadcastEntity broadcastEntity = mBroadcastEntityList.get(mHeadlineIndex);
        if (mHeaderViewHolder == null) return;
        if (broadcastEntity != null) {
            mHeaderViewHolder.mAutoTextView.setText(broadcastEntity.getMsg());
        }
        mHeadlineIndex++;
    }

    /**
     * An inner class, so it can read mPageWidth and the fragment's context. The constructor binds
     * the views and sizes the banner, the ranking slots and the legal images from the screen
     * width. The other methods fill parts of the header as replies arrive.
     */
    class HeaderViewHolder {
        @Bind(R.id.slider_home_header)
        SimpleSliderLayout mSimpleSliderLayout;
        @Bind(R.id.page_indicator)
        CirclePageIndicator mSpringIndicator;
        @Bind(R.id.lin_home_header)
        LinearLayout mContainer;
        @Bind(R.id.auto_text_view)
        AutoTextView mAutoTextView;
        @Bind(R.id.text_home_menu_base)
        TextView mBaseMenuTextView;
        @Bind(R.id.text_home_menu_other)
        TextView mOtherMenuTextView;
        @Bind(R.id.recycler_view_home_menu)
        RecyclerView mMenuRecyclerView;
        @Bind(R.id.rel_home_header_ranking_list_1)
        RelativeLayout mRankingListContainer1;
        @Bind(R.id.text_home_company_list_count_1)
        TextView mRankingListInfoTextView1;
        @Bind(R.id.text_home_company_list_other_1)
        TextView mRankingListTypeTextView1;
        @Bind(R.id.text_home_company_list_name_1)
        TextView mRankingListNameTextView1;
        @Bind(R.id.rel_home_header_ranking_list_2)
        RelativeLayout mRankingListContainer2;
        @Bind(R.id.text_home_company_list_count_2)
        TextView mRankingListInfoTextView2;
        @Bind(R.id.text_home_company_list_other_2)
        TextView mRankingListTypeTextView2;
        @Bind(R.id.text_home_company_list_name_2)
        TextView mRankingListNameTextView2;
        @Bind(R.id.rel_home_header_ranking_list_3)
        RelativeLayout mRankingListContainer3;
        @Bind(R.id.text_home_company_list_count_3)
        TextView mRankingListInfoTextView3;
        @Bind(R.id.text_home_company_list_other_3)
        TextView mRankingListTypeTextView3;
        @Bind(R.id.text_home_company_list_name_3)
        TextView mRankingListNameTextView3;
        @Bind(R.id.image_home_company_list_1)
        ImageView mRankingListTypeImageView1;
        @Bind(R.id.image_home_company_list_2)
        ImageView mRankingListTypeImageView2;
        @Bind(R.id.image_home_company_list_3)
        ImageView mRankingListTypeImageView3;
        @Bind(R.id.ll_home_header_worker_ranking_list)
        LinearLayout mWorkerRankingListContainer;
        @Bind(R.id.image_home_header_three_step)
        ImageView mThreeStepImageView;
        @Bind(R.id.image_legal_consulting)
        ImageView mLegalConsultingImageView;
        @Bind(R.id.image_legal_right)
        ImageView mLegalRightImageView;

        public HeaderViewHolder(View root) {
            ButterKnife.bind(this, root);
            //根据宽度，设置banner高度
            int bannerHeight = (int) ((mPageWidth / 320.0) * 204.0);
            FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) mSimpleSliderLayout.getLayoutParams();
            bannerParams.width = mPageWidth;
            bannerParams.height = bannerHeight;
            mSimpleSliderLayout.setLayoutParams(bannerParams);
            //调整容器位置
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
            // The container's top margin places its top 35dp above the banner's bottom edge, so
            // the two overlap by 35dp.
            params.setMargins(0, bannerHeight - DimensionTool.dp2px(getContext(), 35), 0, 0);
            mContainer.setLayoutParams(params);

            //计算 公告-排行榜 高度
            //因为是3列的平均宽度
            int rankingListHeight = (int) (((mPageWidth - DimensionTool.dp2px(getContext(), 48)) / 3) * (49.0 / 47));
            LinearLayout.LayoutParams rankingListParams1 = (LinearLayout.LayoutParams) mRankingListContainer1.getLayoutParams();
            LinearLayout.LayoutParams rankingListParams2 = (LinearLayout.LayoutParams) mRankingListContainer2.getLayoutParams();
            LinearLayout.LayoutParams rankingListParams3 = (LinearLayout.LayoutParams) mRankingListContainer3.getLayoutParams();
            rankingListParams1.height = rankingListHeight;
            rankingListParams2.height = rankingListHeight;
            rankingListParams3.height = rankingListHeight;
            mRankingListContainer1.setLayoutParams(rankingListParams1);
            mRankingListContainer2.setLayoutParams(rankingListParams2);
            mRankingListContainer3.setLayoutParams(rankingListParams3);

            //法律咨询-职位晋升
            int rightImageViewHeight = (int) (((mPageWidth - DimensionTool.dp2px(getContext(), 40)) / 2) * (60.0 / 143));
            LinearLayout.LayoutParams rightImageViewntParams = (LinearLayout.LayoutParams) mLegalRightImageView.getLayoutParams();
            rightImageViewntParams.height = rightImageViewHeight;
            mLegalRightImageView.setLayoutParams(rightImageViewntParams);

            LinearLayout.LayoutParams consultingImageViewParams = (LinearLayout.LayoutParams) mLegalConsultingImageView.getLayoutParams();
            consultingImageViewParams.height = rightImageViewHeight;
            mLegalConsultingImageView.setLayoutParams(consultingImageViewParams);

            // Horizontal, so the menu scrolls sideways; its height is set later by
            // bindHomeMenuDate.
            mMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        /**
         * Does nothing for a null or empty list, so the old slides stay. Otherwise it drops null
         * entries and replaces every slide. Each slide gets a click that opens the banner detail,
         * unless that banner's danyeneirong is empty.
         */
        public void setSlider(final List<BannerEntity> bannerEntityList) {
            if (bannerEntityList != null && bannerEntityList.size() > 0) {
                // Every null element is dropped.
                bannerEntityList.removeAll(Collections.singleton(null));
                mSimpleSliderLayout.removeAllSlider();
                mSimpleSliderLayout.setSliderTransformDuration(900, new LinearOutSlowInInterpolator());
                mSimpleSliderLayout.setSliderDuration(4000);
                for (int i = 0; i < bannerEntityList.size(); i++) {
                    ImageSliderView imageSliderView = new ImageSliderView(getContext());
                    imageSliderView.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().loadImage(getActivity(), bannerEntityList.get(i).getThumb(), imageSliderView.getImageView());
                    mSimpleSliderLayout.addSlider(imageSliderView);
                    // The index is copied into a final local for the listener. It points into the
                    // list after nulls were removed, which matches the slide order.
                    final int index = i;
                    imageSliderView.getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BannerEntity bannerEntity = bannerEntityList.get(index);
                            if (TextUtils.isEmpty(bannerEntity.getDanyeneirong())) return;
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("bundle_key_banner", bannerEntity);
                            BannerDetailActivity.openActivity(getCurrentActivity(), BannerDetailActivity.class, bundle);
                        }
                    });
                }
                // The page indicator is attached only when there is more than one slide.
                if (bannerEntityList.size() > 1) {
                    mSimpleSliderLayout.setViewPagerIndicator(mSpringIndicator);
                }
                mSimpleSliderLayout.setAutoCycling(true);
                mSimpleSliderLayout.setCycling(true);
            }
        }

        /**
         * Always starts with the base tab selected, and makes the list twice the item width tall.
         */
        public void bindHomeMenuDate(List<WorkerTypeFactory> baseWorkerTypeFactoryList, int itemWidth) {
            mBaseMenuTextView.setSelected(true);//默认选择:基础建设班组
            mOtherMenuTextView.setSelected(false);
            mMenuRecyclerView.setAdapter(new MenuAdapter(baseWorkerTypeFactoryList, getContext(), itemWidth));
            //根据menu item 宽度设置高度
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMenuRecyclerView.getLayoutParams();
            params.height = itemWidth * 2;
            mMenuRecyclerView.setLayoutParams(params);
        }

        /**
         * Swaps the data in the existing adapter; does nothing until bindHomeMenuDate has set one.
         */
        public void reSetHomeMenuDate(List<WorkerTypeFactory> workerTypeFactoryList) {
            if (mMenuRecyclerView == null || mMenuRecyclerView.getAdapter() == null) return;
            ((MenuAdapter) mMenuRecyclerView.getAdapter()).reSetDate(workerTypeFactoryList);
        }

        /**
         * The drawable given to error() is what shows when the address cannot be loaded.
         */
        public void bindLegalRightImage(String imageUrl) {
            Glide.with(getContext())
                    .load(imageUrl)
                    .error(R.drawable.image_legal_right)
                    .into(mLegalRightImageView);
        }

        public void bindLegalConsultingImage(String imageUrl) {
            Glide.with(getContext())
                    .load(imageUrl)
                    .error(R.drawable.image_legal_consulting)
                    .into(mLegalConsultingImageView);
        }

        /**
         * The image is first loaded as a bitmap only to learn its shape. The view is then sized,
         * and the same address is loaded again into it.
         */
        public void bindThreeStepImage(final String imageUrl) {
            Glide.with(getContext()).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The width is the screen width less 32dp, and the height keeps the bitmap's
                    // aspect ratio. For example, a 730 by 105 bitmap at w = 984 gives 984 * 105 /
                    // 730 ≈ 141.5, stored as 141. Without a bitmap the fixed 146:21 shape is used.
                    int w = mPageWidth - DimensionTool.dp2px(getContext(), 32);
                    int h = 0;
                    if(resource != null){
                        h = (int) ((resource.getHeight() * 1.0 / resource.getWidth()) * w);
                    }else {
                        h = (int) (w * (21.0 / 146));
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mThreeStepImageView.getLayoutParams();
                    params.height = h;
                    params.width = w;
                    mThreeStepImageView.setLayoutParams(params);
                    Glide.with(getContext()).load(imageUrl).into(mThreeStepImageView);
                }

                // On failure only the height is set, from the 146:21 shape; the width keeps its
                // layout value, and the bundled three-step drawable is shown instead.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    int h = (int) ((mPageWidth - DimensionTool.dp2px(getContext(), 32)) * (21.0 / 146));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mThreeStepImageView.getLayoutParams();
                    params.height = h;
                    mThreeStepImageView.setLayoutParams(params);
                    Glide.with(getContext()).load(R.drawable.image_three_step).into(mThreeStepImageView);
                }
            });
        }

        /**
         * Fills up to three slots from the first three entries, and any extra entries are ignored.
         * A slot with no entry, or with a null one, keeps its previous image and click handling. A
         * tap opens the detail screen with the entry as a parcel, unless its danyeneirong is
         * empty. The image address is the entry's thumb appended to a fixed image query.
         */
        public void bindCompanyOrder(List<CompanyOrderEntity> companyOrderEntityList) {
            if (companyOrderEntityList != null) {
                if (companyOrderEntityList.size() > 0) {
                    final CompanyOrderEntity companyOrderEntity = companyOrderEntityList.get(0);
                    if (companyOrderEntity != null) {
                        Glide.with(getContext()).load("http://api.example/index.php?auth=YOUR_AUTH_KEY&c=image&m=thumb&p=" + companyOrderEntity.getThumb()).into(mRankingListTypeImageView1);
                        mRankingListContainer1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(companyOrderEntity.getDanyeneirong())) return;
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("bundle_key_company_order_entity", companyOrderEntity);
                                BannerDetailActivity.openActivity(getCurrentActivity(), BannerDetailActivity.class, bundle);
                            }
                        });
                    }
                }

                if (companyOrderEntityList.size() > 1) {
                    final CompanyOrderEntity companyOrderEntity = companyOrderEntityList.get(1);
                    if (companyOrderEntity != null) {
                        Glide.with(getContext()).load("http://api.example/index.php?auth=YOUR_AUTH_KEY&c=image&m=thumb&p=" + companyOrderEntity.getThumb()).into(mRankingListTypeImageView2);
                        mRankingListContainer2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(companyOrderEntity.getDanyeneirong())) return;
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("bundle_key_company_order_entity", companyOrderEntity);
                                BannerDetailActivity.openActivity(getCurrentActivity(), BannerDetailActivity.class, bundle);
                            }
                        });
                    }
                }

                if (companyOrderEntityList.size() > 2) {
                    final CompanyOrderEntity companyOrderEntity = companyOrderEntityList.get(2);
                    if (companyOrderEntity != null) {
                        Glide.with(getContext()).load("http://api.example/index.php?auth=YOUR_AUTH_KEY&c=image&m=thumb&p=" + companyOrderEntity.getThumb()).into(mRankingListTypeImageView3);
                        mRankingListContainer3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(companyOrderEntity.getDanyeneirong())) return;
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("bundle_key_company_order_entity", companyOrderEntity);
                                BannerDetailActivity.openActivity(getCurrentActivity(), BannerDetailActivity.class, bundle);
                            }
                        });
                    }
                }
            }
        }
        /**
         * Registers one listener on the two tabs, the two legal images, the ranking row and the
         * headline text; these are the ids onViewClick branches on. A null listener leaves them
         * unset.
         */
        public void setViewClickListener(View.OnClickListener clickListener) {
            if (clickListener != null) {
                mBaseMenuTextView.setOnClickListener(clickListener);
                mOtherMenuTextView.setOnClickListener(clickListener);
                mLegalConsultingImageView.setOnClickListener(clickListener);
                mLegalRightImageView.setOnClickListener(clickListener);
                mWorkerRankingListContainer.setOnClickListener(clickListener);
                mAutoTextView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Static and holding the fragment only weakly, so the Timer's thread does not keep a destroyed
     * fragment reachable.
     */
    static class MyTimerTask extends TimerTask {
        WeakReference<HomeFragment> weakReference;

        public MyTimerTask(HomeFragment homeFragment) {
            weakReference = new WeakReference<>(homeFragment);
        }

        /**
         * Runs on the Timer's thread. View work is posted to the main looper because views must be
         * changed on the main thread. Each run returns early once the fragment has been collected.
         */
        @Override
        public void run() {
            final HomeFragment homeFragment = weakReference.get();
            if (homeFragment == null) return;
            Handler handler = new Handler(homeFragment.getContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    homeFragment.setHeadlineChange();
                }
            });
        }
    }
}
