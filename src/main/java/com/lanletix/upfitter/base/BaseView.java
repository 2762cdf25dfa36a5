/*
 * Callbacks a view provides for progress display, error reporting and its Context.
 */
package com.lanletix.upfitter.base;

import android.content.Context;

public interface BaseView {
    void showProgressView();

    void dismissProgressView();

    void onError(int resultCode, String str);

    Context getCurrentContext();
}
