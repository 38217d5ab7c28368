/*
 * Lets the user draw over a picture whose file path arrives in the "image" extra, then save or
 * share the result. onCreate loads the picture as the background of a layout sized to the bitmap,
 * restores brush settings from preferences, builds the pencil and eraser paints, and wires the
 * toolbar and brush size dialog to onClick. The activity and its nested MyFingerPaint view share
 * static state: the view's constructor creates canvasBitmap and drawCanvas during setContentView,
 * and the activity picks currentPaint, which the view uses for every stroke. Toolbar clicks are
 * counted so that a loaded interstitial is posted at a fixed interval. Save and share capture the
 * whole layout, so the picture and the strokes come out together.
 */
package com.ixderix.paint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import quick.action.menu.ActionItem;
import quick.action.menu.QuickActionMenu;
import yuku.ambilwarna.AmbilWarnaDialog;

public class PicPaint extends Activity implements View.OnClickListener {
	/**
	 * ARGB color given to the pencil paint by setBrushType for types 0 to 3; the color picker
	 * starts from it.
	 */
	static int brushColor; // current brush color
	/**
	 * Display-sized ARGB_8888 bitmap, so it costs width times height times 4 bytes, for example
	 * 1080 x 1920 x 4, about 8.3 MB. Each new MyFingerPaint replaces it.
	 */
	static Bitmap canvasBitmap = null; // bitmap holding the drawn strokes
	static Canvas drawCanvas = null; // canvas drawing into canvasBitmap
	static Paint pencilPaint = null; // drawing paint
	static MyFingerPaint fingerPaintView = null; // drawing view
	static protected Paint eraserPaint = null; // eraser paint
	/**
	 * Either pencilPaint or eraserPaint; MyFingerPaint reads it on every draw and touch, so
	 * switching it changes the next stroke without touching earlier ones.
	 */
	static protected Paint currentPaint = null; // current paint being used
	private Bitmap pictureBitmap; // image to be edited
	QuickActionMenu brushPicker; // popup to select brushes
	
	/**
	 * Compared against adInterval in scheduleAd before each click increments it.
	 */
	int clickCount; // to show interstitial fixed interval
	private int screenWidth;

	InterstitialAd interstitialAd = null; // interstitial
	private RelativeLayout paintLayout = null; // layout to write on
	private Dialog brushDialog = null;
	private SeekBar pencilSeekBar = null; // cursor to adjust pencil
											// size
	private SeekBar eraserSeekBar; // cursor to adjust eraser size
	/**
	 * When true, the next menu-key press shows the paint zone and sets this to false; the press
	 * after that hides it again.
	 */
	private boolean controlsVisible = true; // flag that keeps a track of control layout visibility

	/**
	 * Stored as a byte and restored from the "brushType" preference; only 0 to 4 change the paint
	 * in setBrushType.
	 */
	private byte brushType = 0; // default brush
	/**
	 * Stroke widths are the slider progress plus minSize; loadPreferences replaces these initial
	 * values, with 20 and 40 on first run.
	 */
	private byte penSize = 10; // default pen size
	private byte eraserSize = 10; // default eraser size
	/**
	 * Id of the toolbar button carrying the "selected" background; each handler clears that
	 * button's background before highlighting a new one.
	 */
	int selectedButtonId = R.id.pencil; // default selected button
	SharedPreferences prefs = null; // to store app state
	/**
	 * The same preference file name PicSelector reads.
	 */
	private final String storageName = "KIDSPAINTAPPSTORAGE"; // storage
																// container
																// name
	private final byte minSize = 2;
	/**
	 * With a loaded ad, one shows on clicks 0, 8, 16 and so on of the counted clicks.
	 */
	private final byte adInterval = 8;
    private Handler handler;
    private Runnable adDelayRunnable;

