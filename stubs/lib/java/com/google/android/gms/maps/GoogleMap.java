// Stands in for Google Maps' GoogleMap: a map without tiles that keeps its markers, camera and
// listeners. Its view (shown by SupportMapFragment) draws the markers as pins around the camera in
// Web Mercator, with the info window of the marker showing one. A tap gives onMapClick, or opens the
// tapped marker's info window; dragging a draggable marker moves it with the drag callbacks (at once,
// not after a long press); dragging elsewhere pans. My location comes from Android's LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Context context;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private OnMapClickListener clickListener;
    private OnMarkerDragListener dragListener;
    private OnMyLocationChangeListener myLocationListener;
    private InfoWindowAdapter infoWindowAdapter;
    private android.location.LocationListener myLocationUpdates;
    private Location myLocation;
    private Surface surface;

    GoogleMap(Context context) {
        this.context = context;
    }

    View createView(Context context) {
        surface = new Surface(context);
        return surface;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, this::changed, options);
        markers.add(marker);
        changed();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        changed();
    }

    /**
     * Jumps straight to the new camera, unlike Google Maps, which animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void clear() {
        markers.clear();
        changed();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        dragListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        changed();
    }

    /** Follows the enabled GPS and network providers, drawing the position and telling the listener. */
    public void setMyLocationEnabled(boolean enabled) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        if (myLocationUpdates != null) manager.removeUpdates(myLocationUpdates);
        myLocationUpdates = null;
        myLocation = null;
        // Only a dot is drawn for the position; Google Maps also shows its my-location button by
        // default.
        if (enabled) {
            myLocationUpdates = location -> {
                myLocation = location;
                changed();
                if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
            };
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
                if (manager.isProviderEnabled(provider))
                    manager.requestLocationUpdates(provider, 1000, 0, myLocationUpdates, Looper.getMainLooper());
        }
        changed();
    }

    private void changed() {
        if (surface != null) surface.update();
    }

    private final class Surface extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float dp = getResources().getDisplayMetrics().density;
        private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        private Marker shown, touched;
        private float downX, downY, lastX, lastY;
        private boolean moved, dragging;

        Surface(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(0xFFE8E4DC);
        }

        void update() {
            removeAllViews();
            shown = null;
            for (Marker m : markers) if (m.isInfoWindowShown()) shown = m;
            if (shown != null) addView(infoWindow(shown), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            invalidate();
        }

        /**
         * The returned view is added live and laid out above the pin, while Google Maps renders
         * the adapter's view once as an image and draws that.
         */
        private View infoWindow(Marker marker) {
            View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
            if (window != null) return window;
            LinearLayout frame = new LinearLayout(getContext());
            frame.setOrientation(LinearLayout.VERTICAL);
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding((int) (8 * dp), (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));
            View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            if (contents != null) frame.addView(contents);
            else for (String text : new String[]{marker.getTitle(), marker.getSnippet()}) {
                if (text == null) continue;
                TextView line = new TextView(getContext());
                line.setText(text);
                frame.addView(line);
            }
            return frame;
        }

        private double worldSize() {
            return 256 * dp * Math.pow(2, zoom);
        }

        private double mercatorY(double latitude) {
            return -Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
        }

        private PointF toScreen(LatLng p) {
            double x = (p.longitude - target.longitude) / 360 * worldSize();
            double y = (mercatorY(p.latitude) - mercatorY(target.latitude)) * worldSize();
            return new PointF((float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y));
        }

        private LatLng fromScreen(float x, float y) {
            double y0 = mercatorY(target.latitude) + (y - getHeight() / 2.0) / worldSize();
            return new LatLng(Math.toDegrees(Math.atan(Math.sinh(-2 * Math.PI * y0))),
                    target.longitude + (x - getWidth() / 2.0) / worldSize() * 360);
        }

        private Marker markerAt(float x, float y) {
            for (int i = markers.size() - 1; i >= 0; i--) {
                PointF p = toScreen(markers.get(i).getPosition());
                if (Math.hypot(x - p.x, y - p.y + 16 * dp) < 24 * dp) return markers.get(i);
            }
            return null;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (shown == null || getChildCount() == 0) return;
            View window = getChildAt(0);
            PointF p = toScreen(shown.getPosition());
            int l = (int) p.x - window.getMeasuredWidth() / 2, b = (int) (p.y - 28 * dp);
            window.layout(l, b - window.getMeasuredHeight(), l + window.getMeasuredWidth(), b);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setStrokeWidth(3 * dp);
            paint.setColor(0xFFD23F31);
            for (Marker m : markers) {
                PointF p = toScreen(m.getPosition());
                canvas.drawLine(p.x, p.y, p.x, p.y - 16 * dp, paint);
                canvas.drawCircle(p.x, p.y - 16 * dp, 8 * dp, paint);
            }
            if (myLocation != null) {
                PointF p = toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                paint.setColor(0xFF4285F4);
                canvas.drawCircle(p.x, p.y, 7 * dp, paint);
            }
        }

        /**
         * Only taps and one-finger drags are handled here: there is no pinch or double-tap zoom,
         * which Google Maps gives by default.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = x;
                    downY = lastY = y;
                    moved = dragging = false;
                    touched = markerAt(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moved && Math.hypot(x - downX, y - downY) < slop) break;
                    moved = true;
                    if (touched != null && touched.isDraggable()) {
                        if (!dragging && dragListener != null) dragListener.onMarkerDragStart(touched);
                        dragging = true;
                        touched.setPosition(fromScreen(x, y));
                        if (dragListener != null) dragListener.onMarkerDrag(touched);
                    } else {
                        target = fromScreen(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY));
                        changed();
                    }
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        if (dragListener != null) dragListener.onMarkerDragEnd(touched);
                    } else if (!moved) {
                        // A marker tap only opens its info window, and a map tap leaves an open
                        // window open; Google Maps by default also centres the camera on the
                        // tapped marker and closes the window on a map tap.
                        if (touched != null) touched.showInfoWindow();
                        else if (clickListener != null) clickListener.onMapClick(fromScreen(x, y));
                    }
                    break;
            }
            return true;
        }
    }
}
