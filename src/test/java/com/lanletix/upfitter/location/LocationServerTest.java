/*
 * Tests LocationServer on its own, with Host acting as both the context it gets and the
 * LocationUICallback that receives its results. setUp grants fine location and enables the GPS
 * provider for every test. A test may then simulate a fix before starting the server, set the
 * geocoder's answer by reflection and run the main looper. The first result goes to
 * onLocationCallback, and later ones, once looper time passes, to onTimeLocationCallback; Host
 * keeps the latest of each for the assertions.
 */
package com.lanletix.upfitter.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lanletix.upfitter.location.LocationUICallback.LocationResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServerTest {

    /**
     * Host wraps the Robolectric application, so the server sees the permissions and location
     * manager that setUp configures.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host(app);
    private LocationManager locationManager;

    @Before
    public void setUp() {
        // Both tests need the permission and an enabled GPS provider; only the first also supplies
        // a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void reportsCityOfDevicePositionFirstOnceThenPeriodically() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.125);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated before start(), so it is already there when the server begins.
        shadowOf(locationManager).simulateLocation(fix);

        LocationServer server = new LocationServer(host);
        server.start();
        Address address = new Address(Locale.CHINA);
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        // The answer is set before the looper runs, so the lookup done while idling returns this
        // address.
        shadowOf(geocoderOf(server)).setFromLocation(Collections.singletonList(address));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(server.isStart());
        assertEquals("杭州市", host.first.get(LocationResult.locationCity));
        // The district given as sub-locality comes back under the locationCountry key.
        assertEquals("西湖区", host.first.get(LocationResult.locationCountry));
        // Coordinates come back as decimal text, for example 30.25 as "30.25".
        assertEquals("30.25", host.first.get(LocationResult.Latitude));
        assertEquals("120.125", host.first.get(LocationResult.Longitude));
        // idle() runs only work that is due now, so no periodic report has arrived yet.
        assertNull(host.timed);

        // A minute of looper time is enough for at least one periodic report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("杭州市", host.timed.get(LocationResult.locationCity));

        server.stop();
        assertFalse(server.isStart());
    }

    @Test
    public void noDevicePositionReportsNothing() {
        LocationServer server = new LocationServer(host);
        server.start();
        shadowOf(Looper.getMainLooper()).idle();

        // Without a simulated fix the first callback never fires, so first stays null.
        assertNull(host.first);
    }

    /**
     * The Geocoder the location client looks addresses up with; its shadow answers the lookup.
     */
    private static Geocoder geocoderOf(LocationServer server) throws Exception {
        // Walks LocationServer.mLocationClient and then its mGeocoder by reflection; a renamed
        // field fails with NoSuchFieldException.
        Object client = read(server, "mLocationClient");
        return (Geocoder) read(client, "mGeocoder");
    }

    /**
     * getDeclaredField looks only at the target's own class, not its superclasses.
     */
    private static Object read(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Extends ContextWrapper so the application can be passed as the server's context, while the
     * callback methods record results.
     */
    static class Host extends ContextWrapper implements LocationUICallback {
        Map<LocationResult, String> first;
        Map<LocationResult, String> timed;

        Host(Context base) {
            super(base);
        }

        @Override
        public void onLocationCallback(Map<LocationResult, String> result) {
            // Overwrites on each call, so only the latest first-callback result is kept.
            first = result;
        }

        @Override
        public void onTimeLocationCallback(Map<LocationResult, String> result) {
            timed = result;
        }
    }
}
