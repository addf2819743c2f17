// Stand-in for net.londatiga.android.QuickAction (QuickAction popup library): a popup with one button
// per item beside a rectangle of its anchor; a tap calls the click listener and closes the popup.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;

public class QuickAction extends PopupWindow {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
	private final LinearLayout track;
	private OnActionItemClickListener listener;

	/** orientation: LinearLayout.HORIZONTAL (0) or VERTICAL (1). */
	public QuickAction(Context context, int orientation) {
		super(context);
		track = new LinearLayout(context);
		track.setOrientation(orientation);
		track.setBackgroundColor(Color.DKGRAY);
		setContentView(track);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void addActionItem(ActionItem item) {
		final int pos = items.size();
		items.add(item);
		TextView button = new TextView(track.getContext());
		button.setText(item.getTitle());
		button.setTextColor(Color.WHITE);
		button.setPadding(20, 16, 20, 16);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onItemClick(QuickAction.this, pos, items.get(pos).getActionId());
				// Closes after every tap; the library's popup keeps sticky items open.
				dismiss();
			}
		});
		track.addView(button);
	}

	public ActionItem getActionItem(int pos) {
		return items.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener l) {
		listener = l;
	}

	/** Shows the popup above rect (in the anchor's coordinates), or below it when there is no room. */
	public void show(View anchor, Rect rect) {
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		track.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int x = Math.max(0, loc[0] + rect.centerX() - track.getMeasuredWidth() / 2);
		int y = loc[1] + rect.top - track.getMeasuredHeight();
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, y < 0 ? loc[1] + rect.bottom : y);
	}
}
