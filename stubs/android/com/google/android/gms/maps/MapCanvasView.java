// Part of the Google Maps stand-in: the plain view that SupportMapFragment shows for its
// GoogleMap. It draws the markers (and the my-location button when enabled) on a flat
// background, and turns touches into the map's calls: a tap on the button clicks it, a touch
// that starts on a draggable marker drags it, any other tap is a map click at the tapped point,
// and a move pans the map.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

@SuppressLint("ViewConstructor")
class MapCanvasView extends View {

    private final GoogleMap map;
    private final float density;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float downX, downY, lastX, lastY;
    private boolean moved;
    private boolean onButton;
    private Marker dragged;

    MapCanvasView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDF));
    }

    private RectF buttonRect() {
        float size = 40 * density;
        float margin = 12 * density;
        return new RectF(getWidth() - margin - size, margin, getWidth() - margin, margin + size);
    }

    /**
     * Only the markers, as circles in their icon's colour, and the button are drawn, on a flat
     * background; Google Maps draws map tiles beneath them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 8 * density;
        for (Marker marker : map.markers()) {
            float[] p = map.toScreen(marker.getPosition(), getWidth(), getHeight(), density);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(marker.getIcon().getColor());
            canvas.drawCircle(p[0], p[1], radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(p[0], p[1], radius, paint);
        }
        if (map.isMyLocationEnabled()) {
            RectF button = buttonRect();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(button, paint);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(button.centerX(), button.centerY(), 6 * density, paint);
        }
    }

    private Marker draggableMarkerAt(float x, float y) {
        float reach = 24 * density;
        for (int i = map.markers().size() - 1; i >= 0; i--) {
            Marker marker = map.markers().get(i);
            if (!marker.isDraggable()) continue;
            float[] p = map.toScreen(marker.getPosition(), getWidth(), getHeight(), density);
            if (Math.hypot(p[0] - x, p[1] - y) <= reach) {
                return marker;
            }
        }
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                onButton = map.isMyLocationEnabled() && buttonRect().contains(x, y);
                // In Google Maps a marker is dragged only after a long press; here its drag starts
                // as soon as the touch goes down on it.
                dragged = onButton ? null : draggableMarkerAt(x, y);
                if (dragged != null) {
                    map.markerDragStarted(dragged);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                if (dragged != null) {
                    dragged.setPosition(map.fromScreen(x, y, getWidth(), getHeight(), density));
                    map.markerDragged(dragged);
                } else if (moved && !onButton) {
                    map.panTo(map.fromScreen(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY),
                            getWidth(), getHeight(), density));
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged != null) {
                    dragged.setPosition(map.fromScreen(x, y, getWidth(), getHeight(), density));
                    Marker marker = dragged;
                    dragged = null;
                    map.markerDragEnded(marker);
                } else if (onButton) {
                    if (buttonRect().contains(x, y)) {
                        map.myLocationButtonClicked(getContext());
                    }
                } else if (!moved) {
                    // A tap on a marker that cannot be dragged also lands here as a map click,
                    // whereas Google Maps lets the marker take the tap.
                    LatLng point = map.fromScreen(x, y, getWidth(), getHeight(), density);
                    map.mapClicked(point);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragged != null) {
                    Marker marker = dragged;
                    dragged = null;
                    map.markerDragEnded(marker);
                }
                return true;
            default:
                return true;
        }
    }
}
