/*
 * Points the app at a local port with nothing listening and checks that a login fails through its
 * callback rather than hanging or throwing. The callback must report success false,
 * OkHttpApi.NETWORK_ERROR as the message and a result whose data is null. This class does not
 * extend BackendTestCase, so it sets and clears the backend property itself.
 */
package com.lanletix.upfitter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanletix.upfitter.entity.User;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorTest {

    /**
     * Clearing the property stops later tests from sending requests to the closed port.
     */
    @After
    public void clearBackend() {
        System.clearProperty("upfitter.backend");
    }

    @Test
    public void closedPortReachesCallbackAsNetworkError() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port. The socket closes at the end of the try block, so
        // a connection to that port is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        System.setProperty("upfitter.backend", "http://127.0.0.1:" + port);

        // An array stands in for the results because the anonymous callback can only write to
        // effectively final locals.
        final Object[] outcome = new Object[3];
        Api.getInstance().submitLogin("13800000000", "secret", new Callback<User>() {
            @Override
            public void onComplete(boolean success, String message, DataResponse<User> result) {
                outcome[0] = success;
                outcome[1] = message;
                outcome[2] = result;
            }
        });
        long deadline = System.currentTimeMillis() + 10000;
        // outcome[1] serves as the done flag, so the wait ends once a non-null message arrives.
        // Idling the main looper runs the callback, which is delivered there, and the loop gives
        // up after 10 seconds.
        while (outcome[1] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The constant itself is compared, so this test follows whatever text OkHttpApi uses for
        // the message.
        assertEquals(OkHttpApi.NETWORK_ERROR, outcome[1]);
        assertFalse((Boolean) outcome[0]);
        assertNull(((DataResponse<?>) outcome[2]).data);
    }
}
