/*
 * Runs transfer progress events on the main thread. Each message's what code, UPDATE, START or
 * FINISH, chooses one of the abstract hooks that subclasses implement, and the hook is handed the
 * listener. The listener is held only weakly, so once it has been collected, events are dropped
 * instead of delivered.
 */
package com.lanletix.lib_okhttp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanletix.lib_okhttp.Model.Progress;
import com.lanletix.lib_okhttp.listener.UIProgressListener;

import java.lang.ref.WeakReference;

/**
 * 用来处理文件上传下载进度的Handler
 */
public abstract class ProgressHandler extends Handler {
    //更新
    public static final int UPDATE = 1;
    //开始
    public static final int START = 2;
    //完成
    public static final int FINISH = 3;
    //回调接口的弱引用
    private final WeakReference<UIProgressListener> mListenerWeakRef;

    public ProgressHandler(UIProgressListener uiProgressListener) {
        // Binding to the main looper makes the hooks run on the UI thread, whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        mListenerWeakRef = new WeakReference<UIProgressListener>(uiProgressListener);
    }

    public abstract void progress(UIProgressListener uiProgressListener, Progress progress);

    public abstract void start(UIProgressListener uiProgressListener);

    public abstract void finish(UIProgressListener uiProgressListener);

    @Override
    public void handleMessage(Message msg) {
        UIProgressListener listener = mListenerWeakRef.get();
        switch (msg.what) {
            case UPDATE:
                if (listener != null) {
                    // An UPDATE message must carry a Progress in obj, or this cast throws.
                    Progress progress = (Progress) msg.obj;
                    progress(listener, progress);
                }
                break;
            case START:
                if (mListenerWeakRef.get() != null) {
                    start(listener);
                }
                break;
            case FINISH:
                if (mListenerWeakRef.get() != null) {
                    finish(listener);
                }
                break;
            // Other what codes fall through to the default Handler handling.
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
