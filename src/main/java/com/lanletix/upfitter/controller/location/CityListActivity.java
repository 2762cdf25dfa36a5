/*
 * Runs the city picker screen: an expandable list of areas under a header that shows the current
 * area and the located city. onCreateViewAfter adds the header first, since everything after it
 * uses mHeaderViewHolder. It then registers on the EventBus and fills the header from shared
 * preferences. After that it loads the areas, from the cached list when that is non-empty and
 * otherwise from Api, caching the result. Tapping the located city posts a BaseEvent of type 4
 * with its name and closes the screen. String events on the bus update that name, and onDestroy
 * drops the bus registration.
 */
package com.lanletix.upfitter.controller.location;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.entity.Area;
import com.lanletix.upfitter.entity.AreaEntity;
import com.lanletix.upfitter.entity.LocationMessage;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 城市展开列表
 */
public class CityListActivity extends BaseActivity {

    //widget
    @Bind(R.id.expandable_list_city)
    ExpandableListView mExpandableListView;

    //define
    HeaderViewHolder mHeaderViewHolder;

    /**
     * City name taken from the saved location, or empty. changeLocation updates it, and it is
     * posted when the location text is tapped.
     */
    String mLocationAreaName;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_city_list;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        //header
        addHeaderView();
        // Paired with the unregister in onDestroy, so changeLocation stops receiving events once
        // the screen is gone.
        EventBus.getDefault().register(this);
        //navigation
        setNavigationCenter("选择城市");
        //hint
        mHeaderViewHolder.hintTextView.setText("你正在看:");
        //location
        LocationMessage locationMessage = SharedPreferencesTool.getLocationMessage(getApplicationContext());
        if (locationMessage != null ) {
            mLocationAreaName = locationMessage.getCity();
        } else {
            mLocationAreaName = "";
        }


        //validity
        if (TextUtils.isEmpty(mLocationAreaName)) {
            // An empty name hides the location row until changeLocation supplies a non-empty one.
            mHeaderViewHolder.locationTextView.setVisibility(View.GONE);
        } else {
            mHeaderViewHolder.locationTextView.setText(mLocationAreaName);
            mHeaderViewHolder.locationTextView.setVisibility(View.VISIBLE);
        }
        mHeaderViewHolder.locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is visible only while the name is non-empty, so a tap posts a non-empty
                // city name as type 4 before closing.
                if (mLocationAreaName != null) {
                    //send location
                    EventBus.getDefault().post(new BaseEvent(4, mLocationAreaName));
                }
                //finish
                CityListActivity.this.finish();

            }
        });

        //show current area
        bindCurrentArea();
        //data
        fetchArea();
    }

    private void bindCurrentArea() {

        // When an area is saved, its title is appended to the hint and replaces the text set
        // earlier. Otherwise the plain hint stays.
        AreaEntity areaEntity = SharedPreferencesTool.getCurrentArea(getApplicationContext());
        if (areaEntity != null) {
            mHeaderViewHolder.hintTextView.setText("你正在看：" + areaEntity.getTitle());
        }

    }


    /**
     * Main-thread subscriber for any String posted on the default bus. Empty strings are ignored,
     * so a name already shown is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeLocation(String areaName) {

        if (!TextUtils.isEmpty(areaName)) {
            //visible
            mHeaderViewHolder.locationTextView.setVisibility(View.VISIBLE);
            //areaName
            mHeaderViewHolder.locationTextView.setText(areaName);
            //record
            mLocationAreaName = areaName;
        }

    }
    private void fetchArea() {

        //判断本地缓存中是否存在
        List<Area> areaList = SharedPreferencesTool.getAreaList(getApplicationContext());
        // A non-empty cached list is shown at once, with no request. A null or empty cache falls
        // through to the network.
        if (areaList != null && areaList.size() > 0) {
            mExpandableListView.setAdapter(new CityExpandableAdapter(areaList,this));
            return;
        }

        //网络请求
        showProgress();
        // On success, the response list is cached and then shown. On failure, the message is
        // toasted. The progress indicator is dismissed in both cases.
        Api.getInstance().fetchAreaList(new Callback<List<Area>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<Area>> response) {

                //success
                if (isSuccess) {
                    //保存到本地缓存
                    SharedPreferencesTool.saveAreaList(response.data,getApplicationContext());
                    //adapter
                    mExpandableListView.setAdapter(new CityExpandableAdapter(response.data,CityListActivity.this));
                } else {
                    showToast(msg);
                }

                dismissProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void addHeaderView() {
        // Inflated with no parent because the list attaches it as a header view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_city_expandable_list_view, null, false);
        mHeaderViewHolder = new HeaderViewHolder(headerView);
        //add header
        mExpandableListView.addHeaderView(headerView);
    }

    /**
     * Caches the header's hint text and the tappable located-city text.
     */
    class HeaderViewHolder {

        TextView hintTextView;
        TextView locationTextView;

        public HeaderViewHolder(View headerView) {

            hintTextView = (TextView) headerView.findViewById(R.id.text_city_location_hint);
            locationTextView = (TextView) headerView.findViewById(R.id.text_city_location_name);
        }
    }

}
