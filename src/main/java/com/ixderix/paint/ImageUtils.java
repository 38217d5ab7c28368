package com.ixderix.paint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Static helpers. targetWidth and targetHeight are shared static state: computeTargetSize writes
 * them and loadScaledBitmap reads them straight after, so those two calls must stay in that order.
 */
public class ImageUtils extends Activity {
	private static int targetWidth;
	private static int targetHeight;

	/**
	 * Returns the rotation given by the EXIF orientation of the picture.
	 * 
	 * @param imagePath path to the image we want to know its rotation
	 * @return the rotation in degrees, 0 if none or if the file can't be read
	 */
	protected static float getExifRotation(String imagePath) {
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			// A missing orientation tag defaults to the normal orientation, which yields 0.
			int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (rotation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_NORMAL:
				return 0;
			// Mirrored and transposed orientations also yield 0, so only pure rotations are
			// applied.
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0f;
		}
	}

	// Loads the picture fitted to the given size and turned by its EXIF rotation
	protected static Bitmap loadScaledBitmap(String path, int screenSize) {
		if (path != null) {
			float rotation = getExifRotation(path);
			// This must run before decodeBitmap because it fills targetWidth and targetHeight.
			computeTargetSize(path, screenSize);
			return decodeBitmap(path, targetWidth, targetHeight, rotation);
		} else {
			return null;
		}
	}
	
	/**
	 * The bounds are read first, then the image is decoded at a power-of-two sample size. It is
	 * then scaled to exactly width x height and rotated. Returns null if the file is missing or
	 * can't be decoded.
	 */
	protected static Bitmap decodeBitmap(String imagePath, int width, int height, float rotation){
		Bitmap sampledBitmap;
		Bitmap scaledBitmap;
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream stream = new FileInputStream(imagePath);
			BitmapFactory.decodeStream(stream, null,
					options);
			stream.close();
			int sWidth = options.outWidth;
			int sHeight = options.outHeight;

			// halve the sample size until the width is close to the target
			int sampleSize = 1;
			// For example, 4000 wide with a target of 480 gives 2000, 1000 and then 500, so the
			// sample size is 8. It stops there because 250 is not above 480.
			while (sWidth / 2 > width) {
				sWidth /= 2;
				sHeight /= 2;
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = sampleSize;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			stream = new FileInputStream(imagePath);
			sampledBitmap = BitmapFactory.decodeStream(stream,
					null, options);
			stream.close();
			if (sampledBitmap == null) {
				return null; // not a picture that can be decoded
			}

			Matrix matrix = new Matrix();
			// The scale uses the halved estimates sWidth and sHeight, not the decoded bitmap's own
			// size.
			matrix.postScale((float) width / sWidth, (float) height / sHeight);
			//and rotate it if there is an EXIF.Orientation
			matrix.postRotate(rotation);

			// Rotation is applied after scaling, so 90 or 270 swaps the output width and height.
			scaledBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0,
					sampledBitmap.getWidth(), sampledBitmap.getHeight(), matrix, true);
		} catch (IOException e) {

			scaledBitmap = null;
		}
		return scaledBitmap;	
	}
	
	/**
	 * folderPath is appended to the external storage root as is, so it needs a leading separator.
	 * The photo is recycled after writing. Returns null on any exception.
	 */
	protected static String saveImage(Bitmap photo, String folderPath,
			String imagePrefix, Context context) {
		
		Calendar c = Calendar.getInstance();
		String path = null;
		try {
			String root = Environment.getExternalStorageDirectory().toString();
			folderPath = root + folderPath;

			Toast toast = Toast.makeText(context, "saving to::"+folderPath, Toast.LENGTH_SHORT);
			toast.show();
			
			// Create the folder in the SD card if it doesn't exist
			File folder = new File(folderPath);
			if (folder.isDirectory() == false) {
				folder.mkdirs();
			}
			// Create a unique file for this picture in the folder
			// Generate filename based on the current date and time
			File newFile = new File(folderPath + "",
					imagePrefix + c.get(Calendar.YEAR) + c.get(Calendar.MONTH)
							+ "1" + c.get(Calendar.DAY_OF_MONTH) + "_"
							+ c.get(Calendar.HOUR) + "." + c.get(Calendar.MINUTE)
							+ "." + c.get(Calendar.SECOND) + "."
							+ c.get(Calendar.MILLISECOND) + ".jpg");

			FileOutputStream newFOS = new FileOutputStream(
					newFile.getAbsolutePath());
			photo.compress(Bitmap.CompressFormat.JPEG, 100, newFOS);
			newFOS.flush();
			newFOS.close();
			// After this point the caller must not draw or reuse photo.
			if (photo != null && !photo.isRecycled()) {
				photo.recycle();
				System.gc();
			}

			path = newFile.getAbsolutePath();
		} catch (Exception e) {
		}
		return path;
	}

	/**
	 * Fits the longer side to screenSize and keeps the aspect ratio. For example, 3000x2000 at 800
	 * gives aspect 1.5 and a target of 800x533. A square image takes the else branch. The bounds
	 * are the stored pixels, before any EXIF rotation.
	 */
	protected static void computeTargetSize(String imagePath, float screenSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		float aspect = (float) options.outWidth / options.outHeight;
		float h;
		float w;
		if (aspect > 1) {
			w = screenSize;
			h = w / aspect;
		} else {
			h = screenSize;
			w = h * aspect;
		}
		targetWidth = (int) w;
		targetHeight = (int) h;
	}
	
	/**
	 * Scanning runs asynchronously, and its result is ignored by the listener.
	 */
	protected static void scanFile(String newFile, Context context){
		ScanCompletedListener listener = new ScanCompletedListener();
		MediaScannerConnection.scanFile(context, new String[]{newFile}, null, listener);
	}

	/**
	 * Writes to the fixed name fileName, replacing any earlier file. The shared URI joins
	 * folderPath and fileName directly, so folderPath must end with a separator for the URI to name
	 * the written file.
	 */
	protected static String shareImage(Bitmap photo, String folderPath,
			String fileName, Context context) {
		
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		FileOutputStream newFOS;
		String path = null;
		String root = Environment.getExternalStorageDirectory().toString();
		folderPath = root + folderPath;
		// Create the folder in the SD card if it doesn't exist
		File folder = new File(folderPath);
		if (folder.isDirectory() == false) {
			folder.mkdirs();
		}
		File newFile = new File(folderPath + "", fileName);
		try {
			// Open newFile path on the SD card for writing, and get a
			// FileOutputStream to it
			newFOS = new FileOutputStream(newFile.getAbsolutePath()
					.toString());
			photo.compress(Bitmap.CompressFormat.JPEG, 100, newFOS);
			newFOS.flush();
			newFOS.close();

			if (photo != null && !photo.isRecycled()) {
				photo.recycle();
				System.gc();
			}

			// Grab a URI to the stored JPG file you just wrote to the SD card
			share.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + folderPath + fileName));
			// The chooser opens only after the JPEG was written without an exception.
			context.startActivity(Intent.createChooser(share, "Share Image"));
			path = newFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
