/*
 * Drives the PicPaint activity under Robolectric and checks what a user would see and what it
 * stores. Each test writes a picture under external storage, opens PicPaint with that path in the
 * "image" extra, then sends touches, taps and key presses. The checks read PicPaint's static
 * fields (fingerPaintView, canvasBitmap, pencilPaint, eraserPaint, currentPaint) straight after
 * opening, so a test must open its activity before reading them. Starting colour, brush and sizes
 * are seeded into the KIDSPAINTAPPSTORAGE preferences before opening, and the same file is read
 * afterwards to see what was saved. Dialogs and popups are reached through Robolectric's
 * latest-dialog and latest-popup shadows, and the main looper is idled where work is posted.
 */
package com.ixderix.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicPaintTest {

	/** Writes a yellow picture under external storage, as PNG or else JPEG by its name. */
	static String writeImage(String name, int width, int height) throws IOException {
		// The file goes straight into the external storage root, so callers pass only a bare file
		// name.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.YELLOW);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The check is case-sensitive, so only a lower-case ".png" gives PNG. "portrait.jpg"
			// and "gallery.JPG" both become JPEG at quality 95, while PNG keeps the yellow exact.
			picture.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file.getPath();
	}

	private static PicPaint open(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicPaint.class);
		// setup() takes the activity through create, start and resume, so its layout and static
		// paints exist when this returns.
		return Robolectric.buildActivity(PicPaint.class, intent.putExtra("image", path)).setup().get();
	}

	private static PicPaint openWide() throws IOException {
		// The tests below expect this 400x200 picture, twice as wide as it is high, to be fitted
		// to 320x160.
		return open(writeImage("wide.png", 400, 200));
	}

	/** A finger down at the first point, moving through the others, and up at the last. */
	private static void stroke(float... xy) {
		View view = PicPaint.fingerPaintView;
		// xy holds whole x,y pairs, at least one, and last is the index of the final pair's x. For
		// example, ten values give last = 8.
		int last = xy.length - 2;
		for (int i = 0; i <= last; i += 2) {
			// The first pair is a DOWN and every later pair is a MOVE. The event time is the array
			// index, so times rise along the stroke.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0));
		}
		// UP repeats the last point, and its time xy.length is above every MOVE time. With a
		// single pair the stroke is just DOWN then UP on one spot.
		view.dispatchTouchEvent(MotionEvent.obtain(0, xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
	}

	private static void drawLine() {
		// A level line at y=50 from x=20 to x=180 in 40-pixel steps. Tests probe x=100 on it and
		// y=120, 70 pixels below it.
		stroke(20, 50, 60, 50, 100, 50, 140, 50, 180, 50);
	}

	private static int alphaAt(int x, int y) {
		// Reads the stroke layer alone, not the picture behind it, so 0 means nothing is drawn
		// there or it was erased.
		return Color.alpha(PicPaint.canvasBitmap.getPixel(x, y));
	}

	private static void tap(PicPaint paint, int id) {
		paint.findViewById(id).performClick();
	}

	private static int highlight(PicPaint paint, int id) {
		Drawable background = paint.findViewById(id).getBackground();
		// Gives the drawable resource the button's background was inflated from, or 0 when it has
		// no background. A selected tool carries R.drawable.selected.
		return background == null ? 0 : shadowOf(background).getCreatedFromResId();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("KIDSPAINTAPPSTORAGE", 0);
	}

	private static void idle() {
		// Moves the main looper's clock on by 100 ms, which runs posted and short-delayed work
		// such as dialog callbacks and an ad's display.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void openFitsThePictureToTheScreenWidthUnderTheDrawingView() throws Exception {
		PicPaint paint = openWide();
		View child = paint.findViewById(R.id.childLayout);
		// The 400x200 picture is scaled to the 320-pixel width, so its height becomes 200 * 320 /
		// 400 = 160.
		assertEquals(320, child.getLayoutParams().width);
		assertEquals(160, child.getLayoutParams().height);
		Bitmap picture = ((BitmapDrawable) child.getBackground()).getBitmap();
		assertEquals(320, picture.getWidth());
		assertEquals(Color.YELLOW, picture.getPixel(100, 100));
		// The drawing view is a child of the picture's layout, so strokes lie over the picture at
		// the same size.
		assertEquals(child, PicPaint.fingerPaintView.getParent());
	}

	@Test
	public void openTurnsAPortraitPhotoUpright() throws Exception {
		String path = writeImage("portrait.jpg", 400, 200);
		ExifInterface exif = new ExifInterface(path);
		// Only the EXIF tag changes and the pixels stay 400x200, so any turn must come from the
		// activity reading the tag.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		View child = open(path).findViewById(R.id.childLayout);
		// The expected 160x320 is the wide case's 320x160 with its sides swapped by the quarter
		// turn.
		assertEquals(160, child.getLayoutParams().width);
		assertEquals(320, child.getLayoutParams().height);
		assertEquals(320, ((BitmapDrawable) child.getBackground()).getBitmap().getHeight());
	}

	@Test
	public void openWithoutAReadablePictureFinishes() throws Exception {
		PicPaint paint = Robolectric.buildActivity(PicPaint.class).setup().get();
		// With no "image" extra at all, the activity finishes during setup.
		assertTrue(paint.isFinishing());
		File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
		try (FileOutputStream out = new FileOutputStream(broken)) {
			out.write("not a picture".getBytes());
		}
		// A file that does not decode as a picture also leaves the activity finishing.
		assertTrue(open(broken.getPath()).isFinishing());
	}

	@Test
	public void drawLeavesTheStrokeInThePencilColour() throws Exception {
		prefs().edit().putInt("brushType", 4).commit(); // the plain brush keeps the colour exact
		openWide();
		drawLine();
		// The pixel at (100,50) on the line must equal the pencil colour exactly. The pixel at
		// (100,120), off the line, must have zero alpha.
		assertEquals(PicPaint.pencilPaint.getColor(), PicPaint.canvasBitmap.getPixel(100, 50));
		assertEquals(0, alphaAt(100, 120));
	}

	@Test
	public void brushPickerSetsAndStoresTheChosenBrush() throws Exception {
		PicPaint paint = openWide();
		// Tapping the eraser first moves the highlight away, so the pencil tap is seen moving it
		// back.
		tap(paint, R.id.eraser);
		tap(paint, R.id.pencil);
		assertEquals(R.drawable.selected, highlight(paint, R.id.pencil));
		assertEquals(0, highlight(paint, R.id.eraser));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup items = (ViewGroup) popup.getContentView();
		// The popup offers five brushes, and index 4, the last, is the plain brush seeded in the
		// drawing test.
		assertEquals(5, items.getChildCount());
		items.getChildAt(4).performClick();
		assertFalse(popup.isShowing());
		assertEquals(4, prefs().getInt("brushType", -1));
		// Brush 4 leaves no mask filter on the pencil, and choosing any brush makes the pencil the
		// current paint.
		assertNull(PicPaint.pencilPaint.getMaskFilter());
		assertEquals(PicPaint.pencilPaint, PicPaint.currentPaint);
	}

	@Test
	public void colourDialogStoresTheColourOnOkAndMovesTheHighlightBackOnCancel() throws Exception {
		PicPaint paint = openWide();
		tap(paint, R.id.colorpicker);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The custom view's first child is the picker's layout: child 0 is the swatch, and
		// children 1 to 3 are the red, green and blue sliders.
		ViewGroup sliders = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
		assertEquals(0xEA, ((SeekBar) sliders.getChildAt(1)).getProgress()); // starts at the current red
		((SeekBar) sliders.getChildAt(1)).setProgress(0);
		((SeekBar) sliders.getChildAt(2)).setProgress(0x80);
		((SeekBar) sliders.getChildAt(3)).setProgress(0xFF);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Red 0, green 0x80 and blue 0xFF give 0xFF0080FF, fully opaque because no slider sets
		// alpha.
		assertEquals(0xFF0080FF, prefs().getInt("bgroundColor", 0));
		assertEquals(0xFF0080FF, PicPaint.pencilPaint.getColor());
		assertEquals(R.drawable.selected, highlight(paint, R.id.pencil));

		// While the picker is up, its button holds the highlight. Cancel hands the highlight back
		// to the pencil.
		tap(paint, R.id.colorpicker);
		assertEquals(R.drawable.selected, highlight(paint, R.id.colorpicker));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(R.drawable.selected, highlight(paint, R.id.pencil));
		assertEquals(0, highlight(paint, R.id.colorpicker));
	}

	@Test
	public void sizeDialogStoresSizesAndSwitchesToPencilOrEraser() throws Exception {
		PicPaint paint = openWide();
		tap(paint, R.id.strockwidth);
		Dialog sizes = ShadowDialog.getLatestDialog();
		assertTrue(sizes.isShowing());
		SeekBar pencil = (SeekBar) sizes.findViewById(R.id.pencilwidth);
		SeekBar eraser = (SeekBar) sizes.findViewById(R.id.eraserwidth);
		assertEquals(18, pencil.getProgress()); // the stored sizes less the 2 that OK adds
		assertEquals(38, eraser.getProgress());
		// Progress 30 plus 2 stores a pencil size of 32. The unmoved eraser slider at 38 stores 40
		// again.
		pencil.setProgress(30);
		sizes.findViewById(R.id.brushok).performClick();
		assertFalse(sizes.isShowing());
		assertEquals(32, prefs().getInt("psize", 0));
		assertEquals(40, prefs().getInt("esize", 0));
		assertEquals(32f, PicPaint.pencilPaint.getStrokeWidth(), 0);
		assertEquals(PicPaint.pencilPaint, PicPaint.currentPaint);

		// The test keeps the sliders found on the first opening, so it relies on the activity
		// showing the same dialog again.
		tap(paint, R.id.strockwidth);
		// Moving only the eraser slider makes the eraser current at 10 + 2 = 12 and moves the
		// highlight to it.
		eraser.setProgress(10);
		sizes.findViewById(R.id.brushok).performClick();
		assertEquals(12, prefs().getInt("esize", 0));
		assertEquals(12f, PicPaint.eraserPaint.getStrokeWidth(), 0);
		assertEquals(PicPaint.eraserPaint, PicPaint.currentPaint);
		assertEquals(R.drawable.selected, highlight(paint, R.id.eraser));

		tap(paint, R.id.strockwidth);
		sizes.findViewById(R.id.brushok).performClick(); // unmoved sliders keep the sizes
		assertEquals(32, prefs().getInt("psize", 0));
		assertEquals(12, prefs().getInt("esize", 0));

		tap(paint, R.id.strockwidth);
		sizes.findViewById(R.id.brushcancell).performClick();
		assertFalse(sizes.isShowing());
		// After the unmoved OK and this Cancel, the highlight is back on the pencil rather than on
		// the eraser chosen two steps before.
		assertEquals(R.drawable.selected, highlight(paint, R.id.pencil));
	}

	@Test
	public void eraserClearsWhereItPasses() throws Exception {
		PicPaint paint = openWide();
		drawLine();
		assertTrue(alphaAt(100, 50) > 0);
		tap(paint, R.id.eraser);
		// The eraser runs from x=80 to x=120 on y=50, so x=100 is cleared while x=160, past its
		// end, keeps the line.
		stroke(80, 50, 120, 50);
		assertEquals(0, alphaAt(100, 50));
		assertTrue(alphaAt(160, 50) > 0);
	}

	@Test
	public void binClearsTheStrokesAndKeepsThePicture() throws Exception {
		PicPaint paint = openWide();
		drawLine();
		tap(paint, R.id.recyclebin);
		// A new ARGB_8888 bitmap of the same size is fully transparent, so sameAs shows that every
		// stroke pixel was wiped.
		Bitmap empty = Bitmap.createBitmap(PicPaint.canvasBitmap.getWidth(),
				PicPaint.canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		assertTrue(empty.sameAs(PicPaint.canvasBitmap));
		// The picture lives in the layout's background, apart from the stroke bitmap, so the bin
		// leaves it in place.
		assertTrue(paint.findViewById(R.id.childLayout).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void saveWritesThePictureWithItsStrokesAndScansIt() throws Exception {
		// A plain blue brush over a yellow picture, which has no blue. The lossy JPEG is then
		// checked with thresholds: above 200 on the line, below 50 off it.
		prefs().edit().putInt("brushType", 4).putInt("bgroundColor", Color.BLUE).commit();
		PicPaint paint = openWide();
		drawLine();
		tap(paint, R.id.chartsaver);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "PicPaint").listFiles();
		assertEquals(1, saved.length);
		// Only digits, underscores and dots may stand between "PicPaint_" and ".jpg" in the saved
		// name.
		assertTrue(saved[0].getName().matches("PicPaint_[0-9_.]+\\.jpg"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("saving to::"));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved image has the 320x160 size of the view, not the 400x200 size of the source
		// file.
		assertEquals(320, jpeg.getWidth());
		assertEquals(160, jpeg.getHeight());
		assertTrue(Color.blue(jpeg.getPixel(100, 50)) > 200);
		assertTrue(Color.blue(jpeg.getPixel(100, 120)) < 50);
	}

	@Test
	public void shareWritesThePictureAndOffersItToSend() throws Exception {
		PicPaint paint = openWide();
		tap(paint, R.id.share);
		// Sharing writes to this fixed path in the same PicPaint folder that saving uses.
		File shared = new File(Environment.getExternalStorageDirectory(), "PicPaint/SharedPicture.jpg");
		assertEquals(320, BitmapFactory.decodeFile(shared.getPath()).getWidth());
		Intent chooser = shadowOf(paint).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void freeAppsOpensThePublisherSearch() throws Exception {
		PicPaint paint = openWide();
		tap(paint, R.id.free_apps);
		Intent search = shadowOf(paint).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertTrue(search.getDataString().startsWith("market://search?q=pub:"));
	}

	@Test
	public void menuKeyTogglesTheControls() throws Exception {
		PicPaint paint = openWide();
		View controls = paint.findViewById(R.id.paintzone);
		// The three presses show that each press flips paintzone between VISIBLE and GONE, and the
		// first press makes it visible.
		pressMenu(paint);
		assertEquals(View.VISIBLE, controls.getVisibility());
		pressMenu(paint);
		assertEquals(View.GONE, controls.getVisibility());
		pressMenu(paint);
		assertEquals(View.VISIBLE, controls.getVisibility());
	}

	private static void pressMenu(PicPaint paint) {
		View decor = paint.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The key goes down then up through the decor view, as a real press does. Then the looper
		// runs anything the key posted.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void interstitialShowsEveryEighthClickWhileLoaded() throws Exception {
		PicPaint paint = openWide();
		InterstitialAd ad = paint.interstitialAd;
		tap(paint, R.id.recyclebin);
		idle();
		// The activity's ad was loaded at start, and InterstitialAd's show unloads it at once, so
		// "not loaded" here means it was shown.
		assertFalse(ad.isLoaded()); // shown at click 0
		tap(paint, R.id.recyclebin); // none loaded: the count stays
		assertEquals(1, paint.clickCount);

		ad.loadAd(new AdRequest.Builder().build());
		// Taps at counts 1 to 7 are not multiples of 8, so the ad stays loaded and the count
		// reaches 8. The next tap, at 8, shows it.
		for (int click = 1; click < 8; click++) {
			tap(paint, R.id.recyclebin);
		}
		idle();
		assertTrue(ad.isLoaded());
		tap(paint, R.id.recyclebin);
		idle();
		assertFalse(ad.isLoaded());
	}

	@Test
	public void storedColourBrushAndSizesAreRestored() throws Exception {
		prefs().edit().putInt("bgroundColor", Color.GREEN).putInt("brushType", 2)
				.putInt("psize", 30).putInt("esize", 12).commit();
		openWide();
		assertEquals(Color.GREEN, PicPaint.pencilPaint.getColor());
		// Brush type 2 puts a blur mask filter on the pencil, unlike the plain brush 4.
		assertTrue(PicPaint.pencilPaint.getMaskFilter() instanceof BlurMaskFilter);
		assertEquals(30f, PicPaint.pencilPaint.getStrokeWidth(), 0);
		assertEquals(12f, PicPaint.eraserPaint.getStrokeWidth(), 0);
	}
}
