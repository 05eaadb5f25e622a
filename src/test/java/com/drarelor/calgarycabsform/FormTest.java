/*
 * Robolectric tests that drive MainActivity and Login in-process through their views. form() marks
 * the user as logged in through the same mylogin preferences that Login reads and writes, so the
 * form opens without a server. type appends one character at a time and backspace deletes from the
 * end, so each keystroke fires the field's text watchers as a user's would. Each test then checks
 * the field text, errors and activity fields that the form sets.
 */
package com.drarelor.calgarycabsform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the form does on its own: start, user type, typing aids, reset. */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

	/**
	 * The three keys are the ones Login stores on success; commit writes them before setupActivity
	 * runs onCreate.
	 */
	static MainActivity form() {
		RuntimeEnvironment.getApplication().getSharedPreferences("mylogin", Context.MODE_PRIVATE).edit()
				.putString("uid", "1").putString("key", "k").putBoolean("loggedin", true).commit();
		return Robolectric.setupActivity(MainActivity.class);
	}

	/**
	 * One append per character makes every formatter see single insertions in typing order rather
	 * than one pasted string.
	 */
	static void type(EditText editText, String text) {
		for (char c : text.toCharArray()) {
			editText.append(String.valueOf(c));
		}
	}

	static void backspace(EditText editText, int times) {
		for (int i = 0; i < times; i++) {
			// Removes the last character each time, wherever the cursor is.
			editText.getText().delete(editText.length() - 1, editText.length());
		}
	}

	@Test
	public void launcherOpensLoginOrTheFormWhenLoggedIn() {
		// With no loggedin flag stored, the login screen stays open and starts nothing.
		Login login = Robolectric.setupActivity(Login.class);
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		RuntimeEnvironment.getApplication().getSharedPreferences("mylogin", Context.MODE_PRIVATE).edit()
				.putBoolean("loggedin", true).commit();
		Login again = Robolectric.setupActivity(Login.class);
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void phoneIsFormattedWhileTypingAndDeleting() {
		MainActivity activity = form();
		EditText phone = activity.findViewById(R.id.et_Phone);
		type(phone, "4035550123");
		assertEquals("(403) 555-0123", phone.getText().toString());
		// The eleventh digit is cut off by the formatter, so the text stays the same.
		type(phone, "9");
		assertEquals("(403) 555-0123", phone.getText().toString());
		// the dash goes with the digit after it
		backspace(phone, 4);
		assertEquals("(403) 555", phone.getText().toString());
		// Deleting the 5 leaves "(403) ", whose digits 403 are rebuilt as "(403", so the ") " goes
		// as well.
		backspace(phone, 3);
		assertEquals("(403", phone.getText().toString());
	}

	@Test
	public void birthdateGetsSlashesWhileTypingAndNoneWhileDeleting() {
		EditText birthdate = form().findViewById(R.id.et_Birthdate);
		type(birthdate, "12051990");
		assertEquals("12/05/1990", birthdate.getText().toString());
		// Five deletes remove 1990 and then the slash, one character each; two more leave 12/, so
		// the slash typed after the month stays, unlike the phone field's separators.
		backspace(birthdate, 5);
		assertEquals("12/05", birthdate.getText().toString());
		backspace(birthdate, 2);
		assertEquals("12/", birthdate.getText().toString());
	}

	@Test
	public void driverIdIsFilledFromTheDdlAndClearedWhenItChanges() {
		MainActivity activity = form();
		EditText ddl = activity.findViewById(R.id.et_DDL);
		EditText driverId = activity.findViewById(R.id.et_DriverId);
		// Typing adds a dash after the sixth character; moving focus to the driver ID is expected
		// to fill it with the DDL from its fourth character on, without the dash.
		type(ddl, "ABC123456");
		assertEquals("ABC123-456", ddl.getText().toString());
		driverId.requestFocus();
		assertEquals("123456", driverId.getText().toString());
		ddl.requestFocus();
		// Any edit to the DDL is expected to empty the driver ID, even one that keeps most of it.
		backspace(ddl, 1);
		assertEquals("", driverId.getText().toString());

		// a DDL shorter than three characters leaves the driver ID as it is
		ddl.setText("AB");
		driverId.setText("999");
		driverId.requestFocus();
		assertEquals("999", driverId.getText().toString());
	}

	@Test
	public void userTypeSetsTheTypeIdAndClearsFieldErrors() {
		MainActivity activity = form();
		// The form starts as cab owner with type id 9; an empty submit then marks the fields, so
		// the radio taps below have errors to clear.
		assertEquals("9", activity.utypeId);
		activity.findViewById(R.id.btn_Submit).performClick();
		EditText name = activity.findViewById(R.id.et_Name);
		EditText cabNo = activity.findViewById(R.id.et_CabNo);
		assertEquals("This Field is Required..", name.getError().toString());
		// An empty cab number gets its four-digit message, not the required message that an empty
		// name gets.
		assertEquals("Enter Cab No of 4 Digit ..", cabNo.getError().toString());

		((RadioButton) activity.findViewById(R.id.radio_Driver)).performClick();
		assertEquals("10", activity.utypeId);
		assertNull(name.getError());
		assertNull(cabNo.getError());
		((RadioButton) activity.findViewById(R.id.radio_CabOwner)).performClick();
		assertEquals("9", activity.utypeId);
	}

	@Test
	public void resetEmptiesTheForm() {
		MainActivity activity = form();
		type((EditText) activity.findViewById(R.id.et_Name), "Ann Lee");
		type((EditText) activity.findViewById(R.id.et_Phone), "4035550123");
		type((EditText) activity.findViewById(R.id.et_DDL), "ABC123456");
		// Submit first so the fields carry errors; reset must clear those as well as the text,
		// hide the photo and drop its encoded data.
		activity.findViewById(R.id.btn_Submit).performClick();
		activity.findViewById(R.id.btn_Reset).performClick();
		for (int id : new int[] {R.id.et_Name, R.id.et_Phone, R.id.et_DDL, R.id.et_DriverId, R.id.edittext_Img_photo}) {
			EditText field = activity.findViewById(id);
			assertEquals("", field.getText().toString());
			assertNull(field.getError());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.image_Photo).getVisibility());
		assertNull(activity.encoded_photo);
	}

	@Test
	public void validationRequiredAndPatternBranches() {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		assertFalse(Validation.isValid(field, "[0-9]{4}", "Four digits", true));
		assertEquals("This Field is Required..", field.getError().toString());
		field.setText("12a4");
		assertFalse(Validation.isValid(field, "[0-9]{4}", "Four digits", true));
		assertEquals("Four digits", field.getError().toString());
		field.setText(" 1234 ");
		assertTrue(Validation.isValid(field, "[0-9]{4}", "Four digits", true));
		assertNull(field.getError());
		// A field that is not required only loses its old error, whatever regex is given.
		field.setError("old");
		assertTrue(Validation.isValid(field, "", "", false));
		assertNull(field.getError());
		field.setText("   ");
		// Spaces only count as empty because hasText trims first.
		assertFalse(Validation.hasText(field));
	}

	@Test
	public void logoutFromTheMenu() {
		MainActivity activity = form();
		// clickMenuItem runs the options-menu handler; the test expects the stored flag cleared,
		// the login screen started and a toast.
		shadowOf(activity).clickMenuItem(R.id.action_logout);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("mylogin", Context.MODE_PRIVATE).getBoolean("loggedin", true));
		assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Logout Succsessfully.", ShadowToast.getTextOfLatestToast());
	}
}
