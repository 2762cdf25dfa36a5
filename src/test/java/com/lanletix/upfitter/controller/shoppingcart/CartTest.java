/*
 * Drives the shopping cart through its screens: adding a worker from the detail screen, ticking
 * rows to build a total, delete mode, and moving on to checkout. Each test signs in as a company
 * and seeds the cart through awaited Api calls. It then follows started activities and waits on
 * toasts or list sizes, because the data arrives asynchronously. tapOnScreen sends real touch
 * events rather than calling performClick, so the tap reaches whatever view is drawn on top of the
 * back control.
 */
package com.lanletix.upfitter.controller.shoppingcart;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanletix.upfitter.AppTestCase;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.controller.home.WorkerListFragment;
import com.lanletix.upfitter.controller.worker.WorkerDetailActivity;
import com.lanletix.upfitter.entity.ShoppingCartEntity;
import com.lanletix.upfitter.entity.User;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Putting workers into the cart and managing it. */
public class CartTest extends ShoppingTestCase {

    @Test
    public void aWorkerAddedFromTheDetailIsKeptAndASecondAddIsRefused() {
        signIn(COMPANY);
        // The detail screen is reached the way a user would: the workers tab's list, then a tap on
        // the row.
        WorkerDetailActivity detail = openDetail(tab(WorkerListFragment.class), "张师傅");

        // The first add must report success; the second add of the same worker must be refused by
        // the duplicate check.
        click(detail, R.id.button_worker_detail_add_into);
        waitFor(() -> "加入购物车成功".equals(lastToast()));
        click(detail, R.id.button_worker_detail_add_into);
        waitFor(() -> "该工人已在购物车中".equals(lastToast()));

        // follow turns the activity that the tap started into the live cart screen.
        click(detail, R.id.img_toolbar_right_icon);
        ShoppingCartActivity cart = (ShoppingCartActivity) follow(detail);
        // Exactly one row is expected, which proves that the refused second add left no extra
        // entry behind.
        waitFor(() -> cart.mShoppingCartListFragment.getDataSource().size() == 1);
        assertNotNull(row(cart.mShoppingCartListFragment.getRecyclerView(), R.id.text_item_shopping_cart_name, "张师傅"));
    }

    @Test
    public void tickedRowsMakeTheTotalDeleteModeRemovesThemAndBuyOpensCheckout() {
        User me = signIn(COMPANY);
        putInCart(me, "101");
        putInCart(me, "102");
        // openCart waits until both rows and the unit price have loaded, so the totals below are
        // deterministic.
        ShoppingCartActivity cart = openCart(2);

        tick(cart, "李师傅");
        // One ticked row at a unit price of 10 gives ￥10.0; select-all ticks both rows, giving 2 ×
        // 10 = ￥20.0.
        assertEquals("￥10.0", text(cart, R.id.text_shopping_cart_money));
        click(cart, R.id.checkbox_shopping_cart_all);
        assertEquals("￥20.0", text(cart, R.id.text_shopping_cart_money));

        // Delete mode clears the ticks; confirming with none ticked sends nothing (the replacement
        // would refuse an empty delete with a message).
        click(cart, R.id.text_toolbar_right);
        // Entering delete mode relabels the toolbar button, drops the ticks (so the total falls to
        // ￥0.0) and disables buying.
        assertEquals("确定", text(cart, R.id.text_toolbar_right));
        assertEquals("￥0.0", text(cart, R.id.text_shopping_cart_money));
        assertFalse(cart.findViewById(R.id.button_shopping_cart_buy).isEnabled());
        click(cart, R.id.text_toolbar_right);

        // Delete mode is entered again; one row is ticked and confirmed, which removes 李师傅.
        click(cart, R.id.text_toolbar_right);
        tick(cart, "李师傅");
        click(cart, R.id.text_toolbar_right);
        waitFor(() -> cart.mShoppingCartListFragment.getDataSource().size() == 1);
        // The backend is checked as well as the screen, so the deletion must have reached the
        // server and not only the list.
        List<ShoppingCartEntity> kept = AppTestCase.<List<ShoppingCartEntity>>await(
                cb -> Api.getInstance().fetchShoppingCartList(String.valueOf(me.getUid()), 1, cb)).data;
        assertEquals(1, kept.size());
        assertEquals("张师傅", kept.get(0).getName());
        // After a deletion the toolbar button returns to its normal label, and no toast appears.
        assertEquals("删除", text(cart, R.id.text_toolbar_right));
        assertNull(lastToast());

        click(cart, R.id.checkbox_shopping_cart_all);
        click(cart, R.id.button_shopping_cart_buy);
        AffirmOrderActivity order = (AffirmOrderActivity) follow(cart);
        assertEquals("共1人", text(order, R.id.text_affirm_order_worker_count));
        // The checkout screen shows two decimals (￥10.00), while the cart shows one (￥10.0).
        assertEquals("￥10.00", text(order, R.id.text_affirm_order_money));

        // The back control is tapped by its screen position, so a covering view would take the tap
        // instead; the cart still finishes and keeps its normal toolbar label.
        tapOnScreen(cart, cart.findViewById(R.id.text_toolbar_back));
        assertTrue(cart.isFinishing());
        assertEquals("删除", text(cart, R.id.text_toolbar_right));
    }

    /** Taps the screen where the view is drawn, so that whatever lies on top there takes the tap. */
    private static void tapOnScreen(Activity screen, View view) {
        // getLocationInWindow gives the top-left corner; adding half the width and half the height
        // aims at the centre.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one down time, so the pair forms a single tap at the same point.
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling the main looper runs any click work posted by the dispatch before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
