/*
 * Drives the PicSelector launcher activity under Robolectric: its Gallery and Camera buttons, the
 * picture results that open PicPaint, and what the back key does. Each test reaches the activity
 * through the package's launch intent, so it also checks that PicSelector is the launcher. A
 * MediaProvider registered under the "media" authority hands out numbered content URIs for file
 * paths and answers their _data column, so both a gallery pick and the camera's output URI lead
 * back to files. Ads are InterstitialAd objects that load at once and close as soon as they are
 * shown; CountingAd counts the shows.
 */
package com.ixderix.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicSelectorTest {

	/**
	 * The media provider: it scans a file into a content URI, as Android asks it to for the
	 * camera's file, and answers the _data path of each URI that it gave.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static, so a URI handed out in one call can still be resolved later. A path's index in
		 * this list is its URI's last segment, and nothing here clears the list.
		 */
		static final List<String> paths = new ArrayList<String>();

		static Uri add(String path) {
			paths.add(path);
			// The n-th path added gets ".../media/n"; for example, the first gets ".../0", which
			// query parses back to list index 0.
			return Uri.parse("content://media/external/images/media/" + (paths.size() - 1));
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * The method name is ignored and the second argument is taken as the path. Every call
		 * returns a new URI for that path under EXTRA_STREAM.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(path));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// Projection, selection and order are ignored, and one row with the stored path comes
			// back. A last segment that is not a number, or an index never handed out, throws
			// instead.
			cursor.addRow(new Object[] { paths.get(Integer.parseInt(uri.getLastPathSegment())) });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The ad stand-in, counting what the app shows. */
	static class CountingAd extends InterstitialAd {
		int shown;

		CountingAd(Context context) {
			super(context);
		}

		@Override
		public void show() {
			// Counting happens before InterstitialAd's show closes the ad and calls the listener,
			// so shown is already raised when the listener runs.
			shown++;
			super.show();
		}
	}

	private static PicSelector launch() {
		return launching().get();
	}

	private static ActivityController<PicSelector> launching() {
		// The provider is registered before the activity starts, so every media URI the activity
		// asks about is answered here.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixderix.paint");
		assertEquals(PicSelector.class.getName(), launch.getComponent().getClassName());
		// Returns the controller rather than the activity so that the camera test can save
		// instance state from it.
		return Robolectric.buildActivity(PicSelector.class, launch).setup();
	}

	private static IntentForResult startedForResult(Activity activity) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Clears the queue so that later checks see only what is started after this point.
		shadowOf(activity).clearNextStartedActivities();
		return started;
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Runs the button's handler, then whatever the handler posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Button button(Activity activity, int index) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Relies on the content being one layout whose children are the buttons in order: 0 is
		// Gallery and 1 is Camera.
		return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
	}

	private static void assertStarted(Activity activity, Class<?> expected, String image) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		assertEquals(image, started.getStringExtra("image"));
	}

	private static AlertDialog pressBack(PicSelector selector) {
		selector.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		selector.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Returns the latest alert dialog in the whole process, which is an earlier activity's
		// dialog if this press showed none. The offline check relies on that.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startShowsGalleryCameraAndBanner() {
		PicSelector selector = launch();
		assertEquals("Gallery", button(selector, 0).getText().toString());
		assertEquals("Camera", button(selector, 1).getText().toString());
		assertTrue(selector.findViewById(R.id.displayad1) instanceof AdView);
	}

	@Test
	public void galleryOpensAPictureAndRejectsOtherFormats() throws Exception {
		PicSelector selector = launch();
		button(selector, 0).performClick();
		IntentForResult chooser = startedForResult(selector);
		// The gallery chooser uses request code 1, and the camera uses 0.
		assertEquals(1, chooser.requestCode);
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		// A file with an upper-case ".JPG" name is still opened as a picture.
		String picture = PicPaintTest.writeImage("gallery.JPG", 40, 20);
		Intent picked = new Intent().setData(MediaProvider.add(picture));
		// The result is matched to the chooser intent that was started, and the picked URI
		// resolves through MediaProvider to the file's path.
		shadowOf(selector).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
		assertStarted(selector, PicPaint.class, picture);

		// A .gif path resolves the same way but is refused with a toast, and nothing is started.
		picked.setData(MediaProvider.add(PicPaintTest.writeImage("moving.gif", 40, 20)));
		shadowOf(selector).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
		assertNull(shadowOf(selector).getNextStartedActivity());
		assertEquals("File format not supported", ShadowToast.getTextOfLatestToast());

		picked.setData(Uri.parse("content://cloud/photos/1")); // no provider answers: no cursor
		shadowOf(selector).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
		assertNull(shadowOf(selector).getNextStartedActivity());
	}

	@Test
	public void cameraPhotoOpensInTheEditor() throws Exception {
		ActivityController<PicSelector> started = launching();
		PicSelector selector = started.get();
		button(selector, 1).performClick();
		IntentForResult capture = startedForResult(selector);
		assertEquals(0, capture.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output URI came from MediaProvider, so its index gives the file the activity chose.
		// That file must sit directly in the external storage root.
		File photo = new File(MediaProvider.paths.get(Integer.parseInt(output.getLastPathSegment())));
		assertEquals(Environment.getExternalStorageDirectory(), photo.getParentFile());

		PicPaintTest.writeImage(photo.getName(), 40, 20); // what the camera app does
		// The camera returns no data intent, so the activity opens the file it asked the camera to
		// write.
		shadowOf(selector).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertStarted(selector, PicPaint.class, photo.getPath());

		Bundle state = new Bundle(); // the process is killed while the camera is open
		started.saveInstanceState(state);
		// With the static cleared, the restored activity can only find the photo's URI in the
		// saved state.
		PicSelector.photoUri = null;
		PicSelector restored = Robolectric.buildActivity(PicSelector.class).setup(state).get();
		shadowOf(restored).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertStarted(restored, PicPaint.class, photo.getPath());
	}

	@Test
	public void backKeyShowsAdAndRateDialogOnlineAndFinishesOffline() {
		PicSelector selector = launch();
		CountingAd ad = new CountingAd(selector);
		ad.setAdListener(new SelectorAdListener(selector));
		// Swapped in after setup, so this counting ad, with the app's own SelectorAdListener,
		// replaces the one made at start.
		selector.interstitialAd = ad;
		selector.loadInterstitial();
		AlertDialog rate = pressBack(selector);
		assertEquals("Rate Tab", shadowOf(rate).getTitle());
		assertTrue(rate.isShowing());
		// Back shows the rate dialog straight away, but the ad only after the main looper runs 100
		// ms of posted work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, ad.shown);
		assertTrue(ad.isLoaded()); // the next one was loaded when it closed
		assertFalse(selector.isFinishing());

		PicSelector offline = launch();
		// With no info for the mobile network, the activity treats itself as offline.
		shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// The latest dialog is still the first activity's rate dialog, so going back while offline
		// showed no dialog and only finished the activity.
		assertEquals(rate, pressBack(offline));
		assertTrue(offline.isFinishing());
	}

	@Test
	public void rateDialogStoresRatedAndOpensStoreOnlyOnLikeIt() {
		PicSelector declined = launch();
		click(pressBack(declined), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(declined.isFinishing());
		assertNull(shadowOf(declined).getNextStartedActivity());
		SharedPreferences prefs = declined.getSharedPreferences("KIDSPAINTAPPSTORAGE", 0);
		// Declining finishes the activity without storing "rated". The exit test shows that a
		// stored "rated" is what swaps the rate dialog for the exit prompt.
		assertFalse(prefs.contains("rated"));

		PicSelector liked = launch();
		click(pressBack(liked), AlertDialog.BUTTON_POSITIVE);
		// prefs was taken from the first activity, but it shares the file, so it sees the second
		// activity's write.
		assertTrue(prefs.getBoolean("rated", false));
		Intent store = shadowOf(liked).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ixderix.paint", store.getDataString());
		assertTrue(liked.isFinishing());
	}

	@Test
	public void exitDialogOpensPublisherSearchOnYesAndFinishesEitherWay() {
		// With "rated" already stored, back shows the exit prompt instead of the rate dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences("KIDSPAINTAPPSTORAGE", 0).edit()
				.putBoolean("rated", true).commit();
		PicSelector yes = launch();
		AlertDialog prompt = pressBack(yes);
		assertEquals("Exit Prompt", shadowOf(prompt).getTitle());
		click(prompt, AlertDialog.BUTTON_POSITIVE);
		Intent search = shadowOf(yes).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertTrue(search.getDataString().startsWith("market://search?q=pub:"));
		assertTrue(yes.isFinishing());

		PicSelector exit = launch();
		click(pressBack(exit), AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(exit).getNextStartedActivity());
		assertTrue(exit.isFinishing());
	}
}
