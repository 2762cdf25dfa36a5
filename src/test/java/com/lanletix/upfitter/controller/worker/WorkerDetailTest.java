package com.lanletix.upfitter.controller.worker;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanletix.upfitter.AppTestCase;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.controller.account.LoginActivity;
import com.lanletix.upfitter.controller.home.HomeFragment;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.controller.me.VideoPlayerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A worker's detail, opened from a row on Home: the worker's page in the WebView, the
 * phone price on the buy button, the phone status choosing the buttons, and the page's video bridge.
 */
public class WorkerDetailTest extends AppTestCase {

    private MainActivity main;
    private View home;

    /** The company signed in; the app opens on Home and its list is in. */
    private void openHome() {
        signIn(COMPANY);
        main = (MainActivity) follow(launch(LoginActivity.class));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = f.getView();
            }
        }
        waitFor(() -> rows(home).contains("李师傅"));
    }

    /** Taps the row of that worker on Home and opens the screen it asks for. */
    private WorkerDetailActivity tapWorker(String name) {
        tapRow(home, name);
        return (WorkerDetailActivity) follow(main);
    }

    @Test
    public void showsTheWorkersPageAndPriceAndPlaysItsVideo() throws Exception {
        openHome();
        WorkerDetailActivity detail = tapWorker("李师傅");
        WebView page = (WebView) detail.findViewById(R.id.webView);
        assertEquals("https://app.example/index.php?c=work&m=work_detail&uid=101", shadowOf(page).getLastLoadedUrl());
        assertEquals("详情", text(detail, R.id.text_toolbar_title));
        waitFor(() -> detail.findViewById(R.id.button_worker_detail_buy).isEnabled());
        waitFor(() -> text(detail, R.id.button_worker_detail_buy).equals("查看电话:￥10.00"));
        assertEquals("加入名单", text(detail, R.id.button_worker_detail_add_into));

        // What the page's "play video" link calls.
        Object bridge = shadowOf(page).getJavascriptInterface("JSInterface");
        bridge.getClass().getMethod("playVideo", String.class, String.class).invoke(bridge, "", "");
        waitFor(() -> true);
        assertEquals("获取视屏地址失败", lastToast());
        bridge.getClass().getMethod("playVideo", String.class, String.class)
                .invoke(bridge, "http://media.example/v/101.mp4", "cover.jpg");
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://media.example/v/101.mp4", video.getStringExtra("bundle_key_url"));
        assertEquals("cover.jpg", video.getStringExtra("bundle_key_image_url"));

        // Links: the app's own pages stay in the page; others go out, and one nothing handles is dropped.
        WebViewClient links = shadowOf(page).getWebViewClient();
        assertFalse(links.shouldOverrideUrlLoading(page, "https://app.example/index.php?c=work&m=work_detail&uid=102"));
        assertTrue(links.shouldOverrideUrlLoading(page, "http://elsewhere.example.org/"));
        assertEquals(Uri.parse("http://elsewhere.example.org/"), shadowOf(detail).getNextStartedActivity().getData());
        shadowOf(detail.getApplication()).checkActivities(true);
        assertTrue(links.shouldOverrideUrlLoading(page, "scheme:open"));
    }

    @Test
    public void theFetchedPhoneStatusChoosesTheButtons() throws Exception {
        // The company has bought Li's phone before (paid from its balance); Zhang's it has not.
        final Object[] paid = {null};
        Api.getInstance().submitOrder(3, "100", "101", null, "", (ok, msg, r) -> paid[0] = ok);
        waitFor(() -> paid[0] != null);
        assertTrue((Boolean) paid[0]);
        openHome();

        WorkerDetailActivity li = tapWorker("李师傅");
        waitFor(() -> text(li, R.id.button_worker_detail_add_into).equals("拨打电话"));
        assertEquals("tel:13800000001", text(li, R.id.button_worker_detail_buy));

        // The backend cannot be reached: the status is not known.
        backendUnreachable();
        WorkerDetailActivity zhang = tapWorker("张师傅");
        waitFor(() -> "获取拨打电话权限失败".equals(lastToast()));
        assertEquals("加入名单", text(zhang, R.id.button_worker_detail_add_into));
        assertFalse(zhang.findViewById(R.id.button_worker_detail_buy).isEnabled());
    }
}
