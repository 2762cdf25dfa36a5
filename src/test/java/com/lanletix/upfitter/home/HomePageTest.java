/*
 * Checks the Home tab against the backend's seeded data: the worker-type menu and its "other"
 * page, the banner slider, the three-step image, the rotating broadcast headline, company orders,
 * the worker list, and the info links that open WebView pages. Another test picks a worker type on
 * Home and checks the filtered Workers tab. The last test builds a HomeTopView alone in a plain
 * Activity to check its height and that an attached list still lays out. openMain, tab and row
 * come from the base class; slider and detail reach into the banner's ViewPager and a content
 * page's WebView.
 */
package com.lanletix.upfitter.home;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.widget.HomeTopView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends MainTestCase {

    @Test
    public void homeShowsMenusBannersStepsBroadcastsOrdersAndWorkers() {
        MainActivity main = openMain(COMPANY);
        View home = tab(main, 0);
        RecyclerView menu = home.findViewById(R.id.recycler_view_home_menu);
        // The menu holds two child views, whose texts together read the four worker types.
        waitFor(() -> menu.getChildCount() == 2);
        assertEquals("木工 瓦工 水电工 油漆工", texts(menu).trim());
        // The "other" entry swaps the menu contents for a different set of types.
        home.findViewById(R.id.text_home_menu_other).performClick();
        waitFor(() -> "吊顶安装 地板安装 门窗安装".equals(texts(menu).trim()));

        assertEquals(2, slider(home).getAdapter().getCount());
        // The three-step image loads asynchronously, so the test waits for its drawable.
        waitFor(() -> ((ImageView) home.findViewById(R.id.image_home_header_three_step)).getDrawable() != null);
        List<String> broadcasts = Arrays.asList("王女士在西湖区雇佣了木工李师傅", "陈先生在玄武区雇佣了水电工赵师傅", "装修公司在滨江区雇佣了瓦工张师傅");
        TextSwitcher headline = home.findViewById(R.id.auto_text_view);
        waitFor(() -> broadcasts.contains(((TextView) headline.getCurrentView()).getText().toString()));
        // The expected next headline is the current one's index plus one, modulo 3; if the current
        // one is index 2, the next is index 0.
        String next = broadcasts.get((broadcasts.indexOf(((TextView) headline.getCurrentView()).getText().toString()) + 1) % 3);
        waitFor(() -> next.contentEquals(((TextView) headline.getCurrentView()).getText()));

        assertEquals("李师傅 空闲中 不求货 木工 工龄15年 累计服务20次 杭州市 西湖区 距 ￥350 4.5分", row(main, 0, 0));
        // Row 3 is only prefix-checked for the worker's name and busy state.
        assertTrue(row(main, 0, 3).startsWith("刘师傅 忙碌中"));
    }

    @Test
    public void bannerAndCompanyOrderOpenTheirContentUnlessItIsEmpty() {
        MainActivity main = openMain(COMPANY);
        View home = tab(main, 0);
        ViewPager banners = slider(home);
        waitFor(() -> banners.getChildCount() == 2);
        // The second banner has no content, so tapping it starts nothing; the first opens its HTML
        // in a detail page.
        banners.getChildAt(1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        banners.getChildAt(0).performClick();
        assertEquals("<p>附近的工人，一键联系。</p>", detail(follow(main)));

        View order = home.findViewById(R.id.rel_home_header_ranking_list_2);
        // The order's click listener is set only once the data has arrived, so the test waits for
        // it before tapping.
        waitFor(order::hasOnClickListeners);
        order.performClick();
        assertEquals("<p>南京写字楼吊顶，招吊顶安装工。</p>", detail(follow(main)));
    }

    @Test
    public void infoPagesAskTheWebViewForTheirUrl() {
        MainActivity main = openMain(COMPANY);
        int[] links = {R.id.ll_home_header_worker_ranking_list, R.id.image_legal_consulting, R.id.image_legal_right, R.id.auto_text_view};
        String[] titles = {"佣金达人榜", "法律咨询", "职位晋升", "工人排行榜"};
        String[] pages = {"woker_order", "legal", "title_promotion", "woker_order"};
        // Both the ranking list and the headline open the same "woker_order" page, under different
        // titles; the tab's view is fetched again for each link.
        for (int i = 0; i < links.length; i++) {
            tab(main, 0).findViewById(links[i]).performClick();
            Activity page = follow(main);
            assertEquals(titles[i], text(page, R.id.text_toolbar_title));
            WebView web = page.findViewById(R.id.web_view);
            assertEquals("http://api.example/index.php?c=work&m=" + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void menuWorkerTypeShowsTheWorkersOfThatType() {
        MainActivity main = openMain(COMPANY);
        RecyclerView menu = tab(main, 0).findViewById(R.id.recycler_view_home_menu);
        waitFor(() -> menu.getChildCount() == 2);
        // The Workers tab's first page lands first: event 7 cancels no request, so a late first
        // page would replace the filtered list.
        row(main, 1, 0);
        // Taps a type in the second menu child, then idles so the tab switch and the filter
        // request are dispatched.
        menu.getChildAt(1).findViewById(R.id.rel_item_home_menu_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager_main)).getCurrentItem());
        assertEquals("水电工", text(tab(main, 1), R.id.text_menu_worker_type));
        // The filtered list arrives asynchronously; only then are its first two rows and its item
        // count of 3 checked.
        waitFor(() -> row(main, 1, 0).startsWith("王师傅"));
        assertTrue(row(main, 1, 1).startsWith("赵师傅"));
        assertEquals(3, ((RecyclerView) tab(main, 1).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    private static ViewPager slider(View home) {
        // The slider container's first child is the ViewPager that holds the banners.
        return (ViewPager) ((ViewGroup) home.findViewById(R.id.slider_home_header)).getChildAt(0);
    }

    private static String detail(Activity page) {
        WebView web = page.findViewById(R.id.web_view_banner_detail);
        assertNotNull(web);
        // Banner and order pages load their HTML with loadDataWithBaseURL; this returns the data
        // passed on the last such call.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theTopBarInflatedAloneTakesItsHeightWhenAddedAndFollowsAListWithoutABackground() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated with a null parent, so the view starts without layout params from any
        // container.
        HomeTopView top = (HomeTopView) LayoutInflater.from(screen).inflate(R.layout.view_home_top, null);
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        // A minimal adapter with three empty TextView rows, enough to check that layout still
        // happens.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(screen)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        LinearLayout page = new LinearLayout(screen);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(top);
        page.addView(list);
        top.setRecyclerView(list);
        screen.setContentView(page);
        // Idling lets the layout passes run before the sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The height is set once the view is added: 52 dp converted to pixels plus the status bar
        // height.
        assertEquals(DimensionTool.dp2px(screen, 52) + DimensionTool.getStatusBarHeight(screen), top.getLayoutParams().height);
        assertEquals(3, list.getChildCount());
    }
}
