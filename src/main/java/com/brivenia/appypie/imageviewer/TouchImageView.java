/*
 * Draws its image through one Matrix. fit resets it to the image fitted and centred at zoom 1
 * whenever the image or the view size changes; zoomTo scales it about the touch point; a drag
 * while zoomed translates it. After each scale or drag keepInView moves the image back into place.
 * canScrollHorizontally tells a parent whether a zoomed image still extends past the view.
 */
package com.brivenia.appypie.imageviewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

// An ImageView showing its image fitted and centred, zoomed by pinch (up to MAX_ZOOM) or double tap
// (DOUBLE_TAP_ZOOM, again back to fit) and dragged while zoomed, its edges kept at the view's
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 3f, DOUBLE_TAP_ZOOM = 2f;

    private final Matrix matrix = new Matrix();
    /**
     * Scale relative to the fitted image, kept in [1, MAX_ZOOM] by zoomTo; fit resets it to 1.
     */
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in, a double tap returns to 1; at 1 it goes to 2 about the tapped point.
                zoomTo(zoom > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags move the image only while zoomed and not during a pinch; the detector's
                // distances are old minus new position, hence the negation.
                if (zoom > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(-dx, -dy);
                    keepInView();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of each gesture coming to both detectors.
        return true;
    }

    // Whether a zoomed image has more to show on that side (negative: left, positive: right)
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF shown = shown();
        if (shown == null || zoom <= 1f) {
            return false;
        }
        // The half-pixel slack absorbs float rounding, so an edge resting on the view's border
        // counts as reached.
        return direction < 0 ? shown.left < -0.5f : shown.right > getWidth() + 0.5f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void zoomTo(float target, float focusX, float focusY) {
        target = Math.max(1f, Math.min(MAX_ZOOM, target));
        // Scales by the ratio to the current zoom: pinching at zoom 2.5 with factor 1.5 asks for
        // 3.75, is clamped to 3, and scales by 1.2.
        matrix.postScale(target / zoom, target / zoom, focusX, focusY);
        zoom = target;
        keepInView();
    }

    // The image fitted into the view and centred, unzoomed
    private void fit() {
        if (matrix == null) {
            return; // called from ImageView's constructor
        }
        Drawable drawable = getDrawable();
        zoom = 1f;
        matrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    // Centres the image along a side it does not fill, else leaves no gap at that side's edges
    private void keepInView() {
        RectF shown = shown();
        if (shown != null) {
            matrix.postTranslate(shift(shown.left, shown.right, getWidth()), shift(shown.top, shown.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            // Smaller than the view: move start to half the gap, e.g. size 1000, start 100, end
            // 700 gives 200 - 100 = 100. Larger than the view: close a gap at either edge, e.g.
            // start 50 gives -50, and end 900 gives 100.
            return (size - (end - start)) / 2 - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    private RectF shown() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }
}
