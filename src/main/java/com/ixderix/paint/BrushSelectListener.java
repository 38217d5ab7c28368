package com.ixderix.paint;

import android.content.SharedPreferences;

class BrushSelectListener implements a.a.a.f {
	final PicPaint paint;

	BrushSelectListener(PicPaint pintura) {
		paint = pintura;
	}

	/**
	 * Item codes 1 to 5 map to brush types 0 to 4. Each choice is saved under "brushType", then
	 * scheduleAd runs and clickCount rises. Any other code changes nothing.
	 */
	public void a(a.a.a.d source, int i, int j) {
		a.a.a.a_2 item = paint.brushPicker.a(i);
		SharedPreferences.Editor editor = paint.prefs.edit();
		switch (item.c()) {
		default:
			break;
		case 1: // '\001'
			paint.setBrushType((byte) 0);
			editor.putInt("brushType", 0);
			editor.commit();
			paint.scheduleAd();
			paint.clickCount++;
			return;
		case 2: // '\002'
			paint.setBrushType((byte) 1);
			editor.putInt("brushType", 1);
			editor.commit();
			paint.scheduleAd();
			paint.clickCount++;
			return;
		case 3: // '\003'
			paint.setBrushType((byte) 2);
			editor.putInt("brushType", 2);
			editor.commit();
			paint.scheduleAd();
			paint.clickCount++;
			return;
		case 4: // '\004'
			paint.setBrushType((byte) 3);
			editor.putInt("brushType", 3);
			editor.commit();
			paint.scheduleAd();
			paint.clickCount++;
			return;
		case 5: // '\005'
			paint.setBrushType((byte) 4);
			editor.putInt("brushType", 4);
			editor.commit();
			paint.scheduleAd();
			paint.clickCount++;
			return;
		}
	}
}
