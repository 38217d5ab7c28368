/*
 * Handles picks from the brush quick-action menu. Action ids 1 to 5 become brush types 0 to 4.
 * Each pick applies the type, saves it under brushType, schedules an ad and increments the click
 * count.
 */
package com.ixderix.paint;

import android.content.SharedPreferences;

import quick.action.menu.ActionItem;
import quick.action.menu.QuickActionMenu;

class BrushSelectListener implements QuickActionMenu.OnActionItemClickListener {
	final PicPaint paint;

	BrushSelectListener(PicPaint paint) {
		this.paint = paint;
	}

	public void onItemClick(QuickActionMenu source, int pos, int actionId) {
		// The item is looked up by its position, and its own action id is switched on rather than
		// the actionId argument.
		ActionItem item = paint.brushPicker.getActionItem(pos);
		SharedPreferences.Editor editor = paint.prefs.edit();
		switch (item.getActionId()) {
		// Ids outside 1 to 5 leave the brush and preferences unchanged.
		default:
			break;
		case 1:
			paint.setBrushType((byte) 0);
			editor.putInt("brushType", 0);
			editor.commit();
			paint.scheduleAd();
			paint.clickCount++;
			return;
		case 2:
			paint.setBrushType((byte) 1);
			editor.putInt("brushType", 1);
			editor.commit();
			paint.scheduleAd();
			paint.clickCount++;
			return;
		case 3:
			paint.setBrushType((byte) 2);
			editor.putInt("brushType", 2);
			editor.commit();
			paint.scheduleAd();
			paint.clickCount++;
			return;
		case 4:
			paint.setBrushType((byte) 3);
			editor.putInt("brushType", 3);
			editor.commit();
			paint.scheduleAd();
			paint.clickCount++;
			return;
		case 5:
			paint.setBrushType((byte) 4);
			editor.putInt("brushType", 4);
			editor.commit();
			paint.scheduleAd();
			paint.clickCount++;
			return;
		}
	}
}
