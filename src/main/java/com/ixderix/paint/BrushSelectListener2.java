package com.ixderix.paint;

class BrushSelectListener2 implements a.a.a.g {
	final PicPaint paint;

	BrushSelectListener2(PicPaint pintura) {
		paint = pintura;
	}

	/**
	 * Does nothing; this event is received and ignored.
	 */
	public void a() {
	}
}
