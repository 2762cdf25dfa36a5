/*
 * Registers a fresh user through the Api, reading the SMS code from the test server, then opens
 * the coupon list from that user's Me tab. It checks each row's texts and validity dates: the
 * first two rows hold the same new-user coupon and the third a different one, in a list of four
 * items. After recreate(), exactly one CouponListFragment remains and it still shows the list.
 */
package com.lanletix.upfitter.me;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.controller.me.CouponListActivity;
import com.lanletix.upfitter.controller.me.CouponListFragment;
import com.lanletix.upfitter.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A new user's coupons, one row for each coupon of a kind, with the dates they hold. */
public class CouponsTest extends MeTestCase {

    /**
     * Reads a view inside one row rather than across a whole screen.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newUsersCouponsShowOneRowEachWithTheirDates() {
        String phone = "13700000009";
        // sendMessage must come before register, which needs the code the server issued for this
        // phone.
        await((Callback<BaseEntity> cb) -> Api.getInstance().sendMessage(phone, cb));
        // Registration must answer with code 1.
        assertEquals(1, await((Callback<User> cb) -> Api.getInstance().register(phone, PASSWORD, server.lastCode(phone), "", cb)).code);
        MainActivity main = meTab(phone);
        click(main, R.id.rel_me_coupon);
        // Builds the coupon screen from the intent the Me tab started and takes it through setup
        // so its list loads.
        ActivityController<CouponListActivity> screen =
                Robolectric.buildActivity(CouponListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity coupons = screen.get();

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Runs from today to 30 days later; 30 * 86400000L is 2592000000 ms, past the int range,
        // hence the long literal.
        String dates = day.format(new Date()) + "至" + day.format(new Date(System.currentTimeMillis() + 30 * 86400000L));
        for (int i = 0; i < 2; i++) {
            View row = row(coupons, i);
            assertEquals("新人专享券", text(row, R.id.text_item_coupon_title));
            assertEquals("5.00", text(row, R.id.text_item_coupon_price));
            assertEquals("满10.00元可用", text(row, R.id.text_item_coupon_info));
            assertEquals(dates, text(row, R.id.text_item_coupon_date));
        }
        assertEquals("满30减10", text(row(coupons, 2), R.id.text_item_coupon_title));
        // row(coupons, 2) already waited for more than three items, so this pins the count to
        // exactly four.
        assertEquals(4, ((RecyclerView) coupons.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Turned, the screen keeps the one list the system restored.
        screen.recreate();
        // Counting CouponListFragment instances catches a second fragment added on top of the
        // restored one.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(CouponListFragment.class::isInstance).count());
        assertEquals("满30减10", text(row(screen.get(), 2), R.id.text_item_coupon_title));
    }
}
