/*
 * Checks that UploadFiles posts a file map to an upload URL and then calls UploadListener on the
 * main looper. The listener receives the response code, the body and the tag the upload was given.
 * A BackendServer is started for each test, and its base URL is published in the upfitter.backend
 * system property. One test replaces that URL with a closed port to force a connection failure.
 * The upload helper keeps running the main looper while it polls the shared Result, because the
 * callback is delivered there.
 */
package com.lanletix.upfitter.net;

import android.os.Looper;

import com.google.gson.Gson;
import com.lanletix.upfitter.entity.UploadFileResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.HashMap;

import backend.BackendServer;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies the Android Looper, so the callback's thread check and the looper pumping
 * below run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFilesTest {

    private static final String UPLOAD_URL = "http://server.example/index.php?auth=KEY&c=api&m=data2&param=upload&ext=jpg&uid=101";

    private BackendServer server;

    /**
     * JUnit makes a new test instance per test, so each test gets a fresh Result, written by the
     * listener and read by the assertions.
     */
    private final Result result = new Result();

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        // Publishes the server's base URL under upfitter.backend; stopBackend clears it so it does
        // not outlive the test.
        System.setProperty("upfitter.backend", server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        System.clearProperty("upfitter.backend");
        server.stop();
    }

    @Test
    public void postsFileFieldAndAnswersOnMainThreadWithTag() throws Exception {
        // Known bytes are written to a temp file so they can be compared with what the backend
        // later serves at the returned URL.
        byte[] bytes = "jpeg bytes".getBytes("UTF-8");
        File file = File.createTempFile("shop", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }

        upload(file);

        assertEquals(200, result.code);
        assertEquals("7", result.tag);
        // The body is parsed as UploadFileResult; its msg labels a failed success check, and its
        // url is fetched to compare the stored bytes.
        UploadFileResult uploaded = new Gson().fromJson(result.json, UploadFileResult.class);
        assertTrue(uploaded.getMsg(), uploaded.isSuccess());
        try (Response stored = OkHttpEx.getClient().newCall(new Request.Builder().url(uploaded.getUrl()).build()).execute()) {
            assertArrayEquals(bytes, stored.body().bytes());
        }
    }

    @Test
    public void unreachableServerStillAnswers() throws Exception {
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the upload cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("upfitter.backend", "http://127.0.0.1:" + socket.getLocalPort());
        }

        upload(File.createTempFile("shop", ".jpg"));

        // A failed connection comes back as code 0 with no body, but the tag still comes back.
        assertEquals(0, result.code);
        assertNull(result.json);
        assertEquals("7", result.tag);
    }

    private void upload(File file) throws InterruptedException {
        HashMap<String, File> files = new HashMap<>();
        files.put("file", file);
        // The callback checks that it runs on the main looper, stores its arguments and sets done
        // last.
        new UploadFiles(files, null, UPLOAD_URL, "7", new UploadFiles.UploadListener() {
            @Override
            public void uploadCallBack(int responseCode, String resultJson, String requestTag) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                result.code = responseCode;
                result.json = resultJson;
                result.tag = requestTag;
                result.done = true;
            }
        }).uploadFile();
        // Polls for up to ten seconds, idling the main looper each round so that a callback posted
        // there gets run.
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Fails if no callback arrived within the ten seconds.
        assertTrue("no answer", result.done);
    }

    /**
     * Mutable holder shared between the listener and the test; done is written after the other
     * three fields.
     */
    static class Result {
        boolean done;
        int code;
        String json;
        String tag;
    }
}
