package com.lanletix.upfitter.controller.shoppingcart;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanletix.upfitter.AppTestCase;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.base.BaseListFragment;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.controller.home.WorkerListFragment;
import com.lanletix.upfitter.controller.worker.WorkerDetailActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;


import static org.robolectric.Shadows.shadowOf;

/**
 * The way into buying as a user takes it: the main screen's tabs, a worker's detail, the cart.
 */
abstract class ShoppingTestCase extends AppTestCase {

    @Before
    public void grantLocation() {
        // Granted, so the main screen starts no permission request before the screens a test follows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A new buyer, stored as logged in: no balance, coupons 5 off from 10 (two) and 10 off from 30. */
    void register(String phone) {
        AppTestCase.<BaseEntity>await(cb -> Api.getInstance().sendMessage(phone, cb));
        User user = AppTestCase.<User>await(cb -> Api.getInstance().register(phone, PASSWORD, server.lastCode(phone), "", cb)).data;
        SharedPreferencesTool.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    static void putInCart(User user, String wid) {
        AppTestCase.<BaseEntity>await(cb -> Api.getInstance().submitPutIntoShoppingCart(String.valueOf(user.getUid()), wid, cb));
    }

    /** The main screen's tab of this type, its first page loaded. */
    static <F extends BaseListFragment<?>> F tab(Class<F> type) {
        MainActivity main = launch(MainActivity.class);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                F tab = type.cast(f);
                waitFor(() -> !tab.getDataSource().isEmpty());
                return tab;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** Scrolls the tab to the worker's row, taps it and opens the detail it asks for. */
    static WorkerDetailActivity openDetail(BaseListFragment<?> tab, String name) {
        RecyclerView list = tab.getRecyclerView();
        View[] found = new View[1];
        waitFor(() -> {
            found[0] = row(list, R.id.text_item_worker_name, name);
            if (found[0] != null) {
                return true;
            }
            list.scrollBy(0, 200);
            return false;
        });
        found[0].performClick();
        WorkerDetailActivity detail = (WorkerDetailActivity) follow(tab.getActivity());
        // The buy button is enabled once the unit price has come.
        waitFor(() -> detail.findViewById(R.id.button_worker_detail_buy).isEnabled());
        return detail;
    }

    /** The cart as the workers tab's "+" opens it, its rows and unit price loaded. */
    static ShoppingCartActivity openCart(int rows) {
        WorkerListFragment tab = tab(WorkerListFragment.class);
        tab.getView().findViewById(R.id.image_button_top_add).performClick();
        ShoppingCartActivity cart = (ShoppingCartActivity) follow(tab.getActivity());
        waitFor(() -> cart.mPrice > 0 && cart.mShoppingCartListFragment.getDataSource().size() == rows);
        return cart;
    }

    /** Ticks the cart row of this worker. */
    static void tick(ShoppingCartActivity cart, String name) {
        row(cart.mShoppingCartListFragment.getRecyclerView(), R.id.text_item_shopping_cart_name, name)
                .findViewById(R.id.checkbox_item_shopping_cart).performClick();
    }

    /** The shown row whose text view `id` reads `text`, or null. */
    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
