/*
 * Shows the image file named by the "imageSRC" extra full screen in a TouchImageView that can be
 * pinch-zoomed up to 4x; exceptions are caught and printed.
 */
package com.minodex.techmax.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.minodex.techmax.customviews.TouchImageView;

public class PinchZoomImageActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TouchImageView img = new TouchImageView(this);
		try {
			Bitmap bMap = BitmapFactory.decodeFile(getIntent().getStringExtra("imageSRC"));
			img.setImageBitmap(bMap);
			img.setMaxZoom(4f);
			setContentView(img);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
