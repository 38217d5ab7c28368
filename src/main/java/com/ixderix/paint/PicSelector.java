/*
 * Start screen that lets the user pick a gallery image (request 1) or take a camera photo (request
 * 0) and passes its path to PicPaint in the "image" extra once the extension looks like an image.
 * The camera writes to photoUri, which is also kept in the saved state so onActivityResult can
 * find the file. A banner is loaded on create, and a loaded interstitial is posted 100 ms after
 * picking a photo or pressing back. Back with a network shows the rate or exit dialog; without one
 * it finishes.
 */
package com.ixderix.paint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class PicSelector extends Activity {
	private final String storageName = "KIDSPAINTAPPSTORAGE";
	/**
	 * Static, so the camera target path survives a recreation of this activity while the process
	 * lives. It is also kept in the saved state, for a process killed while the camera is open.
	 */
	protected static Uri photoUri = null;
	InterstitialAd interstitialAd = null;
	private Handler handler = null;
	private Runnable adDelayRunnable = null;

	/**
	 * Each call sends a new default request; isLoaded turns true only after a load completes.
	 */
	final void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * When no ad is loaded this does nothing and doesn't retry.
	 */
	private void showInterstitialIfReady() {
		if (interstitialAd.isLoaded()) {
			handler.postDelayed(adDelayRunnable, 100);
		}
	}

	final AdView getSelectorBannerAd() {
		return (AdView) findViewById(R.id.displayad1);
	}

	/**
	 * Only mobile and Wi-Fi are checked; getNetworkInfo gives null for a type the device lacks,
	 * which counts as not connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeMobileNetwork = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo activeWifiNetwork = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (activeMobileNetwork != null && activeMobileNetwork
				.isConnected())
				|| (activeWifiNetwork != null && activeWifiNetwork
						.isConnected());
	}

	public String getRealPathFromUri(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery leaves the cursor's lifecycle to the activity.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		// Reads the file path from the first row only. Without the column or a row, there is none.
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);

	}

	public void showExitDialog() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle("Exit Prompt");
		alertBuilder.setMessage("Do you want to try out our free apps ?");
		alertBuilder.setPositiveButton("Yes", new ExitYesListener(this));
		alertBuilder.setNegativeButton("Exit", new ExitNoListener(this));
		alertBuilder.show();
	}

	public void showRateDialog() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle("Rate Tab");
		alertBuilder
				.setMessage("If you enjoy this app,please help rate.Thanks :)");
		alertBuilder
				.setPositiveButton("Like it !", new RateYesListener(this));
		alertBuilder.setNegativeButton("Not Now", new RateNoListener(this));
		alertBuilder.show();
	}

	public void newPhoto(View v) {
		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
		// File named by the current millisecond count in the external storage root. With
		// EXTRA_OUTPUT the camera writes there, so the result is read from photoUri rather than
		// from the returned intent.
		photoUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), String.valueOf(System
				.currentTimeMillis())
				+ ".jpg"));
		i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(i, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches accept extensions in all-lowercase or all-uppercase only; a mixed-case one
		// such as ".Jpg" gets the toast. A gallery path of null ends the handling silently.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String picturePath = getRealPathFromUri(data.getData());
				if (picturePath != null) {
					if (picturePath.endsWith(".jpeg")
							|| picturePath.endsWith(".jpg")
							|| picturePath.endsWith(".png")
							|| picturePath.endsWith(".bmp")
							|| picturePath.endsWith(".JPEG")
							|| picturePath.endsWith(".JPG")
							|| picturePath.endsWith(".PNG")
							|| picturePath.endsWith(".BMP")) {
						Intent paintIntent = new Intent(this, PicPaint.class);
						paintIntent.putExtra("image", picturePath);
						startActivity(paintIntent);
					} else {
						Toast.makeText(this, "File format not supported",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (requestCode == 0) {
				// The path built in newPhoto always ends in ".jpg", so this check passes for
				// camera shots.
				String cameraImagePath = photoUri.getPath();
				if (cameraImagePath != null) {
					if (cameraImagePath.endsWith(".jpeg")
							|| cameraImagePath.endsWith(".jpg")
							|| cameraImagePath.endsWith(".png")
							|| cameraImagePath.endsWith(".bmp")
							|| cameraImagePath.endsWith(".JPEG")
							|| cameraImagePath.endsWith(".JPG")
							|| cameraImagePath.endsWith(".PNG")
							|| cameraImagePath.endsWith(".BMP")) {
						Intent paintIntent = new Intent(this, PicPaint.class);
						paintIntent.putExtra("image", cameraImagePath);
						startActivity(paintIntent);
					} else {
						Toast.makeText(this, "File format not supported",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target after the process was killed while the camera was open.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}

		setContentView(R.layout.imagepicker);
		getSelectorBannerAd().loadAd(new AdRequest.Builder().build());
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new SelectorAdListener(this));
        loadInterstitial();
        handler = new Handler(Looper.getMainLooper());
        adDelayRunnable = new SelectorAdDelayTask(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (isNetworkAvailable()) {
				showInterstitialIfReady();
				SharedPreferences pref = getApplicationContext()
						.getSharedPreferences(storageName, MODE_PRIVATE);
				// Until "rated" is true, back shows the rate dialog instead of the exit dialog.
				if (pref.getBoolean("rated", false)) {
					showExitDialog();
				} else {
					showRateDialog();
				}
			} else {
				finish();
			}
			return true; // handled, so the key-up doesn't finish the activity under the dialog
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getSelectorBannerAd().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSelectorBannerAd().resume();
	}

	public void selectPhoto(View v) {
		showInterstitialIfReady();
		// Request code 1 matches the gallery branch of onActivityResult; EXTRA_LOCAL_ONLY, from
		// Honeycomb on, asks for images already on the device.
		Intent i = new Intent("android.intent.action.PICK",
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setType("image/*");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		}
		startActivityForResult(Intent.createChooser(i, "Select Picture"), 1);
		// Checked again after the chooser starts, in case the ad finished loading meanwhile.
		showInterstitialIfReady();
	}
}
