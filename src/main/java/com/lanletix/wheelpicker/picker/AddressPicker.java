/*
 * Builds three side-by-side list wheels and keeps one selected index per level. The city and
 * county lists are always derived from those indices through cities() and counties(), never
 * stored. A click on a wheel updates its index, zeroes the indices below it and refills the lower
 * wheels, so a lower index never points into a list left over from an earlier choice. onSubmit
 * turns the indices into objects for the listener.
 */
package com.lanletix.wheelpicker.picker;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanletix.wheelpicker.entity.Area;
import com.lanletix.wheelpicker.entity.City;
import com.lanletix.wheelpicker.entity.County;
import com.lanletix.wheelpicker.entity.Province;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Three linked wheels: province, its cities, the city's counties. Picking a province or city
 * resets the wheels after it to their first row. A hidden wheel keeps its first row picked; with
 * the county hidden the listener gets a null county.
 */
public class AddressPicker extends WheelPicker {

    private final ArrayList<Province> provinces;
    private boolean hideProvince;
    private boolean hideCounty;
    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;
    private OnAddressPickListener onAddressPickListener;

    /**
     * Held as fields because the province and city click handlers must refill them after they are
     * built; the province wheel needs no such access and stays local.
     */
    private ListView cityWheel;
    private ListView countyWheel;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setOnAddressPickListener(OnAddressPickListener onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // names() keeps list order, so a wheel position equals the index into the matching
        // province, city or county list.
        ListView provinceWheel = makeWheel(names(provinces), provinceIndex, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceIndex = position;
                cityIndex = 0;
                countyIndex = 0;
                // Example: with city 2 and county 4 picked, choosing another province shows its
                // cities from row 0 and the first city's counties from row 0.
                setWheelItems(cityWheel, names(cities()), cityIndex);
                setWheelItems(countyWheel, names(counties()), countyIndex);
            }
        });
        cityWheel = makeWheel(names(cities()), cityIndex, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityIndex = position;
                countyIndex = 0;
                setWheelItems(countyWheel, names(counties()), countyIndex);
            }
        });
        countyWheel = makeWheel(names(counties()), countyIndex, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                countyIndex = position;
            }
        });
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        wheels.addView(countyWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // The hide flags are read only here, when the wheels are built, so changing them later
        // does not affect wheels already made.
        if (hideProvince) {
            provinceWheel.setVisibility(View.GONE);
        }
        if (hideCounty) {
            countyWheel.setVisibility(View.GONE);
        }
        return wheels;
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener == null) {
            return;
        }
        // provinces must be non-empty here. A province without cities yields a null city and,
        // through counties(), a null county.
        Province province = provinces.get(provinceIndex);
        List<City> cities = cities();
        City city = cities.isEmpty() ? null : cities.get(cityIndex);
        List<County> counties = counties();
        County county = hideCounty || counties.isEmpty() ? null : counties.get(countyIndex);
        onAddressPickListener.onAddressPicked(province, city, county);
    }

    private List<City> cities() {
        return provinces.get(provinceIndex).getCities();
    }

    private List<County> counties() {
        List<City> cities = cities();
        // A province with no cities has no city at cityIndex 0, so an empty list stands in and the
        // county wheel is emptied rather than failing.
        return cities.isEmpty() ? Collections.<County>emptyList() : cities.get(cityIndex).getCounties();
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.getAreaName());
        }
        return names;
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
