/*
 * Checks how the main screen treats the city the device is in, using the MainTestCase helpers in a
 * fixed order: set the server flag, place the device, open the main screen, grant the location
 * permission, then give the geocoder its address. With no stored area, the located city becomes
 * the current area on all three tabs and the worker's position reaches the server. With a stored
 * area, only the saved location message changes.
 */
package com.lanletix.upfitter.location;

import com.lanletix.upfitter.AppTestCase;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.entity.Area;
import com.lanletix.upfitter.entity.AreaEntity;
import com.lanletix.upfitter.entity.Worker;
import com.lanletix.upfitter.home.MainTestCase;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AutoLocationTest extends MainTestCase {

    @Test
    public void locatedCityBecomesTheAreaAndThePositionIsUploaded() throws Exception {
        // Sets the automatic-location flag for user "101" on the server before any screen starts,
        // so the later worker query can expect that worker's position to have been uploaded.
        AppTestCase.<BaseEntity>await(cb -> Api.getInstance().openAutoLocation("101", true, cb));
        placeDevice(32.07, 118.77);
        MainActivity main = openMain(WORKER);
        // The permission request comes from MainActivity as it starts; allowLocation later answers
        // it with the request code it recorded.
        assertEquals(LOCATION[0], shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        allowLocation(main);
        addressIs(main, "南京市", "鼓楼区");
        waitFor(() -> "南京市".equals(text(tab(main, 0), R.id.text_top_location)));
        assertEquals("3201", SharedPreferencesTool.getCurrentArea(app).getId());
        assertEquals("南京市", text(tab(main, 1), R.id.text_top_location));
        // The Me tab joins city and district with no separator.
        assertEquals("南京市鼓楼区", text(tab(main, 2), R.id.text_me_location));
        waitFor(() -> row(main, 0, 0).startsWith("孙师傅"));
        // row() collapses whitespace, so the city, district and distance views read as one spaced
        // string, and a zero distance reads "距0m".
        assertTrue(row(main, 0, 0).contains("南京市 鼓楼区 距0m"));

        // The worker's uploaded position puts it where the device is.
        Worker nearest = AppTestCase.<List<Worker>>await(cb -> Api.getInstance().fetchWorkerList("", "", "", "", "", "", "118.77", "32.07", 1, null, cb)).data.get(0);
        // The query passes longitude "118.77" before latitude "32.07", the device's own position,
        // so the nearest worker should be 0m away.
        assertEquals("李师傅 0m", nearest.getName() + " " + nearest.getDistance());
    }

    @Test
    public void storedAreaIsKeptWhereverTheDeviceIs() throws Exception {
        SharedPreferencesTool.setCurrentArea(app, new AreaEntity("杭州市", "3301"));
        placeDevice(32.07, 118.77);
        MainActivity main = openMain(WORKER);
        allowLocation(main);
        addressIs(main, "南京市", "鼓楼区");
        // A saved location message shows that the located city was seen, not that any area lookup
        // it could start has answered; the next await covers that.
        waitFor(() -> SharedPreferencesTool.getLocationMessage(app) != null);
        // A lookup of the located city would have answered by the time this one does.
        AppTestCase.<Area>await(cb -> Api.getInstance().fetchAreaByName("南京市", cb));

        assertEquals("南京市", SharedPreferencesTool.getLocationMessage(app).getCity());
        // The stored "3301" survives even though the first test shows the located city maps to
        // "3201".
        assertEquals("3301", SharedPreferencesTool.getCurrentArea(app).getId());
        assertEquals("杭州市", text(tab(main, 0), R.id.text_top_location));
    }
}
