/*
 * Covers four things: the company's list of bought workers, the comment flow, the countdown text,
 * and a worker's co-worker list. The comment flow lowers a worker's rating and hides its comment
 * button. The countdown text is checked on both Worker and ShoppingCartEntity, and the co-worker
 * list is checked with its dial action. The first test keeps one ActivityController for the list
 * screen, so that screen can be driven through stop, restart and recreate and read again after
 * each step.
 */
package com.lanletix.upfitter.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.TextView;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.controller.me.CommentActivity;
import com.lanletix.upfitter.controller.me.MyWorkerListActivity;
import com.lanletix.upfitter.controller.me.MyWorkerListFragment;
import com.lanletix.upfitter.entity.ShoppingCartEntity;
import com.lanletix.upfitter.entity.Worker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The workers a company bought, commenting on one, and a worker's co-workers. */
public class MyWorkersTest extends MeTestCase {

    /**
     * Reads the text of a TextView found by id under a row or screen; the cast fails if the id
     * names another kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the star value of the row's rating bar; callers compare it with a zero delta, so
     * values must match exactly.
     */
    private static float rating(View row) {
        return ((AppCompatRatingBar) row.findViewById(R.id.rating_bar_item_my_worker)).getRating();
    }

    @Test
    public void boughtWorkerIsListedAndACommentChangesItsRatingAndClosesCommenting() {
        hire(LI);
        MainActivity main = meTab(COMPANY);
        click(main, R.id.rel_me_worker_list);
        // The list screen is built from the captured intent instead of being followed, so the test
        // holds its controller for the lifecycle steps below.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWorkerListActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MyWorkerListActivity> list = Robolectric.buildActivity(MyWorkerListActivity.class, open).setup();

        View row = row(list.get(), 0);
        assertEquals("李师傅", text(row, R.id.text_item_my_worker_name));
        assertEquals("电话：13800000001", text(row, R.id.text_item_my_worker_phone));
        // Three days less the seconds since the purchase round up to whole minutes and carry.
        assertEquals("3天0小时0分钟", text(row, R.id.text_item_my_worker_count_down_time));
        assertEquals(4.5f, rating(row), 0f);
        View comment = row.findViewById(R.id.button_item_my_worker_comment);
        assertEquals(View.VISIBLE, comment.getVisibility());

        assertTrue(comment.performClick());
        Activity screen = follow(list.get());
        assertTrue(screen instanceof CommentActivity);
        String sn = await((Callback<List<Worker>> cb) -> Api.getInstance().fetchMyWorkerList("100", 1, cb)).data.get(0).getSn();
        assertEquals(sn, text(screen, R.id.text_comment_order_num));
        assertEquals("杭州装修公司", text(screen, R.id.text_comment_order_employer));
        // The submit button starts disabled, before any rating or text is entered.
        assertFalse(screen.findViewById(R.id.button_comment).isEnabled());
        ((AppCompatRatingBar) screen.findViewById(R.id.rating_bar_sever)).setRating(2f);
        type(screen, R.id.edit_comment_content, "准时，活干得细");
        click(screen, R.id.button_comment);
        waitFor(screen::isFinishing);

        // Cycling the controller through stop and restart brings the list back to the foreground,
        // where the row is read again.
        list.pause().stop().restart().start().resume();
        // The rating was 4.5 before the 2-star comment and must become 2.5; the new value is
        // waited for rather than read once.
        waitFor(() -> rating(row(list.get(), 0)) == 2.5f);
        assertEquals(View.GONE, row(list.get(), 0).findViewById(R.id.button_item_my_worker_comment).getVisibility());

        // Turned, the screen keeps the one list the system restored.
        list.recreate();
        // Exactly one MyWorkerListFragment must remain after recreate, so the activity must not
        // add a second fragment beside the restored one.
        assertEquals(1, list.get().getSupportFragmentManager().getFragments().stream().filter(MyWorkerListFragment.class::isInstance).count());
        assertEquals("李师傅", text(row(list.get(), 0), R.id.text_item_my_worker_name));
    }

    @Test
    public void countDownRoundsToTheNearestMinuteAndCarriesIntoTheHour() {
        Worker worker = new Worker();
        // 3599 seconds is 59 minutes 59 seconds; rounding to the nearest minute gives 60 minutes,
        // which carries into 1 hour and 0 minutes.
        worker.setTime(3599);
        assertEquals("1小时0分钟", worker.getCountDownTime());
        // Below one minute the value is shown in seconds: 29 stays 29 seconds instead of rounding
        // to 0 minutes.
        worker.setTime(29);
        assertEquals("29秒", worker.getCountDownTime());
        // ShoppingCartEntity must format the same 3599 seconds exactly as Worker does.
        ShoppingCartEntity row = new ShoppingCartEntity();
        row.setTime(3599);
        assertEquals("1小时0分钟", row.getCountDownTime());
    }

    @Test
    public void coWorkersOfTheSameEmployerAreListedAndCalled() {
        // hire is given two workers; row 0 of the worker's friend list must then show the other
        // one, rated 4.0.
        hire(LI, ZHANG);
        MainActivity main = meTab(WORKER);
        click(main, R.id.rel_me_friend_list);
        Activity friends = follow(main);

        View row = row(friends, 0);
        assertEquals("张师傅", text(row, R.id.text_item_my_worker_name));
        assertEquals(4.0f, rating(row), 0f);
        assertTrue(row.findViewById(R.id.button_item_my_worker_call).performClick());
        // The call button starts a dial intent rather than a direct call, with the co-worker's
        // number as a tel: URI.
        Intent dial = shadowOf(friends).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }
}
