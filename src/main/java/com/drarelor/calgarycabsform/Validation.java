/*
 * Both checks clear the field's old error first, so each call leaves either no error or the one it
 * has just found.
 */
package com.drarelor.calgarycabsform;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Field checks that show their result as the field's error.
 */
public class Validation {
	private static final String REQUIRED_MSG = "This Field is Required..";

	// Clears the field's error; a required field must then have text that matches regex, else
	// errMsg is shown. A field that is not required is only cleared.
	public static boolean isValid(EditText editText, String regex, String errMsg, boolean required) {
		String text = editText.getText().toString().trim();
		editText.setError(null);
		if (required && !hasText(editText)) {
			return false;
		}
		// The pattern must match the whole of the trimmed text, so " 1234 " passes [0-9]{4} but
		// 12a4 does not.
		if (required && !Pattern.matches(regex, text)) {
			editText.setError(errMsg);
			return false;
		}
		return true;
	}

	// An empty (or blank) field gets the required error.
	public static boolean hasText(EditText editText) {
		String text = editText.getText().toString().trim();
		editText.setError(null);
		if (text.length() == 0) {
			editText.setError(REQUIRED_MSG);
			return false;
		}
		return true;
	}
}
