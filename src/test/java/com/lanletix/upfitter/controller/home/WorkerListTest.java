/*
 * Opens the Workers tab as a stored company user and drives its four drop-down filters, pull to
 * refresh, load more and an area change against the backend. openWorkersTab must run first,
 * because it sets main and tab, which the other helpers read. Each tap is followed by 600 ms of
 * looper time so that menu animations and posted loads complete before rows are read. Lists end in
 * a footer row, either the end marker 没有更多了 or the load-more prompt 点击加载更多.
 */
package com.lanletix.upfitter.controller.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanletix.upfitter.AppTestCase;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.account.LoginActivity;
import com.lanletix.upfitter.controller.shoppingcart.ShoppingCartActivity;
import com.lanletix.upfitter.entity.AreaEntity;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Workers tab: the four drop-down filters against the backend replacement, pull to
 * refresh, load more, and an area change.
 */
public class WorkerListTest extends AppTestCase {

    /**
     * Both fields are set by openWorkersTab; tab stays null if no WorkerListFragment is attached.
     */
    private MainActivity main;
    private View tab;

    /** A stored company user, optionally with a chosen city; the app opens on Home, then Workers. */
    private void openWorkersTab(AreaEntity city) {
        signIn(COMPANY);
        if (city != null) {
            // The area is stored before launch so that the tab reads it when it first loads.
            SharedPreferencesTool.setCurrentArea(RuntimeEnvironment.getApplication(), city);
        }
        // Launching LoginActivity with a stored user leads on to MainActivity, which is followed
        // and then switched to the Workers tab.
        main = (MainActivity) follow(launch(LoginActivity.class));
        click(main, R.id.tab_money_btn);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkerListFragment) {
                tab = f.getView();
            }
        }
    }

    private static void animate() {
        // 600 ms of looper time lets the menu's show and hide animations run to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps a filter header; the texts of the menu that opens (none: it stayed closed). */
    private List<String> openMenu(int header) {
        tab.findViewById(header).performClick();
        animate();
        List<String> items = new ArrayList<>();
        // When the menu stays hidden the list is returned empty, so a caller can tell a closed
        // menu from an open one.
        if (tab.findViewById(R.id.popu_menu).getVisibility() == View.VISIBLE) {
            RecyclerView menu = (RecyclerView) tab.findViewById(R.id.recycler_view_popu_menu);
            // Only the child views the RecyclerView has laid out are read, so items off screen are
            // not listed.
            for (int i = 0; i < menu.getChildCount(); i++) {
                items.add(text(menu.getChildAt(i), R.id.text_item_popu_menu));
            }
        }
        return items;
    }

    private void pick(int header, String item) {
        // The position of the item's text among the children is reused to click the same child.
        int index = openMenu(header).indexOf(item);
        assertTrue(item, index >= 0);
        ((RecyclerView) tab.findViewById(R.id.recycler_view_popu_menu)).getChildAt(index).performClick();
        animate();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void filtersByCountyAndTypeAndTheSecondTapClearsAndPlusOpensTheCart() {
        openWorkersTab(new AreaEntity("杭州市", "3301"));
        // Hangzhou with no filter shows all four of its workers and then the end footer.
        expectRows(tab, "李师傅", "张师傅", "王师傅", "刘师傅", "没有更多了");
        assertEquals("杭州市", text(tab, R.id.text_top_location));

        assertEquals(Arrays.asList("西湖区", "滨江区"), openMenu(R.id.rel_worker_list_address));
        // Tapping the menu's own area closes it without choosing an item.
        tab.findViewById(R.id.popu_menu).performClick();
        animate();
        assertEquals(View.GONE, tab.findViewById(R.id.popu_menu).getVisibility());
        pick(R.id.rel_worker_list_address, "滨江区");
        assertEquals("滨江区", text(tab, R.id.text_menu_worker_area));
        expectRows(tab, "张师傅", "刘师傅", "没有更多了");

        pick(R.id.rel_worker_list_type, "木工");
        assertEquals("木工", text(tab, R.id.text_menu_worker_type));
        expectRows(tab, "刘师傅", "没有更多了");

        // Picking the chosen county again clears it: the header goes back to 地点 and only the type
        // filter remains, which leaves LI and LIU.
        pick(R.id.rel_worker_list_address, "滨江区");
        assertEquals("地点", text(tab, R.id.text_menu_worker_area));
        expectRows(tab, "李师傅", "刘师傅", "没有更多了");

        // The plus button on the top bar must open the shopping cart.
        tab.findViewById(R.id.image_button_top_add).performClick();
        Intent cart = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
    }

    @Test
    public void salaryAndYearsFilterByTheChosenLabel() {
        openWorkersTab(new AreaEntity("杭州市", "3301"));
        expectRows(tab, "李师傅", "张师傅", "王师傅", "刘师傅", "没有更多了");
        // Each is sent as the label's position from 1: 200-300 a day is 2, 10 years and more is 3.
        pick(R.id.rel_worker_list_price, "200-300元/天");
        assertEquals("200-300元/天", text(tab, R.id.text_menu_worker_money));
        // 200-300 a day leaves ZHANG and LIU; 10 years and more then leaves only LIU.
        expectRows(tab, "张师傅", "刘师傅", "没有更多了");
        pick(R.id.rel_worker_list_age, "10年以上");
        assertEquals("10年以上", text(tab, R.id.text_menu_worker_age));
        expectRows(tab, "刘师傅", "没有更多了");
    }

    @Test
    public void anAreaChangeResetsTheFiltersAndReloadsThatCity() {
        openWorkersTab(null);
        // With no city stored, all six workers of both cities are listed.
        expectRows(tab, "李师傅", "张师傅", "王师傅", "刘师傅", "赵师傅", "孙师傅", "没有更多了");
        // No city chosen yet: the place menu stays closed.
        assertEquals(0, openMenu(R.id.rel_worker_list_address).size());
        pick(R.id.rel_worker_list_type, "瓦工");
        expectRows(tab, "张师傅", "没有更多了");

        // What picking a city in the city list does.
        AreaEntity nanjing = new AreaEntity("南京市", "3201");
        SharedPreferencesTool.setCurrentArea(RuntimeEnvironment.getApplication(), nanjing);
        // An area change must clear the type filter (the header reads 工种 again), reload Nanjing's
        // two workers and give the place menu Nanjing's counties.
        EventBus.getDefault().post(new BaseEvent(3, nanjing));
        expectRows(tab, "赵师傅", "孙师傅", "没有更多了");
        assertEquals("南京市", text(tab, R.id.text_top_location));
        assertEquals("工种", text(tab, R.id.text_menu_worker_type));
        assertEquals(Arrays.asList("玄武区", "鼓楼区"), openMenu(R.id.rel_worker_list_address));
    }

    @Test
    public void pullToRefreshThenLoadMoreToTheEnd() throws Exception {
        openWorkersTab(null);
        expectRows(tab, "李师傅", "张师傅", "王师傅", "刘师傅", "赵师傅", "孙师傅", "没有更多了");
        // Nine more workers make 15 in all. A page of 10 workers plus the load-more row gives 11
        // rows, and the second page adds 5 workers and the end footer, giving 16.
        addWorkers(9);

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) tab.findViewById(R.id.refresh_layout);
        // The refresh is started through SwipeRefreshLayout's private mListener, the same listener
        // a pull gesture calls; this depends on that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> rows(tab).size() == 11);
        assertEquals("点击加载更多", rows(tab).get(10));

        scrollToEnd(tab);
        waitFor(() -> rows(tab).size() == 16);
        assertEquals("没有更多了", rows(tab).get(15));
        // The refreshed list still starts with LI, so new workers do not push the seeded order
        // aside.
        assertEquals("李师傅", rows(tab).get(0));
    }
}
