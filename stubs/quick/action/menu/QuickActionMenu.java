// Stand-in for the quick-action popup library (stubs/): the items' icons in a row or column of a
// PopupWindow at the anchor. A tap on an item reports it and dismisses the popup; every dismissal
// is reported.
package quick.action.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class QuickActionMenu {
	public interface OnActionItemClickListener {
		void onItemClick(QuickActionMenu source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private final LinearLayout track;
	private final PopupWindow popup;
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	/** orientation is LinearLayout's: 0 a row, 1 a column. */
	public QuickActionMenu(Context context, int orientation) {
		track = new LinearLayout(context);
		track.setOrientation(orientation);
		popup = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(() -> {
			if (dismissListener != null) {
				dismissListener.onDismiss();
			}
		});
	}

	public void addActionItem(final ActionItem item) {
		final int pos = items.size();
		items.add(item);
		ImageView icon = new ImageView(track.getContext());
		icon.setImageDrawable(item.getIcon());
		icon.setOnClickListener(v -> {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(this, pos, item.getActionId());
			}
			popup.dismiss();
		});
		track.addView(icon);
	}

	public ActionItem getActionItem(int position) {
		return items.get(position);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public void show(View anchor) {
		popup.showAsDropDown(anchor);
	}
}
