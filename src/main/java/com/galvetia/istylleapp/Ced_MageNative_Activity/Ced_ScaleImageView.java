/*
 * One Matrix is the image's only transform. fit() resets it to the fitted scale, zoomBy() and
 * scrolling post scale and translation onto it, and keepInside() corrects the position and hands
 * the matrix to the view after every change. The zoom field tracks the matrix's scale relative to
 * the fit, so clamping never has to read the matrix back. Every touch goes to both gesture
 * detectors, and the parent is told whether to keep out of the gesture.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for the zoom screen. The image is fitted into the view and centred; pinching or a
 * double tap zooms it (up to four times the fitted size, a second double tap fits it again) and a
 * drag pans the zoomed image, which never leaves a gap at an edge it covers.
 */
public class Ced_ScaleImageView extends ImageView {
    /**
     * Upper bound of zoom; the lower bound of 1 is written into zoomBy.
     */
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    /** The zoom relative to the fitted size. */
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public Ced_ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix given to setImageMatrix
        // instead of its own fitting.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At the fitted size (zoom 1) a double tap asks for factor 2. When already zoomed,
                // factor 1/zoom brings the zoom back to 1; for example, zoom 3 gives factor 0.333
                // and next = 1.
                zoomBy(zoom > 1f ? 1f / zoom : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Refits whenever layout sets new bounds, because fit needs the view's size; before the
        // first layout the width is 0 and fit returns early.
        boolean changed = super.setFrame(l, t, r, b);
        fit();
        return changed;
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // Skips when there is no drawable, no layout yet, or no intrinsic size, since the ratios
        // below would be meaningless or divide by zero.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // The smaller ratio makes the whole image fit. A 1000x500 image in a 500x500 view gives
        // min(0.5, 1) = 0.5, so it shows at 500x250, and keepInside then centres it vertically.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        zoom = 1f;
        keepInside();
    }

    private void zoomBy(float factor, float x, float y) {
        // Clamps the target to the range 1 to MAX_ZOOM and posts only the ratio to the current
        // zoom. At zoom 3.5 a pinch factor of 2 gives next = 4 and a post scale of 4/3.5 ≈ 1.14
        // about the focus point.
        float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        matrix.postScale(next / zoom, next / zoom, x, y);
        zoom = next;
        keepInside();
    }

    /** Centres the image along a side where it is smaller than the view, else closes any gap. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the drawable's bounds through the matrix to get where the image currently lies on
        // screen.
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(image);
        matrix.postTranslate(shift(image.left, image.right, getWidth()), shift(image.top, image.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        // The image fits along this side, so it is moved to the centre. For example, start 10 and
        // end 310 in size 500 gives (500 - 300) / 2 - 10 = 90, which puts the start at 100.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // The image is larger than the view along this side. A gap at the start is closed by
        // moving back by start, a gap at the end by size - end, and with no gap nothing moves. For
        // example, start 20 and end 820 in size 500 gives -20.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // a zoomed image keeps the finger for panning; at the fitted size the pager turns pages
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        // Always returns true so the view keeps getting the rest of the gesture (moves and up),
        // which both detectors need.
        return true;
    }
}