	// to clear up all the allocated memory when activity gets destroyed
	private void recycleViews(View v) {
		// Detaching the drawable callback stops a background from holding a reference back to its
		// view.
		if (v.getBackground() != null) {
			v.getBackground().setCallback(null);
		}
		if (v instanceof ViewGroup) {
			// Children are recursed into before removeAllViews, since removal would change
			// getChildCount during the loop.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				recycleViews(((ViewGroup) v).getChildAt(i));
			}
			((ViewGroup) v).removeAllViews();
		}
	}
	
	/**
	 * onClick calls this before adding one to clickCount. While no ad is loaded the count drops by
	 * one, so the following increment leaves it unchanged and unloaded clicks don't advance the
	 * interval. Example: at 7 with an ad loaded nothing shows and the count becomes 8; on the next
	 * click 8 % 8 is 0, so AdDelayTask is posted 100 ms later.
	 */
	final void scheduleAd() {
		if (interstitialAd.isLoaded()) {
			if (clickCount % adInterval == 0) {
				handler.postDelayed(adDelayRunnable, 100);
			}
		} else {
			clickCount--; // make sure ads are show regularly
		}
	}

	// setup brush picker popup
	private void setupBrushPicker() {
		// Item ids 1 to 5 each carry an icon and no title; BrushSelectListener receives the chosen
		// item.
		ActionItem paint1 = new ActionItem(1, "",
				getResources().getDrawable(R.drawable.paint1));
		ActionItem paint2 = new ActionItem(2, "",
				getResources().getDrawable(R.drawable.paint2));
		ActionItem paint3 = new ActionItem(3, "",
				getResources().getDrawable(R.drawable.paint3));
		ActionItem paint4 = new ActionItem(4, "",
				getResources().getDrawable(R.drawable.paint4));
		ActionItem paint5 = new ActionItem(5, "",
				getResources().getDrawable(R.drawable.paint5));
		brushPicker = new QuickActionMenu(this, 1);
		brushPicker.addActionItem(paint1);
		brushPicker.addActionItem(paint2);
		brushPicker.addActionItem(paint3);
		brushPicker.addActionItem(paint4);
		brushPicker.addActionItem(paint5);
		brushPicker.setOnActionItemClickListener(new BrushSelectListener(this));
		brushPicker.setOnDismissListener(new BrushPickerDismissListener(this));
	}

	// load last state
	private void loadPreferences() {
		// Sizes were stored from bytes, so casting them back is exact; the defaults apply only
		// when a key is absent.
		brushColor = prefs.getInt("bgroundColor", -1403898);
		brushType = (byte) prefs.getInt("brushType", 0);
		penSize = (byte) prefs.getInt("psize", 20);
		eraserSize = (byte) prefs.getInt("esize", 40);
	}

	// set up the brush size dialog and the click listeners
	private void setupDialog() {
		// Must run after setContentView, since the toolbar buttons come from the activity layout
		// while the two seek bars and OK/cancel come from the dialog's own layout.
		brushDialog = new Dialog(this);
		brushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		brushDialog.setContentView(R.layout.brushsize);
		findViewById(R.id.pencil).setOnClickListener(this);
		findViewById(R.id.colorpicker).setOnClickListener(this);
		findViewById(R.id.chartsaver).setOnClickListener(this);
		findViewById(R.id.strockwidth).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.recyclebin).setOnClickListener(this);
		findViewById(R.id.free_apps).setOnClickListener(this);
		findViewById(R.id.eraser).setOnClickListener(this);
		brushDialog.findViewById(R.id.brushok).setOnClickListener(this);
		brushDialog.findViewById(R.id.brushcancell).setOnClickListener(this);
		pencilSeekBar = (SeekBar) brushDialog.findViewById(R.id.pencilwidth);
		eraserSeekBar = (SeekBar) brushDialog.findViewById(R.id.eraserwidth);
		// Matches the initial selectedButtonId.
		findViewById(R.id.pencil).setBackgroundResource(R.drawable.selected);
	}

	// create drawing pencil and eraser paint
	private void initPaints() {
		// Starts with the embossed stroke that brush type 0 uses; needs brushColor and penSize
		// already loaded.
		pencilPaint = new Paint();
		pencilPaint.setAntiAlias(true);
		pencilPaint.setDither(true);
		pencilPaint.setColor(brushColor);
		pencilPaint.setStyle(Paint.Style.STROKE);
		pencilPaint.setStrokeJoin(Paint.Join.ROUND);
		pencilPaint.setStrokeCap(Paint.Cap.ROUND);
		pencilPaint.setStrokeWidth(penSize);
		pencilPaint.setMaskFilter(new EmbossMaskFilter(
				new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f));
		eraserPaint = new Paint();
		// With DST_IN the destination keeps only source alpha times its own, so an alpha of 0
		// clears the stroke area of canvasBitmap to transparent and the picture behind the view
		// shows through.
		eraserPaint.setAlpha(0);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		eraserPaint.setAntiAlias(true);
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setStrokeWidth(eraserSize);
		eraserPaint.setFilterBitmap(false);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	// maintain lower version compatibility
	private void useSoftwareLayer() {
		// Puts the drawing view on a software layer so its blur and emboss mask filters are drawn.
		// fingerPaintView is set only by the view's constructor, so this must follow
		// setContentView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fingerPaintView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	// get reference to banner ad
	private AdView getBannerAd() {
		return (AdView) findViewById(R.id.displayad2);
	}

	// open color picker dialog
	public void openColorPicker() {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this,
				brushColor, new ColorPickedListener(this));
		dialog.show();
	}

	// set brush type
	public void setBrushType(byte type) {
		// Types 0 to 3 set a mask filter, width and brushColor; type 4 only sets the width and
		// removes the filter, keeping the paint's present color. Blur radius equals penSize, so
		// penSize 20 gives a 20-pixel blur around a 20-pixel stroke. Types 0 to 4 also make the
		// pencil current; any other value changes nothing.
		switch (type) {
		case 0:
			brushType = 0;
			pencilPaint.setMaskFilter(new EmbossMaskFilter(
					new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f));
			pencilPaint.setStrokeWidth(penSize);
			pencilPaint.setColor(brushColor);
			currentPaint = pencilPaint;
			break;
		case 1:
			brushType = 1;
			pencilPaint.setMaskFilter(new BlurMaskFilter(penSize,
					BlurMaskFilter.Blur.OUTER));
			pencilPaint.setStrokeWidth(penSize);
			pencilPaint.setColor(brushColor);
			currentPaint = pencilPaint;
			break;
		case 2:
			brushType = 2;
			pencilPaint.setMaskFilter(new BlurMaskFilter(penSize,
					BlurMaskFilter.Blur.SOLID));
			pencilPaint.setStrokeWidth(penSize);
			pencilPaint.setColor(brushColor);
			currentPaint = pencilPaint;
			break;
		case 3:
			brushType = 3;
			pencilPaint.setMaskFilter(new BlurMaskFilter(penSize,
					BlurMaskFilter.Blur.NORMAL));
			pencilPaint.setStrokeWidth(penSize);
			pencilPaint.setColor(brushColor);
			currentPaint = pencilPaint;
			break;
		case 4:
			brushType = 4;
			pencilPaint.setStrokeWidth(penSize);
			pencilPaint.setMaskFilter(null);
			currentPaint = pencilPaint;
		}
	}

	// clear whole canvas
	public void clearCanvas() {
		// Wipes only the strokes; the picture is the layout's background and stays.
		drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// Switches back to the pencil, matching the highlight reset below.
		setBrushType(brushType);
		fingerPaintView.invalidate();
		findViewById(selectedButtonId).setBackgroundResource(0);
		findViewById(R.id.pencil).setBackgroundResource(R.drawable.selected);
		selectedButtonId = R.id.pencil;
	}

	// share the edited image
	public void shareImage() {
		// The layout's drawing cache holds its background picture plus the child drawing view.
		// createBitmap copies it, so the cache can be released right after.
		paintLayout.setDrawingCacheEnabled(true);
		paintLayout.buildDrawingCache(true);
		Bitmap drawingCache = Bitmap.createBitmap(paintLayout
				.getDrawingCache());
		ImageUtils.shareImage(drawingCache, "/PicPaint/", "SharedPicture.jpg",
				this);
		paintLayout.setDrawingCacheEnabled(false);
		paintLayout.destroyDrawingCache();
	}

	// save edited image
	public void saveImage() {
		paintLayout.setDrawingCacheEnabled(true);
		paintLayout.buildDrawingCache(true);
		Bitmap drawingCache = Bitmap.createBitmap(paintLayout
				.getDrawingCache());
		// A null result means nothing was saved, and scanFile is skipped.
		String resultPath = ImageUtils.saveImage(drawingCache,
				"/PicPaint/", "PicPaint_", this);
		if (resultPath != null) {
			ImageUtils.scanFile(resultPath, this);
		}
		paintLayout.setDrawingCacheEnabled(false);
		paintLayout.destroyDrawingCache();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Checks for an ad without counting a click.
		scheduleAd();
	}

	// handle click events
	@Override
	public void onClick(View button) {
		// Nearly every branch calls scheduleAd and then adds one to clickCount, so each press
		// counts toward adInterval.
		switch (button.getId()) {
		case R.id.pencil:// change to pencil
			scheduleAd();
			clickCount = clickCount + 1;
			currentPaint = pencilPaint;
			brushPicker.show(button);
			findViewById(selectedButtonId).setBackgroundResource(0);
			findViewById(R.id.pencil).setBackgroundResource(
					R.drawable.selected);
			selectedButtonId = button.getId();
			break;
		case R.id.eraser:// change to eraser
			scheduleAd();
			clickCount = clickCount + 1;
			currentPaint = eraserPaint;
			findViewById(selectedButtonId).setBackgroundResource(0);
			findViewById(R.id.eraser).setBackgroundResource(
					R.drawable.selected);
			selectedButtonId = button.getId();
			scheduleAd();
			clickCount = clickCount + 1;
			break;
		case R.id.colorpicker:// open color picker
			scheduleAd();
			clickCount = clickCount + 1;
			// The dialog returns at once, so setBrushType below still uses the old color;
			// ColorPickedListener gets the picked color.
			openColorPicker();
			setBrushType(brushType);
			findViewById(selectedButtonId).setBackgroundResource(0);
			findViewById(R.id.colorpicker).setBackgroundResource(
					R.drawable.selected);
			selectedButtonId = button.getId();
			break;
		case R.id.strockwidth:
			scheduleAd();
			clickCount = clickCount + 1;
			// The sliders show the stored sizes less minSize, as OK stores progress plus minSize.
			pencilSeekBar.setProgress(penSize - minSize);
			eraserSeekBar.setProgress(eraserSize - minSize);
			brushDialog.show();
			findViewById(selectedButtonId).setBackgroundResource(0);
			findViewById(R.id.strockwidth).setBackgroundResource(
					R.drawable.selected);
			selectedButtonId = button.getId();
			break;
		case R.id.recyclebin:// clear canvas
			scheduleAd();
			clickCount = clickCount + 1;
			clearCanvas();
			break;
		case R.id.chartsaver:// save edited image
			scheduleAd();
			clickCount = clickCount + 1;
			saveImage();
			findViewById(selectedButtonId).setBackgroundResource(0);
			findViewById(R.id.pencil).setBackgroundResource(
					R.drawable.selected);
			selectedButtonId = R.id.pencil;
			setBrushType(brushType);
			break;
		case R.id.share:// share image
			scheduleAd();
			clickCount = clickCount + 1;
			shareImage();
			findViewById(selectedButtonId).setBackgroundResource(0);
			findViewById(R.id.pencil).setBackgroundResource(
					R.drawable.selected);
			selectedButtonId = R.id.pencil;
			setBrushType(brushType);
			break;
		case R.id.free_apps:// open the publisher's store page
			scheduleAd();
			clickCount = clickCount + 1;
			try {
				// A market: URI opens a store app; without one, ActivityNotFoundException is
				// caught and the click does nothing more.
				startActivity(new Intent(
						"android.intent.action.VIEW",
						Uri.parse("market://search?q=pub:ExampleStudio")));
			} catch (ActivityNotFoundException e) {// no store app
			}
			break;
		case R.id.brushcancell:// dismiss brush size dialog
			scheduleAd();
			clickCount = clickCount + 1;
			brushDialog.dismiss();
			findViewById(selectedButtonId).setBackgroundResource(0);
			findViewById(R.id.pencil).setBackgroundResource(
					R.drawable.selected);
			selectedButtonId = R.id.pencil;
			break;
		case R.id.brushok:// apply sizes from brush size dialog
			scheduleAd();
			clickCount = clickCount + 1;
			// A changed pencil slider switches to the pencil. Otherwise, whether only the eraser
			// changed or nothing changed, it switches to the eraser. The comparison adds minSize
			// to the progress, as OK stores it.
			if (penSize != (byte) (pencilSeekBar.getProgress() + minSize)
					|| eraserSize != (byte) (eraserSeekBar.getProgress() + minSize)) {
				if (penSize != (byte) (pencilSeekBar.getProgress() + minSize)) {
					penSize = (byte) (pencilSeekBar.getProgress() + minSize);
					eraserSize = (byte) (eraserSeekBar.getProgress() + minSize);
					setBrushType(brushType);
					brushDialog.dismiss();
					findViewById(R.id.strockwidth).setBackgroundResource(
							0);
					findViewById(R.id.pencil).setBackgroundResource(
							R.drawable.selected);
					selectedButtonId = R.id.pencil;
					currentPaint = pencilPaint;
				} else {
					penSize = (byte) (pencilSeekBar.getProgress() + minSize);
					eraserSize = (byte) (eraserSeekBar.getProgress() + minSize);
					eraserPaint.setMaskFilter(null);
					findViewById(R.id.strockwidth).setBackgroundResource(
							0);
					findViewById(R.id.eraser).setBackgroundResource(
							R.drawable.selected);
					selectedButtonId = R.id.eraser;
					brushDialog.dismiss();
					eraserPaint.setStrokeWidth(eraserSize);
					currentPaint = eraserPaint;
				}
			} else {
				penSize = (byte) (pencilSeekBar.getProgress() + minSize);
				eraserSize = (byte) (eraserSeekBar.getProgress() + minSize);
				eraserPaint.setMaskFilter(null);
				findViewById(R.id.strockwidth).setBackgroundResource(0);
				findViewById(R.id.eraser).setBackgroundResource(
						R.drawable.selected);
				selectedButtonId = R.id.eraser;
				brushDialog.dismiss();
				eraserPaint.setStrokeWidth(eraserSize);
				currentPaint = eraserPaint;
			}
			// commit writes synchronously. Example: pencil progress 18 with penSize 20 and eraser
			// progress 28 with eraserSize 40 takes the eraser branch above, sets the eraser to 30
			// and stores 20 and 30.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("psize", penSize);
			editor.putInt("esize", eraserSize);
			editor.commit();
			scheduleAd();
			clickCount = clickCount + 1;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating the layout constructs MyFingerPaint, which sets fingerPaintView, canvasBitmap
		// and drawCanvas before any later step uses them.
		setContentView(R.layout.painter);
		getBannerAd().loadAd(new AdRequest.Builder().build()); // fetch advertisement
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// If the metrics lookup throws, widthPixels stays 0 and that width is passed on.
		try {
			getWindowManager().getDefaultDisplay().getMetrics(
					displaymetrics);
		} catch (Exception e) {
		}
		screenWidth = displaymetrics.widthPixels;
		prefs = getApplicationContext()
				.getSharedPreferences(storageName, MODE_PRIVATE);

		String picturePath = getIntent().getStringExtra(
				"image");
		// Returning at once skips all setup, so none of the later steps run for a finishing
		// activity.
		if (picturePath == null) {
			finish();// no picture to edit
			return;
		}
		clickCount = 0;
		// screenWidth is passed as the target width; a null result means the file could not be
		// decoded.
		pictureBitmap = ImageUtils.loadScaledBitmap(
				picturePath, screenWidth);
		if (pictureBitmap == null) {
			finish();// the picture can't be read
			return;
		}
		paintLayout = (RelativeLayout) findViewById(R.id.childLayout);
		// The decoded bitmap is already turned upright, so the layout takes its own sides at
		// every angle.
		paintLayout.getLayoutParams().height = pictureBitmap
				.getHeight();
		paintLayout.getLayoutParams().width = pictureBitmap
				.getWidth();
		paintLayout.setBackgroundDrawable(new BitmapDrawable(
				pictureBitmap));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setupBrushPicker();
		// Preferences must load before initPaints and setBrushType, which read the sizes, color
		// and type.
		loadPreferences();
		initPaints();
		setupDialog();
		useSoftwareLayer();
		setBrushType(brushType);
        // Created last; scheduleAd posts to it only from clicks and back presses after onCreate.
        handler = new Handler(Looper.getMainLooper());
        adDelayRunnable = new AdDelayTask(this);
	}

	@Override
	protected void onDestroy() {
		getBannerAd().destroy();
		try {
			// Exceptions from the teardown are ignored so super.onDestroy still runs.
			recycleViews(findViewById(R.id.mainlayout));
		} catch (Exception e) {
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		getBannerAd().pause();
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Each menu-key press flips the paint zone between shown and gone.
		if (controlsVisible) {
			findViewById(R.id.paintzone).setVisibility(View.VISIBLE);
			controlsVisible = false;
		} else {
			findViewById(R.id.paintzone).setVisibility(View.GONE);
			controlsVisible = true;
		}
		// No menu is shown, so the next press of the menu key prepares the menu again.
		return false;
	}

	@Override
	protected void onResume() {
		getBannerAd().resume();
		super.onResume();
	}

	/**
	 * Draws finger strokes into the shared canvasBitmap with currentPaint. A touch goes down,
	 * moves and lifts; only on lift is the whole path committed to the bitmap.
	 */
	public static class MyFingerPaint extends View {
		private final Path strokePath;
		private float lastX;
		private float lastY;

		public MyFingerPaint(Context context, AttributeSet attrs) {
			super(context);
			PicPaint.fingerPaintView = this;
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Sized to the whole display, not the picture, and drawn at the view's origin.
			PicPaint.canvasBitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
			PicPaint.drawCanvas = new Canvas(PicPaint.canvasBitmap);
			this.strokePath = new Path();
		}

		private void finishStroke() {
			// Ends at the last accepted point, so short final moves skipped by extendStroke are
			// not drawn.
			this.strokePath.lineTo(this.lastX, this.lastY);
			PicPaint.drawCanvas.drawPath(this.strokePath, PicPaint.currentPaint);
			this.strokePath.reset();
		}

		private void startStroke(float x, float y) {
			this.strokePath.reset();
			this.strokePath.moveTo(x, y);
			// Marks the bitmap at once, so a tap with no movement still leaves a dot.
			PicPaint.drawCanvas.drawPoint(x, y, PicPaint.currentPaint);
			this.lastX = x;
			this.lastY = y;
		}

		// smooth the stroke, ignoring movements under 4 pixels
		private void extendStroke(float x, float y) {
			float dx = Math.abs(x - this.lastX);
			float dy = Math.abs(y - this.lastY);
			// Moves under 4 pixels on both axes are ignored without updating lastX and lastY, so
			// small moves accumulate until one axis reaches 4. Example: from (10,10) to (20,14)
			// the curve uses (10,10) as control point and ends at the midpoint (15,12).
			if (dx >= 4.0f || dy >= 4.0f) {
				this.strokePath.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0f, (this.lastY + y) / 2.0f);
				this.lastX = x;
				this.lastY = y;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The committed strokes are drawn first and the stroke in progress on top.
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
			// Returning true after ACTION_DOWN is what keeps later move and up events coming to
			// this view.
			return true;
		}
	}
}
