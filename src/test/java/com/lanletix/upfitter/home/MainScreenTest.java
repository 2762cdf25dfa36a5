/*
 * Covers the main screen's lifecycle. On start it caches the area and worker-type lists and
 * installs the Bugly crash handler. The tests also cover tab switching, back-to-exit timing and
 * clearing of the area, not asking again for a denied location permission, and EventBus
 * registration across recreation. One test has replies arrive after the screen is destroyed.
 * Reflection resets Bugly's static flag and locks the backend's store to set up these conditions.
 */
package com.lanletix.upfitter.home;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.entity.AreaEntity;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.TabBar;
import com.tencent.bugly.Bugly;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends MainTestCase {

    @Test
    public void tabsSwitchPagesListsAreCachedAndBackTwiceExits() throws Exception {
        // Bugly's static flag and the default handler are cleared, so that a handler present
        // afterwards can only have been installed by this screen's startup.
        Field buglyStarted = Bugly.class.getDeclaredField("sInitialized");
        buglyStarted.setAccessible(true);
        buglyStarted.set(null, false);
        Thread.setDefaultUncaughtExceptionHandler(null);

        MainActivity main = openMain(WORKER);
        // Startup caches the area list (first entry 华东) and the 7 worker types in shared
        // preferences.
        assertEquals("华东", SharedPreferencesTool.getAreaList(app).get(0).getName());
        assertEquals(7, SharedPreferencesTool.getWorkerTypeList(app).size());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(Bugly.class.getName()));

        ViewPager pager = main.findViewById(R.id.view_pager_main);
        // Each tab button maps to a pager index: money 1, me 2, home 0.
        click(main, R.id.tab_money_btn);
        assertEquals(1, pager.getCurrentItem());
        click(main, R.id.tab_me_btn);
        assertEquals(2, pager.getCurrentItem());
        click(main, R.id.tab_home_btn);
        assertEquals(0, pager.getCurrentItem());
        int[] picked = {-1};
        ((TabBar) main.findViewById(R.id.tab_bar_main)).setOnTabSelectedListener(index -> picked[0] = index);
        click(main, R.id.tab_me_btn);
        assertEquals(2, picked[0]);

        // A current area is set so that exiting can be shown to clear it.
        SharedPreferencesTool.setCurrentArea(app, new AreaEntity("杭州市", "3301"));
        main.onBackPressed();
        // The first back press only shows a toast, whose text ends with a space; the second
        // finishes the screen and removes the stored area.
        assertEquals("再按一次退出程序 ", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(SharedPreferencesTool.getCurrentArea(app));
    }

    @Test
    public void aDeniedLocationIsNotAskedAgainOnResumeAndAClosedScreenLeavesTheBus() {
        signIn(WORKER);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Unlike the shopping tests, location is not granted here, so setup issues a permission
        // request.
        PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        assertNotNull(asked);
        screen.pause().resume();
        // The same request object after pause and resume means that resuming did not ask again.
        assertSame(asked, shadowOf(screen.get()).getLastRequestedPermission());

        MainActivity closed = screen.get();
        // After recreate, the old instance is off the bus and the new one is on it.
        screen.recreate();
        assertFalse(EventBus.getDefault().isRegistered(closed));
        assertTrue(EventBus.getDefault().isRegistered(screen.get()));
    }

    @Test
    public void repliesThatComeAfterTheScreenClosedAreDropped() throws Exception {
        signIn(WORKER);
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        // The replacement answers nothing while its store is held.
        synchronized (store.get(server)) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // After the lock is released, the sleep lets replies come back and idling delivers them to
        // the destroyed screen; the test passes if nothing throws.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backPressesMoreThanTwoSecondsApartDoNotExit() throws Exception {
        MainActivity main = openMain(WORKER);
        main.onBackPressed();
        // 2300 ms is longer than the two-second window, so the second press counts as a first
        // press again: two toasts, and the screen stays open.
        Thread.sleep(2300);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
