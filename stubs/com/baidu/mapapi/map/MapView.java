// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain renderer with no tiles.
// It is a ViewGroup whose children are the map surface (0), the logo (1) and the scale (2). The
// surface draws a Web-Mercator grid around the BaiduMap's centre and the device position on the
// location layer; dragging the map moves the centre the BaiduMap keeps.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * Unlike the real view, it draws no map content and handles only a one-finger drag, with no pinch
 * or double-tap zoom, so the zoom changes only through animateMapStatus.
 */
public class MapView extends ViewGroup {
    private static final double EARTH_RADIUS_M = 6378137;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final int TILE_DP = 256;
    private static final int SCALE_BAR_DP = 100;

    private final BaiduMap mMap;
    private final MapSurface mSurface;
    private final TextView mLogo;
    private final TextView mScale;
    private final float mDensity;
    private float mLastX;
    private float mLastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mMap = new BaiduMap(this);
        mSurface = new MapSurface(context);
        mLogo = new TextView(context);
        mLogo.setText("地图");
        mLogo.setTextColor(Color.DKGRAY);
        mScale = new TextView(context);
        mScale.setTextColor(Color.DKGRAY);
        addView(mSurface);
        addView(mLogo);
        addView(mScale);
        onMapChanged();
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showScaleControl(boolean show) {
        mScale.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Nothing renders between changes, so there is nothing to pause.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * This only removes the child views, whereas the real view also releases its rendering
     * resources. The BaiduMap here keeps its status and location data after this call.
     */
    public void onDestroy() {
        removeAllViews();
    }

    void onMapChanged() {
        MapStatus status = mMap.getMapStatus();
        double metersPerPixel = Math.cos(Math.toRadians(status.target.latitude)) * 2 * Math.PI * EARTH_RADIUS_M
                / worldSize(status.zoom);
        double meters = metersPerPixel * SCALE_BAR_DP * mDensity;
        mScale.setText(meters >= 1000 ? String.format(Locale.US, "%.1f km", meters / 1000)
                : String.format(Locale.US, "%d m", Math.round(meters)));
        mSurface.invalidate();
    }

    private double worldSize(float zoom) {
        return TILE_DP * mDensity * Math.pow(2, zoom);
    }

    private static double x(double longitude, double world) {
        return (longitude + 180) / 360 * world;
    }

    private static double y(double latitude, double world) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                MapStatus status = mMap.getMapStatus();
                double world = worldSize(status.zoom);
                double cx = x(status.target.longitude, world) - (event.getX() - mLastX);
                double cy = y(status.target.latitude, world) - (event.getY() - mLastY);
                double longitude = ((cx / world * 360) % 360 + 360) % 360 - 180;
                double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * cy / world))));
                mLastX = event.getX();
                mLastY = event.getY();
                mMap.setMapStatus(new LatLng(latitude, longitude), status.zoom);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mSurface) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    /**
     * The logo sits at the bottom left and the scale at the bottom right.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int margin = Math.round(8 * mDensity);
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == mSurface) {
                child.layout(0, 0, width, height);
            } else if (child == mLogo) {
                child.layout(margin, height - margin - h, margin + w, height - margin);
            } else {
                child.layout(width - margin - w, height - margin - h, width - margin, height - margin);
            }
        }
    }

    /**
     * Draws the grid of map tiles around the centre and, when the location layer is on, the
     * device position with the configured marker (a blue dot without one).
     */
    private class MapSurface extends View {
        private final Paint mGridPaint = new Paint();
        private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapSurface(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
            mGridPaint.setColor(Color.rgb(0xD8, 0xD4, 0xCC));
            mGridPaint.setStrokeWidth(mDensity);
            mDotPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            MapStatus status = mMap.getMapStatus();
            double world = worldSize(status.zoom);
            double cx = x(status.target.longitude, world);
            double cy = y(status.target.latitude, world);
            float halfWidth = getWidth() / 2f;
            float halfHeight = getHeight() / 2f;
            float tile = TILE_DP * mDensity;
            float startX = (float) (halfWidth - cx % tile);
            float startY = (float) (halfHeight - cy % tile);
            for (float gx = startX % tile; gx < getWidth(); gx += tile) {
                canvas.drawLine(gx, 0, gx, getHeight(), mGridPaint);
            }
            for (float gy = startY % tile; gy < getHeight(); gy += tile) {
                canvas.drawLine(0, gy, getWidth(), gy, mGridPaint);
            }
            MyLocationData data = mMap.getMyLocationData();
            if (!mMap.isMyLocationEnabled() || data == null) {
                return;
            }
            float px = (float) (halfWidth + x(data.longitude, world) - cx);
            float py = (float) (halfHeight + y(data.latitude, world) - cy);
            MyLocationConfiguration configuration = mMap.getMyLocationConfiguration();
            Drawable marker = configuration != null && configuration.customMarker != null
                    ? configuration.customMarker.getDrawable(getContext()) : null;
            if (marker != null) {
                int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : Math.round(24 * mDensity);
                int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : Math.round(24 * mDensity);
                marker.setBounds(Math.round(px - w / 2f), Math.round(py - h / 2f),
                        Math.round(px + w / 2f), Math.round(py + h / 2f));
                marker.draw(canvas);
            } else {
                canvas.drawCircle(px, py, 8 * mDensity, mDotPaint);
            }
        }
    }
}
