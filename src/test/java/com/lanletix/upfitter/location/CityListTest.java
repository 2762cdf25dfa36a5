/*
 * Drives the city picker opened from the Home tab's top-right control, and checks what a choice
 * does to the stored current area and to the Home and Workers tabs. A city is chosen in one of two
 * ways: expanding a province and tapping a city with the local tapText and find helpers, or
 * tapping the shortcut that shows the located city. The shortcut's name is matched against the
 * cached cities, or resolved to a full area name and id when it is absent. layout() advances the
 * main looper between taps so that newly expanded rows exist before they are searched.
 */
package com.lanletix.upfitter.location;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.controller.location.CityListActivity;
import com.lanletix.upfitter.entity.AreaEntity;
import com.lanletix.upfitter.entity.LocationMessage;
import com.lanletix.upfitter.home.MainTestCase;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CityListTest extends MainTestCase {

    @Test
    public void cityChipSetsTheAreaAndHomeAndWorkersReload() {
        MainActivity main = openMain(COMPANY);
        tab(main, 0).findViewById(R.id.ll_top_right).performClick();
        // follow(main) returns the screen that the click started, the city picker.
        Activity cities = follow(main);
        assertTrue(cities instanceof CityListActivity);
        ExpandableListView list = cities.findViewById(R.id.expandable_list_city);
        // Expanding group 0 and running the looper lays out the rows tapText searches; a row that
        // is not shown fails its assertion.
        list.expandGroup(0);
        layout();
        tapText(list, "江苏省");
        // The province tap must come first so its cities appear; tapText runs the looper after
        // each tap.
        tapText(list, "南京市");

        // A city choice ends the picker and stores area "3201", which both tabs' headers then
        // show.
        assertTrue(cities.isFinishing());
        assertEquals("3201", SharedPreferencesTool.getCurrentArea(app).getId());
        assertEquals("南京市", text(tab(main, 0), R.id.text_top_location));
        assertEquals("南京市", text(tab(main, 1), R.id.text_top_location));
        // Home's list reloads for the new area and answers later, so the first row is waited for.
        waitFor(() -> row(main, 0, 0).startsWith("赵师傅"));
        assertTrue(row(main, 0, 1).startsWith("孙师傅"));
        // Three items are the header that row() skips plus the two workers checked above.
        assertEquals(3, ((RecyclerView) tab(main, 0).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void shortcutFollowsTheLocationAndIsFoundInTheCache() throws Exception {
        SharedPreferencesTool.setCurrentArea(app, new AreaEntity("杭州市", "3301"));
        // The permission is granted before the screen starts, so no prompt needs answering; the
        // stored "3301" differs from the located city, so the shortcut tap visibly changes the
        // area.
        shadowOf(app).grantPermissions(LOCATION);
        placeDevice(32.07, 118.77);
        MainActivity main = openMain(COMPANY);
        tab(main, 0).findViewById(R.id.ll_top_right).performClick();
        Activity cities = follow(main);
        TextView shortcut = cities.findViewById(R.id.text_city_location_name);
        // Hidden for now, because the geocoder has not yet been given an address.
        assertEquals(View.GONE, shortcut.getVisibility());

        addressIs(main, "南京市", "鼓楼区");
        // A minute of looper time lets the location work run with the address just given, after
        // which the shortcut shows the city.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(View.VISIBLE, shortcut.getVisibility());
        assertEquals("南京市", shortcut.getText().toString());

        shortcut.performClick();
        // idle() runs the work the click posted before the picker and tabs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cities.isFinishing());
        assertEquals("3201", SharedPreferencesTool.getCurrentArea(app).getId());
        assertEquals("南京市", text(tab(main, 1), R.id.text_top_location));
    }

    @Test
    public void shortcutNameMissingFromTheCacheIsLookedUp() {
        // The saved city "杭州" differs from the area name "杭州市" that the tab later shows, so the
        // result arrives only after asynchronous work, hence the waitFor.
        SharedPreferencesTool.saveLocationMessage(app, new LocationMessage("杭州", "30.26", "120.13", "西湖区"));
        MainActivity main = openMain(COMPANY);
        tab(main, 0).findViewById(R.id.ll_top_right).performClick();
        Activity cities = follow(main);
        cities.findViewById(R.id.text_city_location_name).performClick();

        waitFor(() -> "杭州市".equals(text(tab(main, 0), R.id.text_top_location)));
        assertEquals("3301", SharedPreferencesTool.getCurrentArea(app).getId());
    }

    /**
     * 100 ms of main-looper time for posted layout and click handling.
     */
    private static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Finds the first view showing exactly this text and requires it to be on screen, then climbs
     * the parents to the nearest clickable view, because a row's label may not be clickable
     * itself.
     */
    private static void tapText(View root, String text) {
        View view = find(root, text);
        assertTrue(text, view != null && view.isShown());
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        layout();
    }

    /**
     * Searches depth-first, children in index order, so the first match in that order wins.
     * contentEquals compares the CharSequence without converting it to a String, and null is
     * returned when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
