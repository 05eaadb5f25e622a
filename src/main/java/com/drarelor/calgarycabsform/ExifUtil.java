/*
 * Reads the orientation tag from the image file at src and applies it to a bitmap already decoded
 * from that file, building one Matrix per case. The mirrored cases combine a rotation with a
 * postScale, so the mirror is applied after the turn.
 */
package com.drarelor.calgarycabsform;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * Turns a decoded image upright by the EXIF orientation of the file it came from.
 */
public class ExifUtil {

	// Returns bitmap turned and/or flipped as the file's EXIF orientation says; an unreadable file
	// or orientation 1 returns bitmap itself.
	public static Bitmap rotateBitmap(String src, Bitmap bitmap) {
		int orientation;
		try {
			orientation = new ExifInterface(src).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			Log.v("log_tag", "Could not read EXIF of " + src + ": " + e);
			return bitmap;
		}

		Matrix matrix = new Matrix();
		switch (orientation) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.setScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.setScale(1, -1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.setRotate(90);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.setRotate(-90);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(-90);
				break;
			default:
				return bitmap;
		}
		// createBitmap draws the whole source through the matrix into a new bitmap sized to the
		// turned bounds, so a 40x30 image turned 90 degrees comes back 30x40; true asks for
		// filtered sampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
