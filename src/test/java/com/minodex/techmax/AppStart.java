/*
 * Drives the app in Robolectric from launch to the first real screen, against a local bookstore
 * server started with port 0 whose URL reaches the app through the bookstore.url system property.
 * The server is stopped in finally, so a failed step still shuts it down.
 */
package com.minodex.techmax;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minodex.techmax.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import bookstore.BookstoreServer;

/**
 * The app's host for the README's start command (not part of the test run): starts the bookstore
 * stand-in, runs the launcher SplashActivity, lets the splash delay pass, follows the activity it
 * starts, prints that screen's visible texts and writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BookstoreServer server = new BookstoreServer(0);
		System.setProperty("bookstore.url", server.url());
		// AsyncTasks run inline on the calling thread, so their results are ready once the main
		// looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Advances the paused main looper's clock by 3000 ms, so messages the splash posted
			// with a delay up to that time are delivered.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			Intent next = shadowOf(splash).getNextStartedActivity();
			// The next screen's class is read from the started intent's component and built with
			// that intent, so whichever activity the splash chose is the one run.
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Screen after the splash: " + screen.getClass().getSimpleName());
			View root = screen.getWindow().getDecorView();
			printTexts(root);
			// The decor view is measured and laid out at 480x800 to match the bitmap, so draw
			// paints the screen at that size.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			new File("target").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/start-screen.png");
		} finally {
			server.stop();
		}
	}

	/**
	 * Depth-first walk that skips a view that is not VISIBLE together with its children, and
	 * prints every non-empty TextView text, Buttons and EditTexts included as TextView subclasses.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
