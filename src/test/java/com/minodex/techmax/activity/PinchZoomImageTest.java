/*
 * Checks that the full-screen image view caps pinch zoom at four times its fitted scale. It writes
 * a 100x100 PNG into the cache, opens it through the imageSRC extra, and records the image
 * matrix's x scale. It then feeds a synthetic two-finger spread and compares the new scale with
 * the fitted one.
 */
package com.minodex.techmax.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** J39: an image opened full screen zooms by pinching, up to 4x. */
@RunWith(RobolectricTestRunner.class)
public class PinchZoomImageTest {

	@Test
	public void pinchZoomsTheImageNoFurtherThanFourTimes() throws Exception {
		// A plain 100x100 bitmap saved as PNG, so the activity has a real file to decode.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "figure.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		PinchZoomImageActivity activity = Robolectric.buildActivity(PinchZoomImageActivity.class,
				new Intent().putExtra("imageSRC", file.getPath())).setup().get();
		// The activity's content view holds the ImageView directly as its first child.
		ImageView image = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The scale the image was fitted at, before any touch.
		float fitted = scale(image);

		// Two fingers 40 px apart spread to 400 px apart: a 10x pinch
		long t = SystemClock.uptimeMillis();
		// At x 140 the first finger sits at 100, since event() mirrors it about 120.
		image.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 140));
		// The second pointer's index is shifted into the action, so the view sees a pointer-down
		// for index 1.
		image.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140));
		// Finger 1 moves to 120 plus spread and finger 0 to 120 minus spread, so the gap grows
		// from 120 to 800 px in 40 px steps. That stretch is far beyond what a 4x cap allows.
		for (int spread = 60; spread <= 400; spread += 20)
			image.dispatchTouchEvent(event(t += 20, MotionEvent.ACTION_MOVE, 120 + spread));
		// The ratio is compared rather than the raw scale, so the fitted starting scale does not
		// matter.
		assertEquals(4f, scale(image) / fitted, 0.01f);
	}

	/** Finger 0 stays at (120, 200); finger 1 is at (x, 200). */
	private static MotionEvent event(long time, int action, float x) {
		// Pointer 0 keeps the default id 0 and pointer 1 gets id 1.
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		props[1].id = 1;
		// Finger 0 mirrors finger 1 about x 120. At x 140 the fingers are at 100 and 140, which is
		// 40 px apart.
		coords[0].x = 120 - (x - 120);
		coords[0].y = coords[1].y = 200;
		coords[1].x = x;
		// ACTION_DOWN carries only the first pointer, and every later event carries both.
		int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
		// The trailing arguments are metaState 0, buttonState 0, x and y precision 1, and device
		// id, edge flags, source and flags all 0.
		return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float scale(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// MSCALE_X is the horizontal scale entry of the matrix's 3x3 value array.
		return values[Matrix.MSCALE_X];
	}
}
