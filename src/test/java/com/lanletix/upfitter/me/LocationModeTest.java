/*
 * Follows the LI worker from the Me tab to the location mode screen. Its two options show through
 * the selected state of a busy and a free image, and its button leads to the map screen. Switching
 * to the free option makes the mode automatic on the server and in the stored user, and the map
 * then only shows the position. In manual mode the map opens on the saved position, a drag moves
 * its centre, and saving sends that centre to the server.
 */
package com.lanletix.upfitter.me;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.controller.me.SetLocationActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A worker's location mode, automatic or manual, and setting the position on the map by hand. */
public class LocationModeTest extends MeTestCase {

    /** From the Me tab of the worker Li, whose mode is manual, to the mode screen. */
    private Activity modeScreen() {
        // meTab signs in and opens the Me tab; the location row's click starts the mode screen,
        // which follow() returns.
        MainActivity main = meTab(WORKER);
        click(main, R.id.rel_me_location);
        return follow(main);
    }

    @Test
    public void switchingToAutomaticReachesTheReplacementAndOnlyShowsThePosition() {
        Activity mode = modeScreen();
        // A selected busy image and the set-my-location caption mark manual mode.
        assertTrue(mode.findViewById(R.id.image_set_status_busy).isSelected());
        assertEquals("设置我的位置", text(mode, R.id.button_set_location));

        click(mode, R.id.rel_set_status_free);
        // The selection changes only after asynchronous work, so it is waited for before the other
        // checks.
        waitFor(() -> mode.findViewById(R.id.image_set_status_free).isSelected());
        assertFalse(mode.findViewById(R.id.image_set_status_busy).isSelected());
        assertEquals("查看我的位置", text(mode, R.id.button_set_location));
        // After the switch, the server's Ssdw "1" and the stored user's automatic flag must agree.
        assertEquals("1", serverUser(LI).getSsdw());
        assertTrue(SharedPreferencesTool.getUser(mode).isOpenAutoLocation());

        click(mode, R.id.button_set_location);
        Activity map = follow(mode);
        // Automatic mode hides both the set-location panel and the centre marker, leaving the map
        // for viewing only.
        assertEquals(View.GONE, map.findViewById(R.id.lin_set_location).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.image_set_location_center).getVisibility());
    }

    @Test
    public void manualPositionIsTheMapCentreTheUserMovedTo() {
        // Supplies a device fix at 30.20, 120.20 that differs from the saved position, so the
        // map's opening point shows which one was used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.20);
        fix.setLongitude(120.20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        Activity mode = modeScreen();
        click(mode, R.id.button_set_location);
        SetLocationActivity map = (SetLocationActivity) follow(mode);
        assertEquals(View.VISIBLE, map.findViewById(R.id.image_set_location_center).getVisibility());
        MapView mapView = (MapView) map.findViewById(R.id.map_view_set_location);
        // The first fix opens the map on the position saved before, not on the device.
        waitFor(() -> mapView.getMap().getMapStatus().target.latitude == 30.26);
        assertEquals(120.13, mapView.getMap().getMapStatus().target.longitude, 1e-9);

        // Down at (100,100), move to (160,40), up: a drag 60 px right and 60 px up over 20 ms pans
        // the map, so the centre's longitude leaves 120.13.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 40, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 160, 40, 0));
        LatLng centre = mapView.getMap().getMapStatus().target;
        assertNotEquals(120.13, centre.longitude, 1e-6);

        // Saving must close the map, show the success toast and store the new centre.
        click(map, R.id.button_set_location);
        waitFor(map::isFinishing);
        assertEquals("设置成功", lastToast());
        User li = serverUser(LI);
        // The server holds the coordinates as text, so they are parsed and compared within 1e-9.
        assertEquals(centre.longitude, Double.parseDouble(li.getDqwz_lng()), 1e-9);
        assertEquals(centre.latitude, Double.parseDouble(li.getDqwz_lat()), 1e-9);
    }
}
