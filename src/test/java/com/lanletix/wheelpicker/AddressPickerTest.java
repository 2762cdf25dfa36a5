/*
 * Loads the bundled city.json the same way the detail screens do and checks that every province
 * has at least one city. It then shows an AddressPicker with the province and city wheels and no
 * county wheel. The test taps a province and a city, presses the submit button and checks what the
 * pick listener received. Finally, it checks that the dialog closed.
 */
package com.lanletix.wheelpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanletix.upfitter.AppTestCase;
import com.lanletix.wheelpicker.entity.City;
import com.lanletix.wheelpicker.entity.County;
import com.lanletix.wheelpicker.entity.Province;
import com.lanletix.wheelpicker.picker.AddressPicker;
import com.lanletix.wheelpicker.util.ConvertUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {

    @Test
    public void cityJsonFeedsThePickerAndSubmitHandsOnTheTappedProvinceAndCity() throws Exception {
        // setup() takes the activity through create, start and resume, so it can host the picker's
        // dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Read as the detail screens read it.
        String json = ConvertUtils.toString(activity.getAssets().open("city.json"));
        ArrayList<Province> provinces = new Gson().fromJson(json, new TypeToken<ArrayList<Province>>() {
        }.getType());
        // The screens flatten a one-city province named "…市" into its counties; every province
        // must give the picker a city, or the screens' listener reads a null city.
        for (Province province : provinces) {
            // The province name is the failure message, so a failing run names the province that
            // has no cities.
            assertFalse(province.getAreaName(), province.getCities().isEmpty());
            if (province.getCities().size() == 1 && province.getAreaName().endsWith("市")) {
                assertFalse(province.getAreaName(), province.getCities().get(0).getCounties().isEmpty());
            }
        }

        // One Object list keeps the three listener arguments in call order; if the listener never
        // fires, the get(0) below throws IndexOutOfBoundsException instead of failing an
        // assertion.
        final List<Object> picked = new ArrayList<>();
        AddressPicker picker = new AddressPicker(activity, provinces);
        picker.setHideProvince(false);
        // With the county wheel hidden, findWheels yields only the province wheel at index 0 and
        // the city wheel at index 1, and the listener is expected to pass a null county.
        picker.setHideCounty(true);
        picker.setShowSubmitImageButton(true);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                picked.add(province);
                picked.add(city);
                picked.add(county);
            }
        });
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<ListView> wheels = new ArrayList<>();
        AppTestCase.findWheels(dialog.getWindow().getDecorView(), wheels);
        // The assertions below expect position 4 of the province wheel to be 广东省 and position 1 of
        // its cities to be 深圳市, so reordering city.json breaks this test.
        wheels.get(0).performItemClick(null, 4, 4);
        wheels.get(1).performItemClick(null, 1, 1);
        ArrayList<View> submit = new ArrayList<>();
        // The flag widens the search to content descriptions, which lets the submit image button
        // be found by its "确定" label.
        dialog.getWindow().getDecorView().findViewsWithText(submit, "确定", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        submit.get(0).performClick();
        // Runs whatever the click posted to the main looper before the assertions read the picked
        // values and the dialog state.
        ShadowLooper.idleMainLooper();

        assertEquals("广东省", ((Province) picked.get(0)).getAreaName());
        assertEquals("深圳市", ((City) picked.get(1)).getAreaName());
        assertNull(picked.get(2));
        assertFalse(dialog.isShowing());
    }
}
