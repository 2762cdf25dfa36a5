/*
 * Sends one multipart form POST per uploadFile call: text params go in first, then one file part
 * per map entry, and the request is queued on the OkHttpEx client so the calling thread never
 * blocks. OkHttp runs the callback on a background thread, so both the failure and the response
 * paths go through callBack, which reposts to the main looper before the listener sees the status
 * code, body text and tag.
 */
package com.lanletix.upfitter.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件上传: multipart/form-data POST, files 的 key 为表单字段名, params 为附加的文本字段.
 * 通过 OkHttpEx 的 OkHttpClient 发送; 无论成功失败都在主线程回调 listener.
 */
public class UploadFiles {

    private final HashMap<String, File> mFiles;

    private final Map<String, String> mParams;

    private final String mUrl;

    private final String mTag;

    private final UploadListener mListener;

    /**
     * Stores the maps by reference without copying. files must be non-null because uploadFile
     * iterates it without a check, while params may be null. The listener must be non-null because
     * callBack invokes it unconditionally.
     */
    public UploadFiles(HashMap<String, File> files, Map<String, String> params, String url, String tag, UploadListener listener) {
        mFiles = files;
        mParams = params;
        mUrl = url;
        mTag = tag;
        mListener = listener;
    }

    public void uploadFile() {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, File> entry : mFiles.entrySet()) {
            File file = entry.getValue();
            // The part's filename is the file's own name, not the map key; the key is only the
            // form field name.
            bodyBuilder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType(file), file));
        }
        // The tag is attached to the request and handed back unchanged in every callback, so
        // results of concurrent uploads can be told apart.
        Request request = new Request.Builder()
                .url(mUrl)
                .tag(mTag)
                .post(bodyBuilder.build())
                .build();
        OkHttpEx.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A transport failure has no HTTP status, so 0 marks it.
                callBack(0, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String resultJson = null;
                // try-with-resources closes the body on every path. A non-2xx status or a read
                // error still reports the real code, only with null text.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        resultJson = body.string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                callBack(code, resultJson);
            }
        });
    }

    private void callBack(final int responseCode, final String resultJson) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.uploadCallBack(responseCode, resultJson, mTag);
            }
        });
    }

    /**
     * The type comes from the file name's extension, e.g. photo.png gives image/png; an unknown
     * extension falls back to application/octet-stream.
     */
    private static MediaType mediaType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    /**
     * 上传结果: responseCode 为 HTTP 状态码(网络错误时为 0), resultJson 为成功时的响应文本
     * (失败时为 null), requestTag 为构造时传入的 tag.
     */
    public interface UploadListener {
        void uploadCallBack(int responseCode, String resultJson, String requestTag);
    }
}
