/*
 * Round-trips a user and an area tree through SharedPreferencesTool on a Robolectric application
 * context. It also checks what each removal call drops: logout removes the stored user, and
 * clearArea removes only the current area while the cached area list stays readable.
 */
package com.lanletix.upfitter.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanletix.upfitter.entity.Area;
import com.lanletix.upfitter.entity.AreaEntity;
import com.lanletix.upfitter.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesToolTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedUserSurvivesUntilLogout() {
        // The User is built through Gson rather than setters, so the keys uid, name and phone must
        // match the names Gson maps onto User.
        User user = new Gson().fromJson("{\"uid\":7,\"name\":\"张三\",\"phone\":\"13812345678\"}", User.class);

        SharedPreferencesTool.saveUser(context, user);
        User stored = SharedPreferencesTool.getUser(context);
        assertEquals(7, stored.getUid());
        assertEquals("张三", stored.getName());
        assertEquals("13812345678", stored.getPhone());

        SharedPreferencesTool.logout(context);
        assertNull(SharedPreferencesTool.getUser(context));
    }

    @Test
    public void areaTreeAndCurrentAreaRoundTrip() {
        // The nested keys provinces, cites and counties must match the names Gson maps onto the
        // entity classes; if one does not, that list stays null and the deep read below throws.
        List<Area> areas = new Gson().fromJson("[{\"id\":\"1\",\"name\":\"华东\",\"provinces\":[{\"id\":\"2\",\"name\":\"浙江\","
                + "\"cites\":[{\"id\":\"3\",\"name\":\"杭州市\",\"counties\":[{\"id\":\"4\",\"name\":\"西湖区\"}]}]}]}]",
                new TypeToken<List<Area>>() {
                }.getType());
        SharedPreferencesTool.saveAreaList(areas, context);
        SharedPreferencesTool.setCurrentArea(context, new AreaEntity("杭州市", "3"));

        List<Area> stored = SharedPreferencesTool.getAreaList(context);
        // The assertion reads down four levels, so it fails unless the whole nested tree survives
        // storage, not just the top entries.
        assertEquals("西湖区", stored.get(0).getProvinces().get(0).getCites().get(0).getCounties().get(0).getName());
        assertEquals("3", SharedPreferencesTool.getCurrentArea(context).getId());
        assertEquals("杭州市", SharedPreferencesTool.getCurrentArea(context).getTitle());

        SharedPreferencesTool.clearArea(context);
        assertNull(SharedPreferencesTool.getCurrentArea(context));
        // After clearArea the list still holds its one top-level area, so clearArea does not touch
        // the cached list.
        assertEquals(1, SharedPreferencesTool.getAreaList(context).size());
    }
}
