// Stand-in for the quick-action popup library's item (stubs/): an id and the icon that the popup shows.
package quick.action.menu;

import android.graphics.drawable.Drawable;

public class ActionItem {
	private final int actionId;
	private final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	Drawable getIcon() {
		return icon;
	}
}
