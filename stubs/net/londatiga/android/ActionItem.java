// Stand-in for net.londatiga.android.ActionItem (QuickAction popup library): one item of the popup.
package net.londatiga.android;

public class ActionItem {
	private String title;
	private int actionId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	int getActionId() {
		return actionId;
	}
}
