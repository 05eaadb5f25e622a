/*
 * One static Dialog is shared by every caller, so at most one error popup is open at a time,
 * across all screens.
 */
package com.drarelor.calgarycabsform;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The error popup that the screens share.
 */
public class Utility {
	static private Dialog errorMessagePopup;

	// Shows messageToDisplay in the error_message_dailog_box popup; its OK only closes it. While one
	// is showing, later calls return without showing their message.
	public static void initErrorMessagePopupWindow(final Activity context, String messageToDisplay) {
		try {
			if (errorMessagePopup != null && errorMessagePopup.isShowing()) {
				return;
			}
			// A new Dialog is built for each message and the field then points to it, so the OK
			// listener below always dismisses the popup that is showing.
			errorMessagePopup = new Dialog(context);
			errorMessagePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
			errorMessagePopup.setContentView(R.layout.error_message_dailog_box);
			TextView idTvDialogMsg = errorMessagePopup.findViewById(R.id.idTvDialogMsg);
			idTvDialogMsg.setText(messageToDisplay);
			Button idBtnObj = errorMessagePopup.findViewById(R.id.btnOk);
			idBtnObj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					errorMessagePopup.dismiss();
				}
			});
			errorMessagePopup.show();
		} catch (Exception e) {
			// Any exception while building or showing the popup is printed and swallowed, so
			// callers never see it.
			e.printStackTrace();
		}
	}
}
