/*
 * Shows a paged list of workers under four filter menus (place, work type, salary, years of
 * service) plus a top bar with location, search and cart buttons. initData fills the menu name
 * lists from cached preferences or from Api calls. click opens the shared PopuMenuView with a name
 * list, the checked index and a menu type from 1 to 4. onPopuMenuViewItemClick maps the chosen
 * position back into the matching list, stores the filter and calls forceRefresh. onRequest turns
 * the stored filters and saved location into query values for fetchWorkerList and passes the
 * result to dispatchResult. An EventBus subscriber, registered in initView and unregistered in
 * onDestroy, resets or sets filters when other screens post events.
 */
package com.lanletix.upfitter.controller.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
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
import com.lanletix.upfitter.controller.shoppingcart.ShoppingCartActivity;
import com.lanletix.upfitter.controller.worker.WorkerDetailActivity;
import com.lanletix.upfitter.entity.Area;
import com.lanletix.upfitter.entity.AreaEntity;
import com.lanletix.upfitter.entity.County;
import com.lanletix.upfitter.entity.District;
import com.lanletix.upfitter.entity.LocationMessage;
import com.lanletix.upfitter.entity.Province;
import com.lanletix.upfitter.entity.Worker;
import com.lanletix.upfitter.entity.WorkerListMenuEntity;
import com.lanletix.upfitter.entity.WorkerType;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.HomeTopView;
import com.lanletix.upfitter.widget.PopuMenuView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkerListFragment extends BaseListFragment<Worker> implements HomeTopView.OnHomeTopViewItemClickListener,
        PopuMenuView.OnPopuMenuViewItemClickListener {

    @Bind(R.id.top_view_home)
    HomeTopView mHomeTopView;
    @Bind(R.id.popu_menu)
    PopuMenuView mPopuMenuView;

    @Bind(R.id.text_menu_worker_area)
    TextView mAreaTextView;
    @Bind(R.id.image_menu_worker_area)
    ImageView mAreaImageView;
    @Bind(R.id.text_menu_worker_type)
    TextView mTypeTextView;
    @Bind(R.id.image_menu_worker_type)
    ImageView mTypeImageView;
    @Bind(R.id.text_menu_worker_money)
    TextView mPriceTextView;
    @Bind(R.id.image_menu_worker_money)
    ImageView mPriceImageView;
    @Bind(R.id.text_menu_worker_age)
    TextView mAgeTextView;
    @Bind(R.id.image_menu_worker_age)
    ImageView mAgeImageView;

    /**
     * Display names for the place menu, built from mCountyList; a menu position indexes both lists
     * only while their sizes match, and click checks that before showing the menu.
     */
    List<String> mAreaList;
    List<String> mWorkerTypeNameList;
    /**
     * Work type objects behind mWorkerTypeNameList, kept in the same order so a menu position
     * picks the matching id.
     */
    List<WorkerType> mWorkerTypeList;
    /**
     * Salary and service-years options are shown as they are, so a menu position is also an index
     * into the list, and onRequest sends that index plus one.
     */
    List<String> mPriceList;
    List<String> mWorkerAgeList;
    List<County> mCountyList;

    /**
     * Current filters; null, or an empty string for the two String filters, means no filter, and
     * onRequest then sends an empty value.
     */
    WorkerType mCheckedWorkerType;
    String mCheckedSalary;
    String mCheckedWorkerAge;
    County mCheckedCounty;

    /**
     * Area last read from preferences; onRequest and changeArea read it again, so a change saved
     * by another screen is picked up.
     */
    AreaEntity mCurrentArea;

    /**
     * The argument bundle is empty; nothing is read from it here.
     */
    public static WorkerListFragment newInstance() {
        Bundle args = new Bundle();
        WorkerListFragment fragment = new WorkerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null rows are ignored. The cast of getContext to BaseActivity fails if the fragment is
     * hosted by any other activity.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Worker data) {
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "详情");
            bundle.putBoolean("BUNDLE_KEY_IS_SHOW_ACTION_BAR", true);
            bundle.putString("bundle_key_phone_status", data.getOrder_status());
            bundle.putString("bundle_key_phone", data.getPhone());
            bundle.putParcelable("bundle_key_worker", data);
            WebViewActivity.openActivity(((BaseActivity) getContext()), WorkerDetailActivity.class, bundle);
        }
    }

    /**
     * The name lists are created before the loaders run because setupCountyNameList and
     * setupWorkerTypeNameList clear and fill them. Price and age start empty, so click keeps those
     * menus closed until fetchWorkerListMenu replaces them.
     */
    @Override
    protected void initData() {
        super.initData();
        mAreaList = new ArrayList<>();
        mWorkerTypeNameList = new ArrayList<>();
        mPriceList = new ArrayList<>();
        mWorkerAgeList = new ArrayList<>();
        getCountyList();
        getWorkerTypeList();
        fetchWorkerListMenu();
    }

    /**
     * On success with data, the response's two lists replace the age and price lists as whole
     * objects; on failure the lists stay as they were and their menus stay closed.
     */
    private void fetchWorkerListMenu() {
        Api.getInstance().fetchWorkerTypeListMenu(new Callback<WorkerListMenuEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<WorkerListMenuEntity> response) {
                if (isSuccess) {
                    WorkerListMenuEntity data = response.data;
                    if (data != null) {
                        mWorkerAgeList = data.getGongling();
                        mPriceList = data.getXinzi();
                    }
                }
            }
        });
    }

    /**
     * Cached types are used first, and the network is asked only when the cache returns null or an
     * empty list.
     */
    private void getWorkerTypeList() {
        mWorkerTypeList = SharedPreferencesTool.getWorkerTypeList(getContext().getApplicationContext());
        if (mWorkerTypeList == null || mWorkerTypeList.size() == 0) {
            fetchWorkerType();
        } else {
            setupWorkerTypeNameList();
        }
    }

    /**
     * 获取地址列表
     */
    private void getCountyList() {
        // With no saved current area nothing is loaded, and mAreaList stays empty, so the place
        // menu never opens.
        mCurrentArea = getCurrentArea();
        if (mCurrentArea != null) {
            List<Area> areaList = getAreaList();
            // The cached area tree is filtered directly; only an empty or missing cache triggers
            // fetchAreaList.
            if (areaList != null && areaList.size() > 0) {
                mCountyList = selectCountyList(mCurrentArea.getTitle(), areaList);
                setupCountyNameList();
            } else {
                fetchAreaList();// 获取城市列表，获取后根据当前地区名称筛选地区列表
            }
        }
    }

    /**
     * 获取全部地区列表，根据当前定位地区筛选地区列表
     */
    private void fetchAreaList() {
        // Saves the full tree to preferences before filtering, so the next getCountyList finds it
        // in the cache.
        Api.getInstance().fetchAreaList(new Callback<List<Area>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<Area>> response) {
                // A reply after the fragment has left its screen is dropped.
                if (isSuccess && getContext() != null) {
                    SharedPreferencesTool.saveAreaList(response.data, getContext().getApplicationContext());
                    mCountyList = selectCountyList(mCurrentArea.getTitle(), response.data);
                    setupCountyNameList();
                }
            }
        });
    }

    /**
     * Caches the types and builds the name list on success; dismissProgress runs only on this
     * path.
     */
    private void fetchWorkerType() {
        Api.getInstance().fetchWorkerTypeList(new Callback<List<WorkerType>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<WorkerType>> response) {
                // A reply after the fragment has left its screen is dropped.
                if (isSuccess && getContext() != null) {
                    SharedPreferencesTool.saveWorkerTypeList(response.data, getContext().getApplicationContext());
                    mWorkerTypeList = response.data;
                    setupWorkerTypeNameList();
                    // Runs only after a successful reply; a failed reply leaves any shown progress
                    // as it is.
                    dismissProgress();
                }
            }
        });
    }

    /**
     * 将地点名称放置到地区列表，供给popuView显示
     */
    private void setupCountyNameList() {
        // List.remove(null) removes only the first null element. Further nulls are skipped by the
        // loop, which leaves the name list shorter than mCountyList, so click will not open the
        // place menu.
        if (mCountyList != null) {
            mCountyList.remove(null);
            mAreaList.clear();
            if (mCountyList != null && mCountyList.size() > 0) {
                for (County county : mCountyList) {
                    if (county != null) {
                        mAreaList.add(county.getName());
                    }
                }
            }
        }
    }

    /**
     * Same pattern as setupCountyNameList, and the same rule applies: any null left after the
     * single remove makes the two sizes differ and keeps the work type menu closed.
     */
    private void setupWorkerTypeNameList() {
        if (mWorkerTypeList != null) {
            mWorkerTypeList.remove(null);
            mWorkerTypeNameList.clear();
            if (mWorkerTypeList != null && mWorkerTypeList.size() > 0) {
                for (WorkerType workerType : mWorkerTypeList) {
                    if (workerType != null) {
                        mWorkerTypeNameList.add(workerType.getTitle());
                    }
                }
            }
        }
    }

    /**
     * Both helpers call getContext(), so they need the fragment to be attached.
     */
    private AreaEntity getCurrentArea() {
        return SharedPreferencesTool.getCurrentArea(getContext().getApplicationContext());
    }

    private List<Area> getAreaList() {
        return SharedPreferencesTool.getAreaList(getContext().getApplicationContext());
    }

    /**
     * 根据定位地区列表中筛选地点列表
     *
     * @param cityName 当前地区名称
     * @param cityList 地区列表
     * @return 地点列表
     */
    private List<County> selectCountyList(String cityName, List<Area> cityList) {
        // Walks area, then province, then district, and returns the counties of the first district
        // whose name equals cityName exactly; later matches are never reached. It returns null for
        // an empty name, an empty tree or no match, and setupCountyNameList then leaves mAreaList
        // untouched.
        if (TextUtils.isEmpty(cityName) || cityList == null || cityList.size() <= 0) {
            return null;
        }
        for (Area area : cityList) {
            // 将大地区列表遍历，找到一级省列表
            if (area != null && area.getProvinces() != null && area.getProvinces().size() > 0) {
                List<Province> provinces = area.getProvinces();
                // 将省列表遍历，找到二级城市列表
                for (Province province : provinces) {
                    if (province != null && province.getCites() != null && province.getCites().size() > 0) {
                        List<District> districts = province.getCites();
                        // 将城市列表遍历，找到三级地点列表
                        for (District district : districts) {
                            // 检查获取到的地区名称是否一致，如果一致就返回地点列表
                            if (district != null && cityName.equals(district.getName())) {
                                Log.d("TAG", "selectCountyList district name=" + district.getName() + "    areaName=" + cityName);
                                return district.getCounties();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onRequest(final int page) {
        String lng = "";
        String lat = "";
        String areaId = "";
        String typeId = "";
        String money = "";
        String age = "";
        String countyId = "";
        // Missing location leaves lat and lng as empty strings.
        LocationMessage locationMessage = SharedPreferencesTool.getLocationMessage(getContext().getApplicationContext());
        if (locationMessage != null) {
            lat = locationMessage.getLat();
            lng = locationMessage.getLng();
        }
        mCurrentArea = SharedPreferencesTool.getCurrentArea(getContext().getApplicationContext());
        if (mCurrentArea != null) {
            areaId = mCurrentArea.getId();
        }

        if (mCheckedWorkerType != null) {
            typeId = mCheckedWorkerType.getId();
        }
        // Salary is sent as its one-based menu position. Example: with options [a, b, c] and b
        // checked, indexOf gives 1, so money is "2".
        if (!TextUtils.isEmpty(mCheckedSalary) && mPriceList != null) {
            money = String.valueOf(mPriceList.indexOf(mCheckedSalary) + 1);
        }
        // Years of service use the same one-based position as salary.
        if (!TextUtils.isEmpty(mCheckedWorkerAge) && mWorkerAgeList != null) {
            age = String.valueOf(mWorkerAgeList.indexOf(mCheckedWorkerAge) + 1);
        }
        if (mCheckedCounty != null) {
            countyId = mCheckedCounty.getId();
        }

        // The fragment itself is passed here, and it is the same object that changeArea gives to
        // Api.getInstance().cancel.
        Api.getInstance().fetchWorkerList("", areaId, typeId, money, age, countyId, lng, lat, page,
                this, new Callback<List<Worker>>() {
                    @Override
                    public void onComplete(boolean isSuccess, String msg, DataResponse<List<Worker>> response) {
                        // A failed page is not passed to dispatchResult.
                        if (isSuccess) {
                            dispatchResult(response.data);
                        }
                    }
                });
    }

    /**
     * Each branch opens the menu only when its options exist and its label is not selected. The
     * checked index is -1 when no filter is set, and the last argument (1 to 4) must match the
     * branches of onPopuMenuViewItemClick.
     */
    @OnClick({R.id.rel_worker_list_address, R.id.rel_worker_list_type, R.id.rel_worker_list_price, R.id.rel_worker_list_age})
    public void click(View view) {
        if (view.getId() == R.id.rel_worker_list_address) {
            if (mAreaList.size() != 0) {
                if (mCountyList != null && mCountyList.size() == mAreaList.size()) {
                    if (!mAreaTextView.isSelected()) {
                        int checkedIndex = -1;
                        if (mCheckedCounty != null) {
                            // The checked place is found by name, so with duplicate names the
                            // first one is marked.
                            checkedIndex = mAreaList.indexOf(mCheckedCounty.getName());
                        }
                        mPopuMenuView.setMenuTypeName("地点");
                        mPopuMenuView.show(mAreaList, checkedIndex, mAreaTextView, mAreaImageView, 1);
                    }
                }
            }
        } else if (view.getId() == R.id.rel_worker_list_type) {
            if (mWorkerTypeNameList.size() != 0) {
                if (mWorkerTypeList != null && mWorkerTypeNameList.size() == mWorkerTypeList.size()) {
                    if (!mTypeTextView.isSelected()) {
                        mPopuMenuView.setMenuTypeName("工种");

                        int checkedIndex = -1;
                        if (mCheckedWorkerType != null) {
                            // Same name lookup as places; the checked type is a copy, so its title
                            // is compared, not the object.
                            checkedIndex = mWorkerTypeNameList.indexOf(mCheckedWorkerType.getTitle());
                        }
                        mPopuMenuView.show(mWorkerTypeNameList, checkedIndex, mTypeTextView, mTypeImageView, 2);
                    }
                }
            }
        } else if (view.getId() == R.id.rel_worker_list_price) {
            if (mPriceList != null && mPriceList.size() != 0) {
                if (!mPriceTextView.isSelected()) {
                    int checkedIndex = -1;
                    if (!TextUtils.isEmpty(mCheckedSalary)) {
                        // A saved salary that is no longer in a refreshed mPriceList gives -1 and
                        // shows nothing checked.
                        checkedIndex = mPriceList.indexOf(mCheckedSalary);
                    }
                    mPopuMenuView.setMenuTypeName("薪资");
                    mPopuMenuView.show(mPriceList, checkedIndex, mPriceTextView, mPriceImageView, 3);
                }
            }
        } else if (view.getId() == R.id.rel_worker_list_age) {
            if (mWorkerAgeList != null && mWorkerAgeList.size() != 0) {
                if (!mAgeTextView.isSelected()) {
                    int checkedIndex = -1;
                    if (!TextUtils.isEmpty(mCheckedWorkerAge)) {
                        checkedIndex = mWorkerAgeList.indexOf(mCheckedWorkerAge);
                    }
                    mPopuMenuView.setMenuTypeName("工龄");
                    mPopuMenuView.show(mWorkerAgeList, checkedIndex, mAgeTextView, mAgeImageView, 4);
                }
            }
        }
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_worker_list;
    }

    /**
     * A null row keeps the unit labels with blanks, hides the status icon and clears the status
     * texts.
     */
    @Override
    public void onBindView(ViewHolder holder, Worker data, int position) {

        TextView goodsOrderStatus = holder.getView(R.id.text_item_worker_seeking_goods_status);
        TextView onlineStatus = holder.getView(R.id.text_item_worker_status);
        ImageView avatarImageView = holder.getView(R.id.image_item_worker_avatar);
        ImageView statusImageView = holder.getView(R.id.image_item_worker_status);
        if (data != null) {
            statusImageView.setVisibility(View.VISIBLE);
            holder.setText(R.id.text_item_worker_type, data.getGongzhong());
            holder.setText(R.id.text_item_worker_price, "￥" + data.getXinzi());
            holder.setText(R.id.text_item_worker_age, "工龄" + data.getGongling() + "年");
            holder.setText(R.id.text_item_worker_service_count, "累计服务" + data.getFuwucishu() + "次");
            holder.setText(R.id.text_item_worker_grade, data.getPingfen() + "分");
            holder.setText(R.id.text_item_worker_name, data.getName());
            holder.setText(R.id.text_item_worker_city, data.getCity());
            holder.setText(R.id.text_item_worker_area, data.getCounty());
            holder.setText(R.id.text_item_worker_distance, "距" + data.getDistance());

            Glide.with(this).load(data.getAvatar())
                    .placeholder(R.mipmap.image_test_avatar)
                    .error(R.mipmap.image_test_avatar)
                    .into(avatarImageView);
            // Text, color and icon are all set in both branches, so a recycled row never keeps the
            // previous worker's status.
            if (data.isFree()) {
                onlineStatus.setText("空闲中");
                onlineStatus.setTextColor(getResources().getColor(R.color.colorStatusFree));
                Glide.with(this).load(R.drawable.icon_status_free).into(statusImageView);
            } else {
                onlineStatus.setText("忙碌中");
                onlineStatus.setTextColor(getResources().getColor(R.color.colorStatusBusy));
                Glide.with(this).load(R.drawable.icon_status_busy).into(statusImageView);
            }
            // The worker's value is compared with the String form of the constant, so only that
            // exact text counts as seeking.
            if (String.valueOf(Constant.SEEKING_GOODS_STATUS_TRUE).equals(data.getQhzt())) {
                goodsOrderStatus.setText("求货中");
                goodsOrderStatus.setTextColor(getResources().getColor(R.color.colorStatusFree));
            } else {
                goodsOrderStatus.setText("不求货");
                goodsOrderStatus.setTextColor(getResources().getColor(R.color.colorStatusBusy));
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

            Glide.with(this).load("http://images.example/index.php?auth=YOUR_AUTH_KEY&c=image&m=thumb&p=")
                    .into(avatarImageView);
            onlineStatus.setText("");
            goodsOrderStatus.setText("");
            // The color is reset as well as the text, so a recycled row does not keep the busy
            // color.
            onlineStatus.setTextColor(getResources().getColor(R.color.colorStatusFree));
            statusImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_worker_list;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // Views must be bound before the lines below use them; the subscription added here is
        // removed in onDestroy.
        ButterKnife.bind(this, parentView);
        EventBus.getDefault().register(this);
        mHomeTopView.setBgDrawable(getResources().getDrawable(R.drawable.shape_action_bar_bg));
        // The menu is capped at 6/11 of screen height, and the division happens first in integers:
        // 1920 / 11 = 174, then 174 * 6 = 1044 pixels.
        mPopuMenuView.setRecyclerViewMaxHeight(DimensionTool.getScreenHeight(getContext()) / 11 * 6);
        mHomeTopView.setOnItemClickListener(this);
        mPopuMenuView.setOnPopuMenuViewItemClickListener(this);

        // The top bar shows the saved area title only if one exists; otherwise it keeps its
        // default text.
        AreaEntity currentArea = SharedPreferencesTool.getCurrentArea(getContext().getApplicationContext());
        if (currentArea != null) {
            mHomeTopView.setLocationText(currentArea.getTitle());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Code 3 reloads the area, clears all filters and restarts paging;
     * code 7 applies a work type sent with the event. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeArea(BaseEvent event) {
        if (event.getCode() == 3) {
            mCurrentArea = SharedPreferencesTool.getCurrentArea(getContext().getApplicationContext());
            if (mCurrentArea != null) {
                mHomeTopView.setLocationText(mCurrentArea.getTitle());
                getCountyList();
                reBindUI();
            }
            // Clears the paging flags and cancels requests made for this fragment before
            // forceRefresh, so a page from the old area cannot be appended afterwards.
            isLoadMore = false;
            isRefresh = false;
            Api.getInstance().cancel(this);
            cancelAllStatus();
            forceRefresh();
        } else if (event.getCode() == 7) {
            WorkerType workerType = (WorkerType) event.getObject();
            if (workerType != null) {
                // Only the id and title are copied, which are the only fields onRequest and click
                // read.
                mCheckedWorkerType = new WorkerType();
                mCheckedWorkerType.setId(workerType.getId());
                mCheckedWorkerType.setTitle(workerType.getTitle());
                // The label may be null when the views are not bound; the filter is still set.
                if (mTypeTextView != null) {
                    mTypeTextView.setText(workerType.getTitle());
                }
                forceRefresh();
            }
        }
    }

    /**
     * Closes any open menu, resets the four labels to their default names and clears every filter,
     * so the next onRequest sends empty filter values.
     */
    private void reBindUI() {
        if (mPopuMenuView != null && mPopuMenuView.isShow()) {
            mPopuMenuView.dismiss();
        }
        if (mAreaTextView != null) {
            mAreaTextView.setText("地点");
        }
        if (mTypeTextView != null) {
            mTypeTextView.setText("工种");
        }
        if (mPriceTextView != null) {
            mPriceTextView.setText("薪资");
        }
        if (mAgeTextView != null) {
            mAgeTextView.setText("工龄");
        }

        mCheckedCounty = null;
        mCheckedWorkerType = null;
        mCheckedSalary = null;
        mCheckedWorkerAge = null;
    }

    /**
     * Action Bar 位置定位按钮点击事件
     */
    @Override
    public void onLocationItemClick() {
        // The cast of getContext to BaseActivity is needed by openActivity, and the same cast is
        // used by the two handlers below.
        CityListActivity.openActivity((BaseActivity) getContext(), CityListActivity.class, null);
    }

    /**
     * Action Bar 搜索按钮点击事件
     */
    @Override
    public void onSearchItemClick() {
        SearchActivity.openActivity((BaseActivity) getContext(), SearchActivity.class, null);
    }

    /**
     * Action Bar 添加位置按钮点击事件，打开购物车
     */
    @Override
    public void onAddPositionItemClick() {
        ShoppingCartActivity.openActivity(((BaseActivity) getContext()), ShoppingCartActivity.class, null);
    }

    /**
     * Handles the four menu types that click passes in. A negative or out-of-range position clears
     * that filter: county and type become null, while salary and age become "". Example: position
     * -1 for salary sets mCheckedSalary to "", so onRequest sends money as an empty string. Each
     * branch then calls forceRefresh.
     */
    @Override
    public void onPopuMenuViewItemClick(int position, int menuType) {
        if (menuType == 1) {
            if (position < 0 || mCountyList == null || position >= mCountyList.size()) {
                mCheckedCounty = null;
            } else {
                County county = mCountyList.get(position);
                // Only the id and name are kept; onRequest sends the id, and click matches by
                // name.
                mCheckedCounty = new County();
                mCheckedCounty.setId(county.getId());
                mCheckedCounty.setName(county.getName());
            }
            forceRefresh();
        } else if (menuType == 2) {
            if (position < 0 || mWorkerTypeList == null || position >= mWorkerTypeList.size()) {
                mCheckedWorkerType = null;
            } else {
                WorkerType workerType = mWorkerTypeList.get(position);
                mCheckedWorkerType = new WorkerType();
                mCheckedWorkerType.setId(workerType.getId());
                mCheckedWorkerType.setTitle(workerType.getTitle());
            }
            forceRefresh();
        } else if (menuType == 3) {
            if (position < 0 || mPriceList == null || position >= mPriceList.size()) {
                mCheckedSalary = "";
            } else {
                mCheckedSalary = mPriceList.get(position);
            }
            forceRefresh();
        } else if (menuType == 4) {
            if (position < 0 || mWorkerAgeList == null || position >= mWorkerAgeList.size()) {
                mCheckedWorkerAge = "";
            } else {
                mCheckedWorkerAge = mWorkerAgeList.get(position);
            }
            forceRefresh();
        }
    }
}
