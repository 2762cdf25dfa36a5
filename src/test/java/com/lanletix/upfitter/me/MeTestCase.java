package com.lanletix.upfitter.me;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanletix.upfitter.AppTestCase;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.entity.OrderEntity;
import com.lanletix.upfitter.entity.User;


import static org.junit.Assert.assertEquals;

/** The Me tab's jobs start on the main screen of a stored user; some need a state made on the replacement first. */
abstract class MeTestCase extends AppTestCase {

    static final String LI = "101", ZHANG = "102";

    /** Starts the main screen as a signed-in user does and turns to the Me tab. */
    MainActivity meTab(String phone) {
        signIn(phone);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_me_btn);
        return main;
    }

    /** Row index of the list on this screen once the list holds it, laid out as the screen draws it. */
    static View row(Activity screen, int index) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > index + 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(index);
    }

    static User serverUser(String uid) {
        return await((Callback<User> cb) -> Api.getInstance().fetchUserInfo(uid, cb)).data;
    }

    /** The company buys the workers' phones with its balance, as a checkout paid from the balance does. */
    static void hire(String... wids) {
        for (String wid : wids) {
            assertEquals(1, await((Callback<OrderEntity> cb) -> Api.getInstance().submitOrder(3, "100", wid, null, "", cb)).code);
        }
    }
}
