package com.lanletix.upfitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.WorkerType;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the screen tests: a fresh backend replacement per test with the app pointed at it,
 * a stored user where a job starts behind the login, and ways to follow the app from screen to screen
 * while its callbacks arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Seeded accounts, password 123456: a company with 100.00, and the worker Li (uid 101) in Hangzhou. */
    protected static final String COMPANY = "13900000001";
    protected static final String WORKER = "13800000001";
    protected static final String PASSWORD = "123456";

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        System.setProperty("upfitter.backend", server.getBaseUrl());
        // Glide outlives a test: a load whose answer was still queued for the main looper when the
        // last test ended would hold back every later load of that picture. Each test gets a new one.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    @After
    public void stopBackend() {
        System.clearProperty("upfitter.backend");
        server.stop();
    }

    /** Points the app at a loopback port where nothing listens, as when the backend cannot be reached. */
    protected static void backendUnreachable() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("upfitter.backend", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** Logs in through the Api and stores the user as LoginActivity does. */
    protected User signIn(String phone) {
        User user = AppTestCase.<User>await(cb -> Api.getInstance().submitLogin(phone, PASSWORD, cb)).data;
        SharedPreferencesTool.saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Sends one request through the Api and waits for its answer. */
    @SuppressWarnings("unchecked")
    protected static <T> DataResponse<T> await(Consumer<Callback<T>> call) {
        final Object[] answer = {null};
        call.accept((success, message, result) -> answer[0] = result);
        waitFor(() -> answer[0] != null);
        return (DataResponse<T>) answer[0];
    }

    /** Signs up count more workers (phones 137000000NN, type 木工, no work city) as the sign-up screens do. */
    protected void addWorkers(int count) {
        WorkerType carpenter = new WorkerType();
        carpenter.setId("1");
        for (int i = 1; i <= count; i++) {
            final String phone = String.format("137%08d", i);
            final Object[] done = {null, null, null};
            Api.getInstance().sendMessage(phone, (ok, msg, r) -> done[0] = ok);
            waitFor(() -> done[0] != null);
            Api.getInstance().register(phone, PASSWORD, server.lastCode(phone), "", (ok, msg, r) -> done[1] = r.data);
            waitFor(() -> done[1] != null);
            String uid = String.valueOf(((User) done[1]).getUid());
            Api.getInstance().submitRegisterInformation(uid, "6", Collections.singletonList(carpenter), "", "", "",
                    (ok, msg, r) -> done[2] = ok);
            waitFor(() -> Boolean.TRUE.equals(done[2]));
        }
    }

    /** Collects the wheels (ListViews) of a picker dialog, in layout order. */
    public static void findWheels(View view, List<ListView> wheels) {
        if (view instanceof ListView) {
            wheels.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        try {
            Class<? extends Activity> target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(target, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * What a worker list (recycler_view under screen) shows, scrolled through: each row's name, then
     * the footer's text ("?" for a row not laid out yet).
     */
    protected static List<String> rows(View screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            View name = row == null ? null : row.findViewById(R.id.text_item_worker_name);
            if (row == null || name != null || row instanceof TextView) {
                shown.add(row == null ? "?" : ((TextView) (name == null ? row : name)).getText().toString());
            }
        }
        return shown;
    }

    /** Taps the row of the worker with that name in a worker list. */
    protected static void tapRow(View screen, String name) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        View[] found = {null};
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = rowAt(list, i);
                TextView shown = row == null ? null : (TextView) row.findViewById(R.id.text_item_worker_name);
                if (shown != null && name.equals(shown.getText().toString())) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        found[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to that position and gives the row there once laid out, or null. */
    private static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = null;
        for (int frames = 0; holder == null && frames < 10; frames++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder == null ? null : holder.itemView;
    }

    /** Drags a worker list (recycler_view under screen) from its top to its end. */
    protected static void scrollToEnd(View screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        rowAt(list, 0);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list shows these rows (names, then the footer). */
    protected static void expectRows(View screen, String... shown) {
        List<String> expected = Arrays.asList(shown);
        long end = System.currentTimeMillis() + 10000;
        while (!rows(screen).equals(expected) && System.currentTimeMillis() < end) {
            waitFor(() -> true);
        }
        assertEquals(expected, rows(screen));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
