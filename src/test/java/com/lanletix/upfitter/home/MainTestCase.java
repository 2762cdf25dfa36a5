package com.lanletix.upfitter.home;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanletix.upfitter.AppTestCase;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.account.LoginActivity;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen reached from the app's start with a stored user, and the device's position for
 * its location jobs.
 */
public abstract class MainTestCase extends AppTestCase {

    protected static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    protected final Application app = RuntimeEnvironment.getApplication();

    /** Screens of earlier tests stay subscribed to the process-wide bus; each test starts a new one. */
    @Before
    public void dropSubscribers() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Signs in, starts the login screen, which goes on to MainActivity, and waits for its two lists. */
    protected MainActivity openMain(String phone) {
        signIn(phone);
        MainActivity main = (MainActivity) follow(launch(LoginActivity.class));
        waitFor(() -> SharedPreferencesTool.getAreaList(app) != null && SharedPreferencesTool.getWorkerTypeList(app) != null);
        // What the screen starts itself (the system's permission prompt) is not a screen of the app.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** The view of the tab's fragment: 0 home, 1 workers, 2 me. */
    protected static View tab(MainActivity main, int index) {
        Fragment fragment = main.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts a row of the tab's list shows (Home's list has its header above row 0), scrolled into sight. */
    protected static String row(MainActivity main, int tab, int index) {
        RecyclerView list = tab(main, tab).findViewById(R.id.recycler_view);
        int position = index + (tab == 0 ? 1 : 0);
        // A reload can scroll the list back while this waits, so each try scrolls again.
        waitFor(() -> {
            if (list.getAdapter().getItemCount() <= position) {
                return false;
            }
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return texts(list.findViewHolderForAdapterPosition(position).itemView).replaceAll("\\s+", " ").trim();
    }

    /** The texts shown in a view and its children, in order, each followed by a space. */
    protected static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Puts the device at this position. */
    protected void placeDevice(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** The user allows the location permission that MainActivity asked for, and the system answers it. */
    protected void allowLocation(MainActivity main) {
        shadowOf(app).grantPermissions(LOCATION);
        int request = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(request, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Makes the geocoder of MainActivity's location client name this city and district. */
    protected static void addressIs(MainActivity main, String city, String district) throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setSubLocality(district);
        Geocoder geocoder = (Geocoder) read(main, "mLocationServer", "mLocationClient", "mGeocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
    }

    private static Object read(Object target, String... names) throws Exception {
        for (String name : names) {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            target = field.get(target);
        }
        return target;
    }
}
