/*
 * Checks the Me tab of the main screen for a company and a worker: the profile header, the rows a
 * company does not get, the invite share, feedback and the two status screens. Each test starts
 * from meTab. The status test uses choose to open a status screen for a result, tap an option and
 * hand the result back to MainActivity, a step Robolectric leaves to the test. It then reads the
 * saved values from both the stored user and the server.
 */
package com.lanletix.upfitter.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.controller.me.FeedBackActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab itself: the profile summary, inviting friends, feedback and a worker's two statuses. */
public class MeTabTest extends MeTestCase {

    @Test
    public void companySeesTheReplacementsCopyWithoutTheWorkerRows() {
        // The stored user gets a stale name, so the later header and storage checks show the tab
        // loaded the profile again and wrote it back.
        User stored = signIn(COMPANY);
        stored.setName("旧名称");
        SharedPreferencesTool.saveUser(RuntimeEnvironment.getApplication(), stored);
        MainActivity main = meTab(COMPANY);

        waitFor(() -> text(main, R.id.text_me_name).equals("杭州装修公司"));
        assertEquals("ID:100", text(main, R.id.text_me_id));
        assertEquals("杭州装修公司", SharedPreferencesTool.getUser(main).getName());
        // A company gets neither the status, the seeking-goods nor the location row.
        for (int row : new int[]{R.id.rel_me_status, R.id.rel_me_seeking_goods_status, R.id.rel_me_location}) {
            assertEquals(View.GONE, main.findViewById(row).getVisibility());
        }
    }

    @Test
    public void workerSeesStatusSeekingGoodsAndWorkLocation() {
        MainActivity main = meTab(WORKER);

        waitFor(() -> text(main, R.id.text_me_name).equals("李师傅"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_me_status).getVisibility());
        assertEquals("接单中", text(main, R.id.text_me_status));
        assertEquals("不求货", text(main, R.id.text_me_seeking_goods_status));
        // City and district are joined with no space.
        assertEquals("杭州市西湖区", text(main, R.id.text_me_location));
    }

    @Test
    public void inviteSharesTheDownloadLinkOnQqAndQzone() {
        MainActivity main = meTab(COMPANY);
        click(main, R.id.rel_me_share);

        // Reads the share action the click opened; the link, title, description and the two
        // targets in order are all checked.
        ShareAction share = ShareAction.getLastOpened();
        assertEquals("http://app.example/index.php?c=apkdownload", share.getMedia().getUrl());
        assertEquals("工匠小哥", share.getMedia().getTitle());
        assertEquals("哪里缺工人，小哥就空降", share.getMedia().getDescription());
        assertEquals(Arrays.asList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE), share.getDisplayList());
    }

    @Test
    public void feedbackReachesTheReplacementAndCloses() {
        MainActivity main = meTab(COMPANY);
        click(main, R.id.rel_me_feedback);
        Activity feedback = follow(main);
        assertTrue(feedback instanceof FeedBackActivity);
        // The submit button stays disabled until text is typed.
        assertFalse(feedback.findViewById(R.id.button_feed_back).isEnabled());

        type(feedback, R.id.edit_feed_back, "希望多些电工");
        click(feedback, R.id.button_feed_back);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", lastToast());
    }

    @Test
    public void statusesAreStoredSentAndReadBack() {
        MainActivity main = meTab(WORKER);
        waitFor(() -> text(main, R.id.text_me_name).equals("李师傅"));

        // The busy option shows "停止接单" at once, while the server's grzt becomes "2" only later, so
        // that is waited for.
        choose(main, R.id.rel_me_status, R.id.rel_set_status_busy);
        assertEquals("停止接单", text(main, R.id.text_me_status));
        waitFor(() -> "2".equals(serverUser(LI).getGrzt()));

        // Setting the seeking status must leave grzt at "2", so each status is sent on its own.
        choose(main, R.id.rel_me_seeking_goods_status, R.id.rel_set_status_free);
        assertEquals("求货中", text(main, R.id.text_me_seeking_goods_status));
        waitFor(() -> "1".equals(serverUser(LI).getQhzt()));
        assertEquals("2", serverUser(LI).getGrzt());
        assertEquals("1", SharedPreferencesTool.getUser(main).getQhzt());
    }

    /** Opens a status screen from the Me tab, taps an option and hands its result back to the tab. */
    private void choose(MainActivity main, int row, int option) {
        click(main, row);
        // The request is only peeked, so its intent can later be handed to receiveResult, which
        // matches it to the request code.
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        Activity screen = follow(main);
        click(screen, option);
        // Tapping an option sets a result and finishes the status screen.
        assertTrue(screen.isFinishing());
        // Delivers the finished screen's result code, with no data, to the Me tab's result
        // handling.
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(), (Intent) null);
        waitFor(() -> true);
    }
}
