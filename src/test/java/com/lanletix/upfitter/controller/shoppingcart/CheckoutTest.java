/*
 * Tests checkout end to end. One test pays from the balance for ticked cart rows. Another buys a
 * single worker directly, with coupon choices and Alipay, and checks the confirm-on-leave dialog.
 * A third dials a bought worker until its access runs out. State is seeded with awaited Api calls,
 * and reflection forces two conditions: a static PayTask flag makes Alipay succeed (it is restored
 * in a finally block), and the backend's access map is expired. The private dialog helpers read
 * ShadowDialog.getLatestDialog, so each must run right after the click that shows its dialog.
 */
package com.lanletix.upfitter.controller.shoppingcart;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.lanletix.upfitter.AppTestCase;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.controller.home.HomeFragment;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.controller.home.WorkerListFragment;
import com.lanletix.upfitter.controller.me.MyWorkerListActivity;
import com.lanletix.upfitter.controller.worker.WorkerDetailActivity;
import com.lanletix.upfitter.entity.OrderEntity;
import com.lanletix.upfitter.entity.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking out, the result, the order's workers, calling a bought worker. */
public class CheckoutTest extends ShoppingTestCase {

    @Test
    public void balancePaysForTheTickedRowsAndGoingHomeClosesCartAndCheckout() {
        User me = signIn(COMPANY);
        putInCart(me, "101");
        putInCart(me, "102");
        ShoppingCartActivity cart = openCart(2);
        click(cart, R.id.checkbox_shopping_cart_all);
        click(cart, R.id.button_shopping_cart_buy);
        AffirmOrderActivity order = (AffirmOrderActivity) follow(cart);
        // Two rows at a unit price of 10 give a count of 2 and ￥20.00.
        assertEquals("共2人", text(order, R.id.text_affirm_order_worker_count));
        assertEquals("￥20.00", text(order, R.id.text_affirm_order_money));

        // The order's workers.
        click(order, R.id.rel_affirm_order_worker_count);
        // The order's worker list loads asynchronously, so the test waits for one name before
        // asserting the other.
        WorkerListActivity workers = (WorkerListActivity) follow(order);
        RecyclerView list = (RecyclerView) workers.findViewById(R.id.recycler_view);
        waitFor(() -> row(list, R.id.text_item_worker_name, "李师傅") != null);
        assertNotNull(row(list, R.id.text_item_worker_name, "张师傅"));

        click(order, R.id.rel_affirm_order_pay_type);
        // The pay-type dialog is the most recently shown one; picking the balance box updates the
        // pay-type label on the order screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_dialog_pay_type_balance).performClick();
        assertEquals("账户余额", text(order, R.id.text_affirm_order_pay_type));
        click(order, R.id.button_affirm_order_buy);
        // Order submission is asynchronous; the result screen exists only once an activity has
        // been started.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        PayResultActivity result = (PayResultActivity) follow(order);
        assertEquals("支付成功", text(result, R.id.text_pay_result_status));
        // A balance of 80.00 after a 20.00 order is consistent with 100.00 before it.
        assertEquals("80.00", AppTestCase.<String>await(cb -> Api.getInstance().fetchBalance(String.valueOf(me.getUid()), cb)).data);
        // The phone status of worker 101 reads "1" once that worker has been paid for.
        assertEquals("1", phoneStatus(me, "101"));

        // On to my workers, or home closing cart and checkout.
        click(result, R.id.button_pay_result_action);
        // getNextStartedActivity removes the intent it returns, so the next check reads the
        // activity started by the following tap.
        assertEquals(MyWorkerListActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        click(result, R.id.button_pay_result_back);
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
        assertTrue(order.isFinishing());
        // Going home finishes the whole chain: result, checkout and cart.
        assertTrue(cart.isFinishing());
    }

    @Test
    public void oneWorkerTakesACouponForItsSumAndPaysOnlyWhenAlipayDoes() throws Exception {
        register("13700000001");
        WorkerDetailActivity detail = openDetail(tab(WorkerListFragment.class), "张师傅");
        // Buying one worker straight from the detail screen skips the cart, and the button shows
        // the unit price.
        assertEquals("查看电话:￥10.00", text(detail, R.id.button_worker_detail_buy));
        click(detail, R.id.button_worker_detail_buy);
        AffirmOrderActivity order = (AffirmOrderActivity) follow(detail);
        assertEquals("共1人", text(order, R.id.text_affirm_order_worker_count));
        assertEquals("￥10.00", text(order, R.id.text_affirm_order_money));
        // The first order row belongs to worker 102, identified by its avatar path.
        assertTrue(((AffirmOrderActivity.MyAdapter) order.mRecyclerView.getAdapter()).shoppingCartEntityList.get(0)
                .getAvatar().endsWith("/member/102/180x180.jpeg"));

        // Offered: none, and the two "5 off from 10"; "10 off from 30" is above the sum.
        waitFor(() -> order.mCouponList.size() > 1);
        // Entry 0 is "no coupon"; the dialog lists 3 rows, and the 30-threshold coupon is absent
        // because the sum of 10 is below 30.
        RecyclerView coupons = pickCoupon(order, 0);
        assertEquals(3, coupons.getChildCount());
        assertNull(row(coupons, R.id.text_item_dialog_coupon_name, "满30.00元减10.00元"));
        // A "5 off from 10" coupon on a sum of 10 gives 10 − 5 = ￥5.00.
        pickCoupon(order, 1);
        assertEquals("满10.00元减5.00元", text(order, R.id.text_affirm_order_coupon));
        assertEquals("￥5.00", text(order, R.id.text_affirm_order_money));
        pickCoupon(order, 0);
        assertEquals("￥10.00", text(order, R.id.text_affirm_order_money));
        // Entry 2, the second "5 off from 10" coupon, gives the same ￥5.00.
        pickCoupon(order, 2);
        assertEquals("￥5.00", text(order, R.id.text_affirm_order_money));

        // The new buyer has no balance.
        payWith(order, R.id.checkbox_dialog_pay_type_balance);
        waitFor(() -> "余额不足".equals(lastToast()));

        // With the PayTask flag at its default, Alipay reports a cancellation and no result screen
        // is started.
        payWith(order, R.id.checkbox_dialog_pay_type_alipay);
        waitFor(() -> "支付已取消".equals(lastToast()));
        assertNull(shadowOf(order).getNextStartedActivity());

        // The static test flag is set so that the Alipay step succeeds; the finally block clears
        // it even if the wait fails, so that it does not leak into other tests.
        Field paid = PayTask.class.getDeclaredField("sPaidForTests");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            // The Alipay choice made by payWith is still selected, so only the buy button needs
            // pressing.
            click(order, R.id.button_affirm_order_buy);
            waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        } finally {
            paid.set(null, false);
        }
        assertEquals("支付成功", text((PayResultActivity) follow(order), R.id.text_pay_result_status));

        // Leaving asks first.
        order.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask, R.id.button_dialog_message_cancel);
        assertFalse(ask.isShowing());
        assertFalse(order.isFinishing());
        click(order, R.id.text_toolbar_back);
        assertTrue(ask.isShowing());
        click(ask, R.id.button_dialog_message_ok);
        assertTrue(order.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBoughtWorkerIsDialledUntilTheAccessEnds() throws Exception {
        User me = signIn(COMPANY);
        // Buys worker 102's phone directly through the Api with no coupon, using the same first
        // argument 3 that WorkerDetailTest uses for a balance payment.
        AppTestCase.<OrderEntity>await(cb -> Api.getInstance().submitOrder(3, String.valueOf(me.getUid()), "102", null, "", cb));
        WorkerDetailActivity detail = openDetail(tab(HomeFragment.class), "张师傅");
        // The add button is relabelled for dialling only after the phone status has been fetched.
        waitFor(() -> "拨打电话".equals(text(detail, R.id.button_worker_detail_add_into)));

        click(detail, R.id.button_worker_detail_add_into);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // The number is handed to the dialler with ACTION_DIAL, and the tel: URI carries it.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // The 72 hours run out on the replacement.
        Field store = server.getClass().getDeclaredField("store");
        // Reflection reaches the backend's store and its access map of expiry times; setting every
        // entry to 0 puts all purchased access in the past.
        store.setAccessible(true);
        Object state = store.get(server);
        Field access = state.getClass().getDeclaredField("access");
        access.setAccessible(true);
        ((Map<String, Long>) access.get(state)).replaceAll((key, until) -> 0L);

        // With access expired, a tap shows a toast instead of dialling, and the button reverts to
        // adding to the list.
        click(detail, R.id.button_worker_detail_add_into);
        waitFor(() -> "已过期，请重新购买".equals(lastToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("加入名单", text(detail, R.id.button_worker_detail_add_into));
    }

    private String phoneStatus(User user, String wid) {
        // Blocks on the status request and returns its data string, which the balance test expects
        // to be "1" after a purchase.
        return AppTestCase.<String>await(cb -> Api.getInstance().fetchWorkerPhoneStatus(String.valueOf(user.getUid()), wid, cb)).data;
    }

    /** Opens the coupon dialog and taps entry `position`; returns the dialog's list. */
    private static RecyclerView pickCoupon(AffirmOrderActivity order, int position) {
        // getChildAt counts only the rows that are shown, so the position must be a visible row of
        // the dialog that was just opened.
        click(order, R.id.rel_affirm_order_coupon);
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_dialog_radio_button);
        list.getChildAt(position).findViewById(R.id.checkbox_item_dialog_coupon).performClick();
        return list;
    }

    private static void payWith(AffirmOrderActivity order, int payType) {
        // Opens the pay-type dialog, ticks the given box and submits; the outcome arrives later,
        // so callers wait for a toast or a started activity.
        click(order, R.id.rel_affirm_order_pay_type);
        ShadowDialog.getLatestDialog().findViewById(payType).performClick();
        click(order, R.id.button_affirm_order_buy);
    }

    private static void click(Dialog dialog, int id) {
        // Looks the view up inside the dialog's own window, since the dialog's views are not in
        // the activity's layout.
        dialog.findViewById(id).performClick();
    }
}
