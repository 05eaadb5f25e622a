/*
 * Robolectric tests of the three image buttons. takeImage grants both permissions, taps the
 * button, picks camera or folder in the prompt dialog and then plays the other app by answering
 * the intent the form started. For the camera it writes a real JPEG to the path the form put in
 * EXTRA_OUTPUT and returns no data; for the gallery it returns a file Uri as the result data. The
 * tests check the preview, the button label and the encoded fields that MainActivity fills, and
 * run ExifUtil on a saved file.
 */
package com.drarelor.calgarycabsform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Photo, licence and TDL from the camera and the gallery, which the test plays. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

	/**
	 * Writes a blank ARGB image as a JPEG at quality 90 into a temp file, so ExifInterface and the
	 * decoder have a real file to read; the file is not deleted.
	 */
	static File jpeg(int width, int height) throws IOException {
		File file = File.createTempFile("image", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Taps the image button, then the prompt's camera or folder, and answers as that app would. */
	static void takeImage(MainActivity activity, int buttonId, boolean camera) throws IOException {
		// Granted before the tap, so the form shows its camera-or-folder prompt instead of asking
		// for permissions, as the first test shows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.findViewById(buttonId).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.getWindow().findViewById(camera ? R.id.camera : R.id.folder).performClick();
		// The form must have started an activity for result; this intent is handed back with the
		// answer so the result reaches the request it belongs to.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent result = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
			File output = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			// The camera app's part: the image is moved to the place the form named, and the
			// result intent stays null.
			assertTrue(jpeg(64, 48).renameTo(output));
		} else {
			assertEquals(Intent.ACTION_PICK, request.getAction());
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
			result = new Intent().setData(Uri.fromFile(jpeg(64, 48)));
		}
		// For the camera the data is null, so the form has to read the file it named itself.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
	}

	@Test
	public void withoutPermissionsTheSystemRequestIsRaisedInstead() {
		MainActivity activity = FormTest.form();
		activity.findViewById(R.id.btn_Photo).performClick();
		assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void photoFromTheCamera() throws IOException {
		MainActivity activity = FormTest.form();
		takeImage(activity, R.id.btn_Photo, true);
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.image_Photo).getVisibility());
		assertEquals("Change Photo", ((Button) activity.findViewById(R.id.btn_Photo)).getText().toString());
		assertEquals("p", ((EditText) activity.findViewById(R.id.edittext_Img_photo)).getText().toString());
		// A JPEG data URL, the shape that FormServer.imageBytes decodes after its base64, marker.
		assertTrue(activity.encoded_photo.startsWith("data:image/jpeg;base64,"));
	}

	@Test
	public void licenceFromTheGalleryAndTdlFromTheCamera() throws IOException {
		MainActivity activity = FormTest.form();
		// Two buttons and both sources in one activity, so each result must land in its own
		// preview, label and encoded field.
		takeImage(activity, R.id.btn_Licence, false);
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.image_Licence).getVisibility());
		assertEquals("Change Licence", ((Button) activity.findViewById(R.id.btn_Licence)).getText().toString());
		takeImage(activity, R.id.btn_TDL, true);
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.image_TDL).getVisibility());
		assertEquals("Change TDL", ((Button) activity.findViewById(R.id.btn_TDL)).getText().toString());
		assertTrue(activity.encoded_licence.startsWith("data:image/jpeg;base64,"));
		assertTrue(activity.encoded_tdl.startsWith("data:image/jpeg;base64,"));
	}

	@Test
	public void exifOrientationTurnsTheBitmap() throws IOException {
		File file = jpeg(40, 30);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// A fresh JPEG has no orientation tag, so rotateBitmap returns the bitmap it was given.
		assertEquals(bitmap, ExifUtil.rotateBitmap(file.getPath(), bitmap));

		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		// saveAttributes rewrites the file in place; turning 90 degrees then swaps the sides, so
		// 40x30 comes back 30x40.
		exif.saveAttributes();
		Bitmap turned = ExifUtil.rotateBitmap(file.getPath(), bitmap);
		assertEquals(30, turned.getWidth());
		assertEquals(40, turned.getHeight());
	}
}
