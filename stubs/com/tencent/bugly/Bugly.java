// Stand-in for Bugly's Bugly class (com.tencent.bugly, from crashreport_upgrade; the served 1.3.4's
// classes fail bytecode verification on the JVM, so they cannot load under Robolectric). There is no
// crash server or upgrade service here: init installs, once, a handler that logs an uncaught crash
// with the app id and then hands it on to the handler that was there before.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    private static final String TAG = "Bugly";
    private static boolean sInitialized;

    public static synchronized void init(Context context, final String appId, boolean isDebug) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e(TAG, "crash in " + thread.getName() + " (app " + appId + ")", throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
