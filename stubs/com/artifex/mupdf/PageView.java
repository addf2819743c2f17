// Stand-in for MuPDF's PageView: one page, drawn by MuPDFCore to fit the view (at half resolution, and
// at full resolution for the settled page while addHq holds), with search hits and, when asked, links.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

public class PageView extends View {

	private final MuPDFCore core;
	private final Paint paint = new Paint();
	private int page = -1;
	private boolean hq, links;
	private Bitmap low, high;
	private RectF[] searchBoxes;

	public PageView(Context context, MuPDFCore core) {
		super(context);
		this.core = core;
		setBackgroundColor(Color.WHITE);
	}

	void setPage(int page) {
		if (page == this.page) return;
		this.page = page;
		low = high = null;
		searchBoxes = null;
		invalidate();
	}

	public void addHq() {
		hq = true;
		invalidate();
	}

	public void removeHq() {
		hq = false;
		high = null;
		invalidate();
	}

	public void setSearchBoxes(RectF[] boxes) {
		searchBoxes = boxes;
		invalidate();
	}

	public void setLinkHighlighting(boolean highlight) {
		links = highlight;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		low = high = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (page < 0 || getWidth() == 0) return;
		PointF size = core.getPageSize(page);
		float scale = Math.min(getWidth() / size.x, getHeight() / size.y);
		RectF dst = new RectF(0, 0, size.x * scale, size.y * scale);
		dst.offset((getWidth() - dst.width()) / 2, (getHeight() - dst.height()) / 2);
		// The page is drawn on the UI thread inside onDraw; MuPDF's PageView renders its bitmaps
		// in background tasks and shows them when they are ready.
		if (hq && high == null) high = core.drawPage(page, (int) (dst.width() * getScaleX()));
		if (!hq && low == null) low = core.drawPage(page, (int) dst.width() / 2);
		Bitmap b = hq ? high : low;
		if (b != null) canvas.drawBitmap(b, null, dst, paint);
		else { // not drawable here: the page number on a blank page
			paint.setColor(Color.GRAY);
			paint.setTextSize(24);
			canvas.drawText(String.valueOf(page + 1), dst.centerX(), dst.centerY(), paint);
		}
		drawBoxes(canvas, searchBoxes, 0x60FFFF00, dst, scale);
		if (links) drawBoxes(canvas, core.getPageLinks(page), 0x400000FF, dst, scale);
	}

	private void drawBoxes(Canvas canvas, RectF[] boxes, int color, RectF dst, float scale) {
		if (boxes == null) return;
		paint.setColor(color);
		for (RectF r : boxes)
			canvas.drawRect(dst.left + r.left * scale, dst.top + r.top * scale, dst.left + r.right * scale, dst.top + r.bottom * scale, paint);
	}
}
