// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): an image for the map to
// draw, here a drawable resource that the MapView loads when it draws.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class BitmapDescriptor {
    private final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    Drawable getDrawable(Context context) {
        return ContextCompat.getDrawable(context, mResId);
    }
}
