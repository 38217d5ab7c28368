package com.ixderix.paint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Drawing view. Finished strokes are stored in the shared bitmap, and the stroke in progress is
 * kept in strokePath and drawn over the bitmap each frame.
 */
public class PicPaint$MyFingerPaint extends View {
    private final Path strokePath;
    private float lastX;
    private float lastY;

    public PicPaint$MyFingerPaint(Context context, AttributeSet attrs) {
        super(context);
        PicPaint.fingerPaintView = this;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The bitmap is sized to the display and uses ARGB_8888 so the eraser can write
        // transparency. Each construction replaces the shared bitmap and drops any earlier
        // strokes.
        PicPaint.canvasBitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
        PicPaint.drawCanvas = new Canvas(PicPaint.canvasBitmap);
        this.strokePath = new Path();
    }

    private void finishStroke() {
        // Closes the gap from the last curve midpoint to the last accepted point, then commits the
        // path. The reset stops onDraw from drawing it twice.
        this.strokePath.lineTo(this.lastX, this.lastY);
        PicPaint.drawCanvas.drawPath(this.strokePath, PicPaint.currentPaint);
        this.strokePath.reset();
    }

    private void startStroke(float x, float y) {
        this.strokePath.reset();
        this.strokePath.moveTo(x, y);
        // Marks a dot so that a tap with no movement still leaves a mark.
        PicPaint.drawCanvas.drawPoint(x, y, PicPaint.currentPaint);
        this.lastX = x;
        this.lastY = y;
    }

    // smooth the stroke, ignoring movements under 4 pixels
    private void extendStroke(float x, float y) {
        float dx = Math.abs(x - this.lastX);
        float dy = Math.abs(y - this.lastY);
        // A move counts if either axis moves 4 px. For example, from (10,10) to (20,14) the curve
        // bends at (10,10), ends at the midpoint (15,12), and the last point becomes (20,14).
        if (dx >= 4.0f || dy >= 4.0f) {
            this.strokePath.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0f, (this.lastY + y) / 2.0f);
            this.lastX = x;
            this.lastY = y;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(PicPaint.canvasBitmap, 0.0f, 0.0f, null);
        canvas.drawPath(this.strokePath, PicPaint.currentPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                extendStroke(x, y);
                invalidate();
                break;
        }
        // Returning true keeps MOVE and UP events coming after DOWN.
        return true;
    }
}
