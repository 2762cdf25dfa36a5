package com.lanletix.lib_okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.lanletix.lib_okhttp.parser.OkBaseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Parses the response on OkHttp's worker thread, then calls onSuccess or onFailure on the main
 * thread. A call that was cancelled calls back nothing, even when it had already finished.
 */
public abstract class OkCallback<T> implements Callback {

    private final OkBaseParser<T> mParser;

    public OkCallback(OkBaseParser<T> parser) {
        mParser = parser;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        if (call.isCanceled()) {
            return;
        }
        postFailure(call, e);
    }

    @Override
    public void onResponse(final Call call, Response response) {
        final int code = response.code();
        final T t;
        try {
            t = mParser.parse(response);
        } catch (IOException e) {
            postFailure(call, e);
            return;
        } finally {
            response.close();
        }
        if (t == null) {
            // OkTextParser gives null for a non-2xx response.
            postFailure(call, new IOException("HTTP " + code));
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    onSuccess(code, t);
                }
            }
        });
    }

    private void postFailure(final Call call, final Throwable e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    onFailure(e);
                }
            }
        });
    }

    public abstract void onSuccess(int code, T t);

    public abstract void onFailure(Throwable e);
}
