package com.lanletix.common.log;

import android.util.Log;

/**
 * Debug log of the app's own messages, under one tag. A null message is logged as "null".
 */
public final class XCLOG {

    private static final String TAG = "XCLOG";

    private XCLOG() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
