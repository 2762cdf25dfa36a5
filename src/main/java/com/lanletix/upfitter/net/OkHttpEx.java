package com.lanletix.upfitter.net;

import android.os.Handler;
import android.os.Looper;

import com.lanletix.lib_okhttp.callback.OkCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry point of every request: get() and post() build a request that enqueue sends on the
 * shared client, cancel(tag) drops the requests carrying that tag so they call back nothing.
 * <p>
 * When the system property upfitter.backend holds a base URL (e.g. http://127.0.0.1:8080), every
 * request to a *.example host goes to that server instead, by its scheme, with the path and query
 * unchanged.
 */
public class OkHttpEx {

    private static final String BACKEND_PROPERTY = "upfitter.backend";

    private static final String PLACEHOLDER_HOST_SUFFIX = ".example";

    private static OkHttpClient sClient;

    /**
     * Calls from enqueue until their callback has run on the main thread, so that cancel also
     * reaches a call whose response is waiting for the main thread.
     */
    private static final List<Call> sCalls = new ArrayList<>();

    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .addInterceptor(new BackendInterceptor())
                    .build();
        }
        return sClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostBuilder post() {
        return new PostBuilder();
    }

    public static void cancel(Object tag) {
        synchronized (sCalls) {
            for (Call call : sCalls) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    private static void enqueue(Request request, final OkCallback<?> callback) {
        final Call call = getClient().newCall(request);
        synchronized (sCalls) {
            sCalls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
                release(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse(call, response);
                release(call);
            }
        });
    }

    /**
     * OkCallback has posted its result to the main thread by now; this runs after it.
     */
    private static void release(final Call call) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (sCalls) {
                    sCalls.remove(call);
                }
            }
        });
    }

    public static abstract class RequestBuilder<B extends RequestBuilder<B>> {

        final Request.Builder mBuilder = new Request.Builder();

        @SuppressWarnings("unchecked")
        public B url(String url) {
            mBuilder.url(url);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B tag(Object tag) {
            mBuilder.tag(tag);
            return (B) this;
        }

        public abstract void enqueue(OkCallback<?> callback);
    }

    public static class GetBuilder extends RequestBuilder<GetBuilder> {

        @Override
        public void enqueue(OkCallback<?> callback) {
            OkHttpEx.enqueue(mBuilder.get().build(), callback);
        }
    }

    public static class PostBuilder extends RequestBuilder<PostBuilder> {

        private final FormBody.Builder mParams = new FormBody.Builder();

        /** A null value is sent as "null", as a URL that concatenates it would send it. */
        public PostBuilder addParams(String key, String value) {
            mParams.add(key, String.valueOf(value));
            return this;
        }

        @Override
        public void enqueue(OkCallback<?> callback) {
            OkHttpEx.enqueue(mBuilder.post(mParams.build()).build(), callback);
        }
    }

    /**
     * Sends the requests for the placeholder hosts to the server named by upfitter.backend.
     */
    private static class BackendInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl backend = HttpUrl.parse(System.getProperty(BACKEND_PROPERTY, ""));
            HttpUrl url = request.url();
            if (backend != null && url.host().endsWith(PLACEHOLDER_HOST_SUFFIX)) {
                url = url.newBuilder()
                        .scheme(backend.scheme())
                        .host(backend.host())
                        .port(backend.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
