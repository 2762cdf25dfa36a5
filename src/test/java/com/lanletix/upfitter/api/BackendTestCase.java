package com.lanletix.upfitter.api;

import android.os.Looper;

import com.lanletix.upfitter.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import backend.BackendServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the Api tests: a fresh backend replacement per test, the app pointed at it, and
 * a way to wait for a callback on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    /** Seeded accounts (password 123456): a company with 100.00, and workers in uid order. */
    static final String COMPANY = "13900000001";
    static final String LI = "101", ZHANG = "102", WANG = "103", LIU = "104";

    BackendServer server;
    final Api api = Api.getInstance();

    static final class Answer<T> {
        boolean success;
        String msg;
        T data;
    }

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        System.setProperty("upfitter.backend", server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        System.clearProperty("upfitter.backend");
        server.stop();
    }

    /** Sends a request through the Api and waits for its callback. */
    <T> Answer<T> call(Consumer<Callback<T>> request) throws InterruptedException {
        final Answer<T> answer = new Answer<>();
        final boolean[] done = {false};
        request.accept((success, message, result) -> {
            answer.success = success;
            answer.msg = message;
            answer.data = result.data;
            done[0] = true;
        });
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", done[0]);
        return answer;
    }

    /** Sends a request through the Api to a server that only records it, and returns what it got. */
    <T> RecordedRequest recorded(Consumer<Callback<T>> request) throws Exception {
        MockWebServer recorder = new MockWebServer();
        recorder.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"\",\"data\":{}}"));
        recorder.start();
        System.setProperty("upfitter.backend", recorder.url("/").toString());
        try {
            call(request);
            return recorder.takeRequest();
        } finally {
            System.setProperty("upfitter.backend", server.getBaseUrl());
            recorder.shutdown();
        }
    }

    /** Registers a phone with the SMS code the server sent. */
    User register(String phone, String password) throws InterruptedException {
        assertTrue(call((Callback<com.lanletix.upfitter.base.BaseEntity> cb) -> api.sendMessage(phone, cb)).success);
        Answer<User> a = call(cb -> api.register(phone, password, server.lastCode(phone), "", cb));
        assertTrue(a.msg, a.success);
        assertNotNull(a.data);
        return a.data;
    }

    User login(String phone, String password) throws InterruptedException {
        Answer<User> a = call(cb -> api.submitLogin(phone, password, cb));
        assertTrue(a.msg, a.success);
        return a.data;
    }
}
