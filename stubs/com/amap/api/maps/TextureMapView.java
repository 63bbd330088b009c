// Stands in for AMap's TextureMapView (AMap maps SDK, plain stand-in; the real one renders tiles with
// native code). A plain View: it paints what its AMap holds (polygons, circles, lines, then markers by
// zIndex, and a scale bar while the scale control is on) on a plain background, one colour per map
// type. A tap on a marker goes to the marker listener, elsewhere to the map listener. Once it has its
// size it reports the camera to the camera listener (posted). The lifecycle calls have nothing to do here.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Paints the overlays on a plain colour with no map tiles and answers only taps, with no panning
 * or pinch zoom. AMap's view renders tiles and moves the camera by gesture. setAllGesturesEnabled
 * has no effect here.
 */
public class TextureMapView extends View {
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, new AMap());
    }

    TextureMapView(Context context, AttributeSet attrs, AMap map) {
        super(context, attrs);
        this.map = map;
        map.view = this;
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle methods do nothing in this stub. AMap's view has to be sent onCreate,
     * onResume, onPause and onDestroy to start, pause and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                map.cameraChanged();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.mapType == AMap.MAP_TYPE_SATELLITE ? Color.rgb(62, 86, 65) : Color.rgb(238, 234, 224));
        Projection projection = map.getProjection();
        for (PolygonOptions polygon : map.polygons) {
            Path path = path(projection, polygon.getPoints());
            path.close();
            fillAndStroke(canvas, path, polygon.getFillColor(), polygon.getStrokeColor(), polygon.getStrokeWidth());
        }
        for (CircleOptions circle : map.circles) {
            Path path = new Path();
            Point c = projection.toScreenLocation(circle.getCenter());
            path.addCircle(c.x, c.y, (float) (circle.getRadius() / projection.metersPerPixel()), Path.Direction.CW);
            fillAndStroke(canvas, path, circle.getFillColor(), circle.getStrokeColor(), circle.getStrokeWidth());
        }
        for (PolylineOptions line : map.polylines) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path(projection, line.getPoints()), paint);
        }
        List<Marker> markers = new ArrayList<>(map.markers);
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getOptions().getZIndex(), b.getOptions().getZIndex());
            }
        });
        for (Marker marker : markers) {
            drawMarker(canvas, projection, marker);
        }
        // zoomControlsEnabled starts true, but no zoom buttons are ever drawn here. AMap shows its
        // zoom buttons by default.
        if (map.uiSettings.scaleControlsEnabled) drawScale(canvas, projection);
    }

    private Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        return path;
    }

    private void fillAndStroke(Canvas canvas, Path path, int fill, int stroke, float width) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(stroke);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }

    private void drawMarker(Canvas canvas, Projection projection, Marker marker) {
        MarkerOptions options = marker.getOptions();
        Point p = projection.toScreenLocation(marker.getPosition());
        Drawable icon = null;
        try {
            if (options.getIcon() != null) icon = getContext().getDrawable(options.getIcon().getResId());
        } catch (RuntimeException e) {
            icon = null; // a missing picture is drawn as a dot
        }
        int size = Math.round(24 * density);
        int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : size;
        int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : size;
        canvas.save();
        canvas.rotate(-marker.getRotateAngle(), p.x, p.y);
        int left = Math.round(p.x - options.getAnchorU() * w), top = Math.round(p.y - options.getAnchorV() * h);
        if (icon != null) {
            icon.setBounds(left, top, left + w, top + h);
            icon.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(230, 60, 60));
            canvas.drawCircle(left + w / 2f, top + h / 2f, w / 3f, paint);
        }
        canvas.restore();
    }

    private void drawScale(Canvas canvas, Projection projection) {
        // The longest round length (1, 2 or 5 times a power of ten metres) that fits in 80 dp.
        double maxMeters = 80 * density * projection.metersPerPixel();
        double unit = Math.pow(10, Math.floor(Math.log10(maxMeters)));
        double meters = maxMeters >= 5 * unit ? 5 * unit : maxMeters >= 2 * unit ? 2 * unit : unit;
        float length = (float) (meters / projection.metersPerPixel());
        float x = 12 * density, y = getHeight() - 12 * density;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2 * density);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x, y, x + length, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(11 * density);
        canvas.drawText(meters >= 1000 ? (long) (meters / 1000) + " km" : (long) meters + " m", x, y - 4 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that ends counts as a tap, even one that moved like a drag. This stub has no
        // gestures that could take the touch instead.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            tap(event.getX(), event.getY());
        }
        return true;
    }

    private void tap(float x, float y) {
        Projection projection = map.getProjection();
        Marker hit = null;
        double best = 24 * density;
        for (Marker marker : map.markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            double d = Math.hypot(p.x - x, p.y - y);
            if (d <= best) {
                best = d;
                hit = marker;
            }
        }
        if (hit != null) {
            if (map.markerClickListener != null) map.markerClickListener.onMarkerClick(hit);
        } else if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(projection.fromScreenLocation(x, y));
        }
    }
}
