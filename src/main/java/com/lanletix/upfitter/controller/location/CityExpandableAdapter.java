/*
 * Shows a two-level list where each group is an Area and each child is a Province, drawn as a
 * DistrictListView of its cities. Group views switch the indicator icon with the expansion state
 * and show the area name. Child views pass the province's cities and name to the DistrictListView
 * and register this adapter as its click listener. Picking a district saves it as the current area
 * in shared preferences and posts a BaseEvent of type 3 with it. The hosting activity is then
 * finished, so mContext must be a BaseActivity.
 */
package com.lanletix.upfitter.controller.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.entity.Area;
import com.lanletix.upfitter.entity.AreaEntity;
import com.lanletix.upfitter.entity.District;
import com.lanletix.upfitter.entity.Province;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.DistrictListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CityExpandableAdapter extends BaseExpandableListAdapter implements DistrictListView.OnItemDistrictClickListener {

    //控制器
    Context mContext;

    //数据
    List<Area> mAreaList;

    /**
     * Keeps the list by reference. The context inflates rows and is cast to BaseActivity when a
     * district is picked.
     */
    public CityExpandableAdapter(List<Area> areaList, Context context) {
        mAreaList = areaList;
        mContext = context;
    }


    @Override
    public int getGroupCount() {
        return mAreaList == null ? 0 : mAreaList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null area, or an area with a null province list, counts as zero children.
        Area area = mAreaList.get(groupPosition);
        return (area == null || area.getProvinces() == null) ? 0 : area.getProvinces().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mAreaList == null ? null : mAreaList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        Object result = null;
        if (mAreaList != null) {
            Area area = mAreaList.get(groupPosition);
            // A null area or an empty province list yields null instead of indexing into the list.
            if (area != null && area.getProvinces() != null && area.getProvinces().size() != 0) {
                result = area.getProvinces().get(childPosition);
            }
        }
        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids. hasStableIds returns false, so the list does not rely on these
        // ids across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A new row is inflated only when there is none to reuse. The holder is stored as the
        // view's tag so that recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_group, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        //indicator
        if (isExpanded) {
            // The icon is set on every call because a recycled group view may come from a group in
            // the other state.
            groupViewHolder.groupIndicator.setImageResource(R.drawable.icon_expandablelistview_indicator_down);
        } else {

            groupViewHolder.groupIndicator.setImageResource(R.drawable.icon_expandablelistview_indicator);
        }

        //name
        Area area = mAreaList.get(groupPosition);
        // A null area shows an empty name rather than throwing.
        if (area == null) {
            //空着
            groupViewHolder.groupNameTextView.setText("");
        } else {
            //字符
            groupViewHolder.groupNameTextView.setText(area.getName());
        }


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_child, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        Area area = mAreaList.get(groupPosition);
        if (area != null) {
            List<Province> provinceList = area.getProvinces();
            if (provinceList != null && provinceList.size() > 0) {
                Province province = provinceList.get(childPosition);
                if (province != null) {
                    // getCites supplies the district entries. This adapter is set as the listener
                    // on each bind, so taps on districts reach itemDistrictClickListener.
                    childViewHolder.districtListView.setDistrictList(province.getCites());
                    childViewHolder.districtListView.setTitle(province.getName());
                    childViewHolder.districtListView.setOnItemDistrictClickListener(this);
                } else {
                    // A null province or an empty province list clears the recycled
                    // DistrictListView, so it does not show the cities of another province.
                    childViewHolder.districtListView.setDistrictList(null);
                    childViewHolder.districtListView.setTitle("");
                }
            } else {
                childViewHolder.districtListView.setDistrictList(null);
                childViewHolder.districtListView.setTitle("");
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so row selection plays no part here. District taps arrive
        // through the DistrictListView listener instead.
        return false;
    }

    @Override
    public void itemDistrictClickListener(District district) {

        if (district != null) {
            // The AreaEntity built from the district's name and id is saved before type 3 is
            // posted, so subscribers can read it from preferences. The cast to BaseActivity throws
            // if the context is any other kind.
            AreaEntity areaEntity= new AreaEntity(district.getName(), district.getId());
            //save
            SharedPreferencesTool.setCurrentArea(mContext.getApplicationContext(),areaEntity);
            //notify
            EventBus.getDefault().post(new BaseEvent(3, areaEntity));
            //finish
            ((BaseActivity) mContext).finish();
        }

    }

    /**
     * Caches the group row's name text and expansion indicator.
     */
    class GroupViewHolder {

        TextView groupNameTextView;
        ImageView groupIndicator;

        public GroupViewHolder(View groupItemView) {
            groupNameTextView = (TextView) groupItemView.findViewById(R.id.text_item_city_group_name);
            groupIndicator = (ImageView) groupItemView.findViewById(R.id.image_item_city_group_indicator);

        }
    }

    /**
     * Caches the DistrictListView that renders one province's cities.
     */
    class ChildViewHolder {

        DistrictListView districtListView;

        public ChildViewHolder(View childItemView) {
            districtListView=(DistrictListView)childItemView.findViewById(R.id.district_list_view_item_city_child);
        }
    }
}
