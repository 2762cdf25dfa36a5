/*
 * Checks the role selection screen and the worker type chooser. A worker must pick at least one
 * type before going to main, while a company may go on to its images with none. The test also
 * checks that only three picks count across the pager's pages and that a failed load leaves a
 * toast, no spinner and no pages. The static helpers lay out one page's grid so its cells can be
 * tapped and inspected; CompanyImageJobTest reuses them.
 */
package com.lanletix.upfitter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.account.ChooseWorkerTypeActivity;
import com.lanletix.upfitter.controller.account.CompanyImageActivity;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.LoadingDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.BackendServer;

/** Choosing a role after registering, then the worker types, and the rules of the grid. */
public class WorkerTypeJobTest extends AccountJobCase {

    @Test
    public void workerRoleIsStoredAndOneToThreeOwnTypesLeadToMain() {
        Activity role = registerThroughScreens("13700000002");
        click(role, R.id.button_role_selection_personal);
        waitFor(() -> shadowOf(role).peekNextStartedActivity() != null);
        // The role is stored as soon as it is chosen, before the chooser opens; the personal role
        // is group 6.
        assertEquals("6", storedUser().getGroupid());
        Activity choose = follow(role);
        assertEquals(6, choose.getIntent().getIntExtra("bundle_role_type", 0));
        assertEquals("请选择你的工种", text(choose, R.id.text_choose_worker_type_title));
        // Before any pick the worker cannot go on.
        assertFalse(choose.findViewById(R.id.button_choose_role).isEnabled());

        tap(choose, 0, 0);
        assertTrue(choose.findViewById(R.id.button_choose_role).isEnabled());
        click(choose, R.id.button_choose_role);
        waitFor(choose::isFinishing);
        assertStarted(choose, MainActivity.class);
        // Picked ids are stored as a JSON array string, and their titles are joined into gz. Page
        // 0, slot 0 is type 1.
        assertEquals("[\"1\"]", storedUser().getGongzhong());
        assertEquals("木工", storedUser().getGz());
        assertTrue(role.isFinishing());
    }

    @Test
    public void companyRoleMayGoOnWithoutTypesToItsImages() {
        Activity role = registerThroughScreens("13700000003");
        click(role, R.id.button_role_selection_company);
        waitFor(() -> shadowOf(role).peekNextStartedActivity() != null);
        // The company role is stored as group 5.
        assertEquals("5", storedUser().getGroupid());
        Activity choose = follow(role);
        pager(choose);
        assertEquals("请选择你感兴趣的工种", text(choose, R.id.text_choose_worker_type_title));
        assertTrue(choose.findViewById(R.id.button_choose_role).isEnabled());
        click(choose, R.id.button_choose_role);
        waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        assertStarted(choose, CompanyImageActivity.class);
        // With no picks, an empty JSON array is stored as the company's interests.
        assertEquals("[]", storedUser().getGxqdgz());
    }

    @Test
    public void atMostThreePicksOverThePagesAndOnlyThoseAreSent() throws Exception {
        // Reads the test server's seed by reflection. The store field is looked up on
        // BackendServer, and the seed field on the store's runtime class. Four types with ids 8 to
        // 11 are appended before signIn and launch, so the list the chooser loads includes them
        // and needs a second page.
        JsonArray types = ((JsonObject) field(field(server, BackendServer.class, "store"), null, "seed")).getAsJsonArray("workerTypes");
        for (int id = 8; id <= 11; id++) {
            JsonObject type = new JsonObject();
            type.addProperty("id", String.valueOf(id));
            type.addProperty("title", "工种" + id);
            type.addProperty("thumb", "");
            types.add(type);
        }
        signIn(WORKER);
        ChooseWorkerTypeActivity choose = launch(ChooseWorkerTypeActivity.class);
        waitFor(() -> pager(choose).getAdapter() != null);
        // There are two pages, and the indicator has one child per page.
        assertEquals(2, pager(choose).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) choose.findViewById(R.id.page_indicator_choose_worker_type)).getChildCount());

        // Page 0 slots 0 and 1 plus page 1 slot 0 make three picks, so a fourth tap on page 1 slot
        // 1 is not checked. Unpicking page 0 slot 1 then frees a place, and tapping page 1 slot 1
        // again checks it.
        tap(choose, 0, 0);
        tap(choose, 0, 1);
        tap(choose, 1, 0);
        assertEquals(View.VISIBLE, checkmark(choose, 1, 0));
        tap(choose, 1, 1);
        assertEquals(View.GONE, checkmark(choose, 1, 1));
        tap(choose, 0, 1);
        tap(choose, 1, 1);
        assertEquals(View.GONE, checkmark(choose, 0, 1));
        assertEquals(View.VISIBLE, checkmark(choose, 1, 1));

        click(choose, R.id.button_choose_role);
        waitFor(choose::isFinishing);
        // Only the three checked types are sent; the unpicked second type of page 0 is not.
        assertEquals("[\"1\",\"10\",\"11\"]", storedUser().getGongzhong());
        assertEquals("木工、工种10、工种11", storedUser().getGz());
    }

    @Test
    public void aFailedLoadShowsItsMessageAndNoSpinner() {
        signIn(WORKER);
        // Stopping the server before the launch makes the type list request fail.
        server.stop();
        ChooseWorkerTypeActivity choose = launch(ChooseWorkerTypeActivity.class);
        waitFor(() -> lastToast() != null);
        assertEquals("网络错误", lastToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The loading dialog may have been the last one shown, but it must not still be showing.
        assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        // No adapter is set after the failure, so no pages appear.
        assertNull(pager(choose).getAdapter());
    }

    /**
     * Returns null when no user is stored, as the login tests assert.
     */
    static User storedUser() {
        return SharedPreferencesTool.getUser(RuntimeEnvironment.getApplication());
    }

    static ViewPager pager(Activity choose) {
        return (ViewPager) choose.findViewById(R.id.page_grid_view_choose_worker_type);
    }

    /** The grid cell at this page and slot, laid out as on a phone screen. */
    static View cell(Activity choose, int page, int slot) {
        ViewPager pager = pager(choose);
        waitFor(() -> pager.getAdapter() != null);
        // The always-true wait gives queued main-thread work a chance to run before the page's
        // fragment view is read.
        pager.setCurrentItem(page);
        waitFor(() -> true);
        RecyclerView grid = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView()
                .findViewById(R.id.recycler_view_worker_type);
        // An exact 1080 by 1080 measure and layout make the RecyclerView bind its visible holders;
        // without them findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        // The slot is a position within this page's grid, not within the whole type list.
        return grid.findViewHolderForAdapterPosition(slot).itemView;
    }

    static void tap(Activity choose, int page, int slot) {
        cell(choose, page, slot).performClick();
    }

    static int checkmark(Activity choose, int page, int slot) {
        // Returns VISIBLE for a checked cell and GONE for an unchecked one, as the tests assert.
        return cell(choose, page, slot).findViewById(R.id.image_item_worker_type_checkbox).getVisibility();
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // With a null type, the field is looked up on the owner's runtime class. getDeclaredField
        // sees only that class's own fields, not inherited ones.
        Field f = (type != null ? type : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
