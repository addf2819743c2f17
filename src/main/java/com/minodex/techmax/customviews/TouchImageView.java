/*
 * All placement lives in one Matrix. fit sets it to show the whole image centred and resets zoom
 * to 1. Pinches scale it about the fingers' focus, and one-finger moves translate it. After each
 * change keepInside measures where the image lies and shifts it back. The MATRIX scale type makes
 * ImageView use this matrix when it is set.
 */
package com.minodex.techmax.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted to the view that pinches between 1x and the maximum zoom and is dragged while
 * zoomed, never leaving a gap at an edge it covers.
 */
public class TouchImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float maxZoom = 3f, zoom = 1f, lastX, lastY;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The factor is clamped so zoom stays between 1 and maxZoom; at zoom 2.5
						// with maxZoom 3, a factor of 1.5 becomes 1.2, giving zoom 3.
						float factor = Math.max(1f / zoom,
								Math.min(detector.getScaleFactor(), maxZoom / zoom));
						zoom *= factor;
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						keepInside();
						return true;
					}
				});
	}

	public void setMaxZoom(float max) {
		maxZoom = max;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The image is fitted again on every resize, which also covers a bitmap set before the
		// view had a size, when fit returned early.
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
				&& event.getPointerCount() == 1) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			keepInside();
		}
		// The position is saved on every event, the down included, so each move is measured from
		// the event before it.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0)
			return;
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	/** Centres the image along a side shorter than the view, else closes any gap at an edge. */
	private void keepInside() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		// An image from -100 to 250 in a view 300 wide is shifted 50 right, closing the gap on the
		// right.
		return end < size ? size - end : 0;
	}
}
