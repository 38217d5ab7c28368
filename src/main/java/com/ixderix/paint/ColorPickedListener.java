/*
 * Reacts to the color dialog. OK makes the color the brush color, saves it under bgroundColor and
 * sets the pencil paint. Both OK and cancel move the selection highlight to the pencil button.
 */
package com.ixderix.paint;

import android.content.SharedPreferences;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickedListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

	final PicPaint paint;

	public void onCancel(AmbilWarnaDialog dialog) {
		// The old button's highlight is cleared before the pencil is marked, so only one button
		// appears selected.
		paint.findViewById(paint.selectedButtonId).setBackgroundResource(0);
		paint.findViewById(R.id.pencil).setBackgroundResource(R.drawable.selected);
		paint.selectedButtonId = R.id.pencil;
	}

	public void onOk(AmbilWarnaDialog dialog, int color) {
		PicPaint.brushColor = color;
		SharedPreferences.Editor editor = paint.prefs.edit();
		editor.putInt("bgroundColor", color);
		editor.commit();
		PicPaint.pencilPaint.setColor(color);
		paint.findViewById(paint.selectedButtonId).setBackgroundResource(0);
		paint.findViewById(R.id.pencil).setBackgroundResource(R.drawable.selected);
		paint.selectedButtonId = R.id.pencil;
	}

	ColorPickedListener(PicPaint paint) {
		this.paint = paint;
	}
}
