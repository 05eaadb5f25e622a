/*
 * Collects a person's form details and up to three pictures, then posts them to the server
 * configured in Config.BASE_URL. onCreate reads the stored uid and key from the "mylogin"
 * preferences and wires every listener. Each picture button checks permissions, then offers camera
 * capture (request codes 110, 120, 130) or a gallery pick (115, 125, 135). onActivityResult
 * decodes the chosen file, shows a preview and keeps a Base64 JPEG data URI in a field. Submit
 * validates the fields, reads them into shared String fields and posts them through submitSlip,
 * while a cab number is checked against the cab endpoint when its field loses focus.
 */
package com.drarelor.calgarycabsform;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in package-private fields that listeners, request callbacks and
 * onActivityResult read and write, so the order of user actions decides what gets sent.
 */
public class MainActivity extends AppCompatActivity {
	TextView  tv_driverId, tv_phone, tv_email, tv_name, tv_b_day,
			 tv_cabno, tv_tdl, tv_ddl , tv;
	
	EditText et_driverId, et_phone, et_email, et_name,et_b_day,
			 et_tdl, et_ddl, et_Img_photo, et_Img_licence,et_Img_tdl, et_cabno;

	Button btn_submit, btn_photo, btn_reset,  btn_licence, btn_tdl;

	ImageView img_photo, img_licence, img_tdl;

	private static final String TAG = "tag";
	/**
	 * Set by the three capture methods just before the camera starts; the camera app writes the
	 * full-size picture to this file Uri.
	 */
	Uri outPutfileUri;
	File file;
	File folder;
	RadioGroup radioGroup;
	RadioButton radioButton;

	static private Dialog messagePopup;

	ProgressDialog progressDialog;

	/**
	 * Resource id of the checked radio button; checkValidation reads it again before every submit,
	 * so the value from onCreate only serves the first lookup.
	 */
	int selectedId = 0;
	/**
	 * Filled from views and callbacks at different times: uid and resp_key in onCreate, driverId
	 * when the id field gains focus, cabNo when the cab field loses focus or during validation,
	 * the encoded_* values after a picture is chosen, and the path fields before or after capture.
	 */
	String uid, resp_key,b_day, driverId, who, utypeId, encoded_photo,encoded_licence,
	 encoded_tdl, phone, email, photoPath, licencePath, tdlPath, name, cabNo, ddl, tdl, para;
	
	/**
	 * Added to 110, 120 or 130 to give the gallery request codes 115, 125 and 135, which
	 * onActivityResult tells apart from the camera codes.
	 */
	public static final int GET_FROM_GALLERY = 5;
	/**
	 * Request code passed to ActivityCompat.requestPermissions and compared in
	 * onRequestPermissionsResult.
	 */
	private int PERMISSION_CODE = 1;
	/**
	 * Result code of the last form post; set to -1 when the answer can't be parsed, so one that
	 * lacks a status never reuses the previous value.
	 */
	int status;

	/**
	 * Shared by every cab check, so keys from an earlier call stay in the map and are overwritten
	 * on each call.
	 */
	Map<String, String> params = new HashMap<String, String>();

	/**
	 * Names the picture being chosen ("photo", "licence" or "tdl") when a picture button is
	 * tapped; onActivityResult sets it back to null once a picture has been handled.
	 */
	String image = null;

	/**
	 * jsonObject keeps the whole answer of the last cab check whose status was 1.
	 */
	JSONObject jsonObject, jsonRow;

	/**
	 * Created on first use by either request method and stopped in onDestroy.
	 */
	RequestQueue requestQueue;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		// Both values are null if login never stored them; they are sent as the uid and key
		// parameters of every request.
		SharedPreferences sharedPreferences = getSharedPreferences("mylogin", Context.MODE_PRIVATE);
		uid = sharedPreferences.getString("uid", null);
		resp_key = sharedPreferences.getString("key", null);

		tv_driverId = findViewById(R.id.tv_DriverId);
		tv_phone = findViewById(R.id.tv_Phone);
		tv_email = findViewById(R.id.tv_Email);
		tv_cabno = findViewById(R.id.tv_CabNo);

		tv = findViewById(R.id.tv);

		tv_b_day = findViewById(R.id.tv_Birthdate);

		tv_name = findViewById(R.id.tv_Name);
		tv_ddl = findViewById(R.id.tv_DDL);
		tv_tdl = findViewById(R.id.tv_TDL);

		et_driverId = findViewById(R.id.et_DriverId);
		et_phone = findViewById(R.id.et_Phone);
		et_email = findViewById(R.id.et_Email);
		et_Img_licence = findViewById(R.id.edittext_Img_licence);
		et_Img_photo = findViewById(R.id.edittext_Img_photo);
		et_Img_tdl = findViewById(R.id.edittext_Img_tdl);
		et_cabno = findViewById(R.id.et_CabNo);
	
		et_b_day = findViewById(R.id.et_Birthdate);	
		et_name = findViewById(R.id.et_Name);		
		et_tdl = findViewById(R.id.et_TDL);
		et_ddl = findViewById(R.id.et_DDL);
		
		btn_photo = findViewById(R.id.btn_Photo);
		btn_licence = findViewById(R.id.btn_Licence);
		btn_tdl = findViewById(R.id.btn_TDL);
		btn_submit = findViewById(R.id.btn_Submit);
		btn_reset = findViewById(R.id.btn_Reset);

		img_photo = findViewById(R.id.image_Photo);
		img_licence = findViewById(R.id.image_Licence);
		img_tdl = findViewById(R.id.image_TDL);

		radioGroup = findViewById(R.id.radioGroup);
		// The layout has to start with a checked radio button; a -1 id would make findViewById
		// return null and getText throw here.
		selectedId = radioGroup.getCheckedRadioButtonId();
		radioButton= findViewById(selectedId);
		who = radioButton.getText().toString();
		checkRadio();
		// Switching between owner and the other type refreshes who and utypeId and runs the same
		// Validation calls that reset() ends with, on every field.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				radioButton = findViewById(checkedId);
				who = radioButton.getText().toString();
				Validation.isValid(et_driverId, "", "", false);
				Validation.isValid(et_phone, "", "", false);
				Validation.isValid(et_email, "", "", false);
				Validation.isValid(et_Img_photo, "", "", false);
				Validation.isValid(et_Img_licence, "", "", false);
				Validation.isValid(et_Img_tdl, "", "", false);
				Validation.isValid(et_cabno, "", "", false);
				Validation.isValid(et_name, "", "", false);
				Validation.isValid(et_b_day, "", "", false);
				Validation.isValid(et_tdl, "", "", false);
				Validation.isValid(et_ddl, "", "", false);

				checkRadio();
			}
		});

		// The formatter holds the EditText through a WeakReference; checkValidation later expects
		// the formatted phone text to be exactly 14 characters.
		UsPhoneNumberFormatter addLineNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(et_phone));
		et_phone.addTextChangedListener(addLineNumberFormatter);
		btn_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus from every text field before the dialog opens triggers their
				// focus listeners, such as the cab number check, before the picture flow starts.
				image = "photo";
				et_phone.clearFocus();
				et_email.clearFocus();
				et_name.clearFocus();
				et_b_day.clearFocus();
				et_driverId.clearFocus();
				et_cabno.clearFocus();
				img_photo.requestFocus();
				et_ddl.clearFocus();
				et_tdl.clearFocus();

				// isPermissionAllowed asks for any missing permission itself and returns false, so
				// the user has to tap the button again after granting.
				if (isPermissionAllowed()) {

					AlertDialog alertDialogPhoto = new AlertDialog.Builder(MainActivity.this).create();
					alertDialogPhoto.show();
					Window window = alertDialogPhoto.getWindow();
					window.setContentView(R.layout.prompt);
					Button camera = window.findViewById(R.id.camera);

					camera.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickpic();
							alertDialogPhoto.dismiss();
						}
					});

					Button folder = window.findViewById(R.id.folder);
					folder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// GET_FROM_GALLERY + 110 = 115, the code onActivityResult treats as a
							// gallery photo.
							startActivityForResult(pickPhoto, GET_FROM_GALLERY + 110);
							alertDialogPhoto.dismiss();
						}
					});
				} else {
					requestPermission();
				}
			}
		});

		btn_licence.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				image = "licence";
				et_phone.clearFocus();
				et_ddl.clearFocus();
				et_tdl.clearFocus();
				et_email.clearFocus();
				et_name.clearFocus();
				et_b_day.clearFocus();
				et_driverId.clearFocus();
				et_cabno.clearFocus();
				img_licence.requestFocus();

				if (isPermissionAllowed()) {

					AlertDialog alertDialogLicence = new AlertDialog.Builder(MainActivity.this).create();
					alertDialogLicence.show();
					Window window = alertDialogLicence.getWindow();
					window.setContentView(R.layout.prompt);
					Button camera = window.findViewById(R.id.camera);

					camera.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickLicencePic();
							alertDialogLicence.dismiss();
						}
					});

					Button folder = window.findViewById(R.id.folder);
					folder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// 5 + 120 = 125, the gallery code for the licence picture.
							startActivityForResult(pickPhoto, GET_FROM_GALLERY + 120);
							alertDialogLicence.dismiss();
						}
					});
				} else {
					requestPermission();
				}
			}
		});

		btn_tdl.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				image = "tdl";
				et_phone.clearFocus();
				et_ddl.clearFocus();
				et_tdl.clearFocus();
				et_email.clearFocus();
				et_name.clearFocus();
				et_b_day.clearFocus();
				et_driverId.clearFocus();
				et_cabno.clearFocus();
				img_tdl.requestFocus();

				if (isPermissionAllowed()) {

					AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
					alertDialog.show();
					Window window = alertDialog.getWindow();
					window.setContentView(R.layout.prompt);
					Button camera = window.findViewById(R.id.camera);

					camera.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickTDLPic();
							alertDialog.dismiss();
						}
					});

					Button folder = window.findViewById(R.id.folder);
					folder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// 5 + 130 = 135, the gallery code for the TDL picture.
							startActivityForResult(pickPhoto, GET_FROM_GALLERY + 130);
							alertDialog.dismiss();
						}
					});
				} else {
					requestPermission();
				}
			}
		});

		btn_submit .setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				et_phone.clearFocus();
				et_ddl.clearFocus();
				et_tdl.clearFocus();
				et_email.clearFocus();
				et_name.clearFocus();
				et_b_day.clearFocus();
				et_driverId.clearFocus();
				et_cabno.clearFocus();
				btn_submit.requestFocus();
                submit();
            }
        });

		btn_reset .setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				reset();
            }
        });

		// Inserts the separators of a birth date as the user types: len holds the length before
		// the edit, so a slash is appended only when the text grows to 2 or 5 characters, e.g.
		// "12" becomes "12/" and "12/31" becomes "12/31/"; deleting back to those lengths adds
		// nothing.
		et_b_day.addTextChangedListener(new TextWatcher () {
			int len = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				String str = et_b_day.getText().toString();
				len = str.length();
				Log.v(TAG, "String length: " + len);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = et_b_day.getText().toString();
				// The append inside this callback starts a nested change whose length is 3 or 6,
				// so it never matches again and does not loop.
				if((str.length()==2 && len < str.length()) || (str.length()==5&& len<str.length()))
				{
					et_b_day.append("/");
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Formats the DDL as six characters, a dash and the rest; checkValidation requires 10
		// characters in all, i.e. six, the dash and three more.
		et_ddl.addTextChangedListener(new TextWatcher () {
			int len = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				String str = et_ddl.getText().toString();
				len = str.length();
				Log.v(TAG, "String length: " + len);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = et_ddl.getText().toString();
				// Any change to the DDL empties the id field, so the id is always derived again
				// from the current DDL when that field gains focus.
				et_driverId.getText().clear();
				// The dash is added only while the text grows to exactly 6 characters, e.g. typing
				// the sixth character of "ABC123" gives "ABC123-".
				if((str.length()==6 && len < str.length()))
				{
					et_ddl.append("-");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The id field is not typed into: on focus the keyboard is hidden and the id is computed
		// from the DDL.
		et_driverId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					try {
						String fullDDL =  et_ddl.getText().toString().trim();
						String strDels =fullDDL.replace("-", "");
						 // Drops the dashes and then the first three characters, e.g. "ABC123-456"
						 // gives "ABC123456" and then "123456"; a DDL shorter than three
						 // characters throws here, and the catch leaves the field unchanged.
						 driverId = strDels.substring(3);
						et_driverId.setText(driverId);
						Validation.isValid(et_driverId, "", "", false);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// The cab number is captured on focus loss; only type "10" (any choice other than "Cab
		// Owner") asks the server whether it exists.
		et_cabno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v,boolean hasFocus) {
					if(!hasFocus){
						cabNo = et_cabno.getText().toString().trim();
						// utypeId is set by checkRadio in onCreate before any focus change can
						// happen, so it is not null here.
						if(utypeId.equals("10")){
							callApiValidateCab();
						}
					}
			}
		});

	}

	/**
	 * Posts key, uid and cabno to cab/index.php and reacts to the JSON status: 1 keeps the answer
	 * in the jsonObject field, 0 clears and refocuses the cab field and shows the server's
	 * message.
	 */
	private void callApiValidateCab() {

		try{
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST, Config.BASE_URL + "cab/index.php",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							try {
								JSONObject jsonObject = new JSONObject(response);
								int status = jsonObject.getInt("status");
								String message = jsonObject.getString("message") ;

								// The local jsonObject shadows the field, so the field is assigned
								// explicitly through MainActivity.this.
								if(status == 1) {
									MainActivity.this.jsonObject = new JSONObject(response);
									Log.v(TAG, "Success");

								}
								// Any status other than 0 or 1 is ignored, and a reply without
								// "status" or "message" throws JSONException and is only logged.
								if(status == 0) {
									Log.v(TAG, "Not found");
									et_cabno.getText().clear();
									et_cabno.requestFocus();
									Utility.initErrorMessagePopupWindow(MainActivity.this,message);
								}
							}catch (JSONException e) {
								e.printStackTrace();
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Volley's NoConnectionError extends NetworkError, so this first
							// branch also catches lost connections and the later NoConnectionError
							// branch is never reached.
							if (error instanceof NetworkError) {
								Utility.initErrorMessagePopupWindow(MainActivity.this,"Make sure network connection is ON.");
							} else if (error instanceof ServerError) {
								Utility.initErrorMessagePopupWindow(MainActivity.this,"The server could not be found. Please try again after some time!!");
							} else if (error instanceof AuthFailureError) {
								Utility.initErrorMessagePopupWindow(MainActivity.this,"Cannot connect to Internet...Please check your connection!");
							} else if (error instanceof ParseError) {
								Utility.initErrorMessagePopupWindow(MainActivity.this,"Parsing error! Please try again after some time!!");
							} else if (error instanceof NoConnectionError) {
								Utility.initErrorMessagePopupWindow(MainActivity.this,"Cannot connect to Internet...Please check your connection!");
							} else if (error instanceof TimeoutError) {
								Utility.initErrorMessagePopupWindow(MainActivity.this,"Connection TimeOut! Please check your internet connection.");}

						}
					}
			) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {

					// Volley calls getParams when it builds the request body, so the values are
					// read at send time, not when the request is created.
					params.put("key",resp_key);
					params.put("uid", uid);
					params.put("cabno",cabNo);
					return params;
				}
			};

			// 120000 ms initial timeout with 2 retries; Volley grows the timeout by the backoff
			// multiplier on each retry.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(
					120000,
					2,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			// One request queue serves the activity; onDestroy stops it.
			if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
			requestQueue.add(stringRequest);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}



	/**
	 * Maps the radio label to the user type sent to the server: "Cab Owner" gives "9", any other
	 * label gives "10"; who must be non-null.
	 */
	public void checkRadio(){

		if (who.equals("Cab Owner"))
		{
			utypeId = "9";
		}
		else
		{
			utypeId = "10";
		}
	}
	
	/**
	 * Creates the User folder if needed, names the file by the current time in ms so each capture
	 * gets a new file, and stores its path in photoPath for onActivityResult to read after request
	 * 110 returns.
	 */
	private void clickpic() {
		try {
			if(isPermissionAllowed()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Folder creation
				try {

					// Environment.getExternalStorageDirectory gives the shared storage root, which
					// is why WRITE_EXTERNAL_STORAGE is checked first.
					String path = Environment.getExternalStorageDirectory() + "/Metro Taxi/Driver Form/User";
					folder = new File(path);
					Log.v("log_tag", "Camera Image Save : " + folder.getPath());

					if (!folder.exists()) { // create the folder

						folder.mkdirs();
					}

					String fileName = "Metro_Taxi_" + System.currentTimeMillis() + ".jpg";
					file = new File(folder, fileName);
					// If building the file fails, outPutfileUri keeps the previous value, or null,
					// and the intent below is still sent with it.
					outPutfileUri = Uri.fromFile(file);
					Log.v(TAG, "URI: " + outPutfileUri);
					photoPath = file.getAbsolutePath();
					Log.v(TAG, "PHOTO PATH: " + photoPath);

				} catch (Exception e) {
					Log.v("log_tag", "EX Camera Image Save :" + e.toString());
					e.printStackTrace();
				}
			
				// With EXTRA_OUTPUT set, the camera writes the full picture to the file and the
				// result intent need not carry data, so onActivityResult reads the picture from
				// the stored path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri);
				// 110 matches the camera branch for the photo in onActivityResult.
				startActivityForResult(intent,110);
			}
			else
			{
				requestPermission();
			}
			
		} catch (Exception e) {
			Log.v("log_tag", "EX Camera Image Save Put Extra :" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as clickpic with the DDL folder; the path goes to licencePath and request code
	 * 120 selects the licence branch.
	 */
	private void clickLicencePic() {
		try {
			if(isPermissionAllowed()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Folder creation
				try {

					String path = Environment.getExternalStorageDirectory() + "/Metro Taxi/Driver Form/DDL";
					folder = new File(path);
					Log.v("log_tag", "Camera Image Save : " + folder.getPath());

					if (!folder.exists()) { // create the folder

						folder.mkdirs();
					}

					String fileName = "Metro_Taxi_" + System.currentTimeMillis() + ".jpg";
					file = new File(folder, fileName);
					outPutfileUri = Uri.fromFile(file);
					licencePath = file.getAbsolutePath();

				} catch (Exception e) {
					Log.v("log_tag", "EX Camera Image Save :" + e.toString());
					e.printStackTrace();
				}
			
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri);
				// 120 reaches the licence branch of onActivityResult, which reads licencePath set
				// above.
				startActivityForResult(intent,120);

			}
			else
			{
				requestPermission();
			}
			
		} catch (Exception e) {
			Log.v("log_tag", "EX Camera Image Save Put Extra :" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as clickpic with the TDL folder; the path goes to tdlPath and request code 130
	 * selects the TDL branch.
	 */
	private void clickTDLPic() {
		try {
			if(isPermissionAllowed()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Folder creation
				try {

					String path = Environment.getExternalStorageDirectory() + "/Metro Taxi/Driver Form/TDL";
					folder = new File(path);
					Log.v("log_tag", "Camera Image Save : " + folder.getPath());

					if (!folder.exists()) { // create the folder

						folder.mkdirs();
					}

					String fileName = "Metro_Taxi_" + System.currentTimeMillis() + ".jpg";
					file = new File(folder, fileName);
					outPutfileUri = Uri.fromFile(file);
					tdlPath = file.getAbsolutePath();

				} catch (Exception e) {
					Log.v("log_tag", "EX Camera Image Save :" + e.toString());
					e.printStackTrace();
				}

				intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri);
				// 130 reaches the TDL branch of onActivityResult, which reads tdlPath set above.
				startActivityForResult(intent,130);

			}
			else
			{
				requestPermission();
			}

		} catch (Exception e) {
			Log.v("log_tag", "EX Camera Image Save Put Extra :" + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Full-size pictures kept after decoding; sampledBitmap is the intermediate decode passed to
	 * ExifUtil.rotateBitmap.
	 */
	Bitmap photo, photo_licence, photo_tdl, sampledBitmap;
	/**
	 * Each of the three branches takes a camera code (110, 120, 130) or its gallery code (115,
	 * 125, 135): gallery picks first turn the content Uri into a file path, then both cases decode
	 * a small preview and a larger copy, mark the hidden field and store a Base64 data URI. A
	 * cancelled result or any other code does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Log.v("log_tag", "onActivityResult " + resultCode + " " + requestCode);

			// For a camera result photoPath was set by clickpic before the camera started; for a
			// gallery result it is set just below.
			if((requestCode == 110 && resultCode == Activity.RESULT_OK)|| (requestCode == 115 && resultCode == Activity.RESULT_OK)){
				// getRealPathFromURI can return null, in which case ExifInterface and the decode
				// below fail and the outer catch only prints the error.
				if(requestCode == 115){				
					Uri selectedImage = data.getData();
					photoPath = getRealPathFromURI(selectedImage);
					Log.v("tag", "Image: " + selectedImage);
					Log.v("tag", "Path: " + photoPath);
					try {
						photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}	

				// This EXIF block computes rotate for logging only; the bitmap that is kept is
				// whatever ExifUtil.rotateBitmap returns for the path.
				int orientation = ExifInterface.ORIENTATION_NORMAL;

				try {
					ExifInterface exif = new ExifInterface(photoPath);
					orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					int rotate = 0;
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = -90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = -90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = -90;
							break;
					}
					Log.v("log_tag", "EXIF info for file " + photoPath + ": " + rotate);
				} catch (IOException e) {
					Log.v("log_tag", "Could not get EXIF info for file " + photoPath + ": " + e);
				}


				// The preview is decoded for about 200x220 pixels, the copy sent to the server for
				// about 1000x500.
				Bitmap bmp = decodeSampledBitmapFromFile(photoPath, 200, 220);
				img_photo.setImageBitmap(bmp);

				//Bitmap photo if image size is large
				sampledBitmap = decodeSampledBitmapFromFile(photoPath, 1000, 500);
				photo = ExifUtil.rotateBitmap(photoPath, sampledBitmap);

				img_photo.setVisibility(View.VISIBLE);
				btn_photo.setText("Change Photo");
				// The hidden field gets a one-letter marker so Validation.hasText in
				// checkValidation counts the photo as present; reset clears it.
				et_Img_photo.setText("p");
				et_Img_photo.setVisibility(View.GONE);
				image = null;

				// JPEG at quality 70, Base64 with the DEFAULT flag (line breaks included),
				// prefixed as a data URI for the img parameter.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 70, baos);
				String imgString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
				encoded_photo  = "data:image/jpeg;base64,"+imgString;

			}else if((requestCode == 120 && resultCode == Activity.RESULT_OK)|| (requestCode == 125 && resultCode == Activity.RESULT_OK)){
				// Same steps for the licence picture, kept in photo_licence and encoded_licence.
				if(requestCode == 125){
					Uri selectedImage = data.getData();
					licencePath = getRealPathFromURI(selectedImage);
					Log.v("tag", "Image: " + selectedImage);
					Log.v("tag", "Path: " + licencePath);
					try {
						photo_licence = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				int orientation = ExifInterface.ORIENTATION_NORMAL;

				try {
					ExifInterface exif = new ExifInterface(licencePath);
					orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					int rotate = 0;
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = -90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = -90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = -90;
							break;
					}
					Log.v("log_tag", "EXIF info for file " + licencePath + ": " + rotate);
				} catch (IOException e) {
					Log.v("log_tag", "Could not get EXIF info for file " + licencePath + ": " + e);
				}


				// The licence preview targets about 500x250 pixels.
				Bitmap bmp = decodeSampledBitmapFromFile(licencePath, 500, 250);
				img_licence.setImageBitmap(bmp);

				//Bitmap photo if image size is large
				sampledBitmap = decodeSampledBitmapFromFile(licencePath, 1000, 500);
				photo_licence = ExifUtil.rotateBitmap(licencePath, sampledBitmap);

				img_licence.setVisibility(View.VISIBLE);
				btn_licence.setText("Change Licence");
				et_Img_licence.setText("l");
				et_Img_licence.setVisibility(View.GONE);
				image = null;

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo_licence.compress(Bitmap.CompressFormat.JPEG, 70, baos);
				String imgString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
				encoded_licence  = "data:image/jpeg;base64,"+imgString;

			}else if((requestCode == 130 && resultCode == Activity.RESULT_OK)|| (requestCode == 135 && resultCode == Activity.RESULT_OK)){
				// Same steps for the TDL picture, kept in photo_tdl and encoded_tdl.
				if(requestCode == 135){
					Uri selectedImage = data.getData();
					tdlPath = getRealPathFromURI(selectedImage);
					Log.v("tag", "Image: " + selectedImage);
					Log.v("tag", "Path: " + tdlPath);
					try {
						photo_tdl = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				int orientation = ExifInterface.ORIENTATION_NORMAL;

				try {
					ExifInterface exif = new ExifInterface(tdlPath);
					orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					int rotate = 0;
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = -90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = -90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = -90;
							break;
					}
					Log.v("log_tag", "EXIF info for file " + tdlPath + ": " + rotate);
				} catch (IOException e) {
					Log.v("log_tag", "Could not get EXIF info for file " + tdlPath + ": " + e);
				}


				// The TDL preview targets about 500x250 pixels like the licence.
				Bitmap bmp = decodeSampledBitmapFromFile(tdlPath, 500, 250);
				img_tdl.setImageBitmap(bmp);

				//Bitmap photo if image size is large
				sampledBitmap = decodeSampledBitmapFromFile(tdlPath, 1000, 500);
				photo_tdl = ExifUtil.rotateBitmap(tdlPath, sampledBitmap);

				img_tdl.setVisibility(View.VISIBLE);
				btn_tdl.setText("Change TDL");
				et_Img_tdl.setText("t");
				et_Img_tdl.setVisibility(View.GONE);
				img_tdl.setVisibility(View.VISIBLE);
				image = null;

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo_tdl.compress(Bitmap.CompressFormat.JPEG, 70, baos);
				String imgString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
				encoded_tdl  = "data:image/jpeg;base64,"+imgString;
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the DATA column of the content Uri to get a file path; with no cursor the Uri's own
	 * path is used, and a missing column or empty cursor returns null.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String path = null;
		Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
		if (cursor == null) {
			path = contentUri.getPath();
		} else {
			int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			if (cursor.moveToFirst() && column_index >= 0) {
				path = cursor.getString(column_index);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Returns true only when CAMERA and WRITE_EXTERNAL_STORAGE are both granted; otherwise it
	 * requests the missing ones with PERMISSION_CODE and returns false at once, before the user
	 * answers. The location result is read but not used.
	 */
	private boolean isPermissionAllowed() {

		int locationPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
		int cameraPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
		int writeReadStorage = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		List<String> listPermissionsNeeded = new ArrayList<>();

		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}

		if (writeReadStorage != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		// toArray with a sized array gives the String[] that requestPermissions expects.
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(MainActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_CODE );
			return false;
		}
		return true;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		if(requestCode == PERMISSION_CODE && grantResults.length > 0) {
			int location = grantResults[0];
		}
	}

	private void requestPermission() {
	}

	// Get bitmap from path
	public static Bitmap decodeSampledBitmapFromFile(String path,int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight without allocating pixels; a missing
		// file leaves both at -1, and the second decode returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		int height=options.outHeight;
		int width=options.outWidth;
		int inSampleSize = 1;
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		// The height decides the factor first, e.g. 4000 high for 220 gives round(18.18) = 18.
		if(height > reqHeight){
			inSampleSize = Math.round((float) height / reqHeight);
		}

		// Width checked against the height's factor: 3000 wide / 18 = 166 is within 200, so 18
		// stays; had it exceeded reqWidth, the factor would be recomputed from the width alone.
		int expectedWidth = width / inSampleSize;

		// BitmapFactory rounds inSampleSize down to a power of two, so 18 decodes at 1/16, and
		// RGB_565 uses 2 bytes per pixel instead of 4.
		if(expectedWidth>reqWidth){
			inSampleSize = Math.round((float) width / reqWidth);
		}
		options.inSampleSize = inSampleSize;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	// Submitting the data to the server
	public void submit(){
		// Nothing is sent when validation fails; fields with errors show them and a toast asks for
		// the required ones.
		if (checkValidation()){			
			
			try {
				
				phone = et_phone.getText().toString().trim();
				email = et_email.getText().toString().trim();
				name = et_name.getText().toString().trim();
				b_day = et_b_day.getText().toString().trim();
				tdl = et_tdl.getText().toString().trim();
				
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("please wait...");
				progressDialog.show();
				submitSlip();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		else {
			Toast.makeText(MainActivity.this, "Please fill all the required field.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Builds the form post to personform/index.php from the fields read during validation and
	 * submit, and handles the JSON answer by status: 1 resets the form, 2 shows a popup that logs
	 * out, anything else shows the server message and may clear a duplicate field.
	 */
	private void submitSlip() {
		try {
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST, Config.BASE_URL + "personform/index.php",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.v(TAG, "Response: " + response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// optString returns "" when status is absent, which makes parseInt
								// throw and leads to the -1 path below.
								status = Integer.parseInt(jsonObject.optString("status"));
								Config.MESSAGE_RESP = jsonObject.optString("message");
							} catch (Exception e) {
								e.printStackTrace();
								Log.v(TAG, "Ex :" + e);
								// An answer without a JSON status is shown as an error, not read
								// as the previous one's status.
								status = -1;
								Config.MESSAGE_RESP = "Parsing error! Please try again after some time!!";
							}
							// Status 0 shows this popup and, since it is neither 1 nor 2, also
							// reaches the final else branch, which dismisses the progress dialog.
							if(status == 0){
								Utility.initErrorMessagePopupWindow(MainActivity.this,Config.MESSAGE_RESP);
							}
							
							// performClick runs the reset listener, which clears every field,
							// picture and encoded image.
							if(status == 1){
								btn_reset.performClick();
								et_name.requestFocus();
								Utility.initErrorMessagePopupWindow(MainActivity.this,Config.MESSAGE_RESP);
								progressDialog.dismiss();
								Log.v(TAG, "Data Submitted Successfuly..");
							}
							else if (status == 2){
								initMessagePopupWindow(MainActivity.this,"Invalid user found..!");
								progressDialog.dismiss();
							}
							else {
								// The cab or DDL field is cleared only when the server message
								// contains one of these exact phrases.
								Utility.initErrorMessagePopupWindow(MainActivity.this,Config.MESSAGE_RESP);
								if(Config.MESSAGE_RESP.contains("Cab number already exist.")){
									et_cabno.getText().clear();
									et_cabno.requestFocus();
								}
								if(Config.MESSAGE_RESP.contains("Driver ID already exist.")){
									et_ddl.getText().clear();
									et_ddl.requestFocus();
								}
								Log.v(TAG, "Something went wronge...!");
								progressDialog.dismiss();
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The progress dialog is dismissed first on every error, before the
							// error type is checked.
							progressDialog.dismiss();

							if (error instanceof NetworkError) {
								Toast.makeText(MainActivity.this.getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_LONG).show();
							}
							NetworkResponse networkResponse = error.networkResponse;
							// A ServerError that carries a body only logs it as JSON; no message
							// is shown for that case.
							if (error instanceof ServerError && networkResponse != null) {
								try {
									String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
									Log.e("obj", String.valueOf(new JSONObject(res)));

								} catch (UnsupportedEncodingException e1) {
									// Couldn't properly decode data to string
									e1.printStackTrace();
								} catch (JSONException e2) {
									// returned data is not JSONObject?
									e2.printStackTrace();

								}
							} else if (error instanceof ServerError) {
								Toast.makeText(MainActivity.this.getApplicationContext(), "The server could not be found. Please try again after some time!!", Toast.LENGTH_LONG).show();
							} else if (error instanceof AuthFailureError) {
								Toast.makeText(MainActivity.this.getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_LONG).show();
							} else if (error instanceof ParseError) {
								Toast.makeText(MainActivity.this.getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_LONG).show();
							} else if (error instanceof NoConnectionError) {
								Toast.makeText(MainActivity.this.getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_LONG).show();
							} else if (error instanceof TimeoutError) {
								Toast.makeText(MainActivity.this.getApplicationContext(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_LONG).show();
							}

						}
					}
			) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {

					// A fresh map each time, unlike the shared field map the cab check uses.
					Map<String, String> params = new HashMap<String, String>();
					params.put("utypeid",utypeId);
					Log.v(TAG, "utypeId: "+utypeId);
					params.put("driverid", driverId);
					Log.v(TAG, "driverId: "+driverId);
					params.put("name", name);
					params.put("tdl",tdl);
					params.put("ddl",ddl );
					params.put("birthdate",b_day);
					params.put("phoneno", phone);
					Log.v(TAG, "phoneno: "+phone);
					params.put("email", email);
					Log.v(TAG, "email: "+email);
					params.put("img",encoded_photo);
					params.put("cabno",cabNo);
					Log.v(TAG, "cabno: "+cabNo);
					// The licence and TDL images are optional and left out when not chosen, while
					// img is always put, even when null.
					if(encoded_licence != null){
						params.put("limg",encoded_licence);
					}
					if(encoded_tdl != null){
						params.put("tlimg",encoded_tdl);
					}
					params.put("uid",uid);
					Log.v(TAG, "uid: "+uid);
					params.put("key",resp_key);
					
					return params;
				}
			};

			// The second setRetryPolicy replaces this one, so the request runs with 120000 ms and
			// 2 retries.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(
					10000,
					1,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			stringRequest.setRetryPolicy(new DefaultRetryPolicy(
					120000,
					2,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
			requestQueue.add(stringRequest);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	//This method used to show the other messages.
	public void initMessagePopupWindow(final Activity context, String messageToDisplay) {
		try {
			// The static messagePopup lets only one such dialog show at a time; a second call
			// while it is showing does nothing.
			if (messagePopup != null && messagePopup.isShowing()) {
				return;
			} else {
				messagePopup = new Dialog(context);
				messagePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
				messagePopup.setContentView(R.layout.error_message_dailog_box);
				TextView idTvDialogMsg = messagePopup.findViewById(R.id.idTvDialogMsg);
				idTvDialogMsg.setText(messageToDisplay);
				Button idBtnObj = messagePopup.findViewById(R.id.btnOk);
				// Tapping OK logs the user out before closing the dialog; this popup is used for
				// the "Invalid user" answer.
				idBtnObj.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logout();
						messagePopup.dismiss();
					}
				});

				messagePopup.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Clears the login flag and returns to the login screen
	public final void logout() {
		// Clears only the loggedin flag; uid and key stay in the preferences.
		try {
			Intent intent = new Intent(MainActivity.this, Login.class);
			SharedPreferences sharedpreferences = getSharedPreferences("mylogin", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedpreferences.edit();
			// commit writes synchronously, so the flag is saved before the login screen starts.
			editor.putBoolean("loggedin", false);
			editor.commit();

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			this.overridePendingTransition(0, 0);
			// finish is called before startActivity; both act from the same method, so the login
			// screen still opens.
			finish();
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On a mismatch it focuses the field and shows the error on it; an empty text never matches.
	 */
	public final static boolean isValidEmail( Context context, EditText et_cont) {
		String target = et_cont.getText().toString();
		if (Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
			return true;
		} else {
			et_cont.requestFocus();
			et_cont.setError("Enter Valid E-mail..!");
			return false ;
		}
	}

	/**
	 * Every check runs, instead of stopping at the first failure, so all failing fields show their
	 * errors at once; it also refreshes phone, cabNo, tdl and ddl for the post.
	 */
	private boolean checkValidation() {
		Log.v(TAG, "Selected ID:"+selectedId);

		// Initialize Validation
		boolean ret = true;
		if (!Validation.hasText(et_phone)) ret = false;
		if (!Validation.hasText(et_name)) ret = false;
		if (!Validation.hasText(et_driverId)) ret = false;
		if (!Validation.hasText(et_tdl)) ret = false;

		phone = et_phone.getText().toString().trim();
		cabNo = et_cabno.getText().toString().trim();
		tdl = et_tdl.getText().toString().trim();
		ddl = et_ddl.getText().toString().trim();

		// 14 characters of the formatted phone text; any other length is rejected.
		if(phone.length() != 14){
			et_phone.setError("Enter Valid Phone No..");
			ret = false;
		}
		// 10 characters: six, the dash the DDL watcher adds and three more.
		if(ddl.length() != 10){
			et_ddl.setError("Enter Valid DDL..");
			ret = false;
		}
		// The radio choice is read again here, so the 4-character cab rule follows the current
		// selection.
		selectedId = radioGroup.getCheckedRadioButtonId();
		radioButton= findViewById(selectedId);
		who = radioButton.getText().toString();
		// Only "Cab Owner" requires a 4-character cab number; other types may leave it empty.
		if (who.equals("Cab Owner") && (cabNo.length() != 4)) {
			et_cabno.setError("Enter Cab No of 4 Digit ..");
			ret = false;
		}
		// The hidden marker field stands for the required photo; it is made visible so its error
		// can be seen.
		if (!Validation.hasText(et_Img_photo)){
			et_Img_photo.setError("This Field is Required..");	
			et_Img_photo.setVisibility(View.VISIBLE);
			ret = false;
		}

		return ret;
	}
	
	/**
	 * Clears every text field, the three encoded images and the previews, and restores the button
	 * labels, leaving the form as a new one; the photo marker must be cleared too, or validation
	 * would pass without a photo.
	 */
	public void reset(){
		et_driverId.getText().clear();
		et_phone.getText().clear();
		et_email.getText().clear();
		et_name.getText().clear();
		et_b_day.getText().clear();
		et_Img_photo.getText().clear();
		et_Img_licence.getText().clear();
		et_Img_tdl.getText().clear();
		et_cabno.getText().clear();
		et_tdl.getText().clear();
		et_ddl.getText().clear();

		et_name.requestFocus();

		encoded_licence = null;
		encoded_tdl = null;
		encoded_photo = null;

		img_licence.setVisibility(View.GONE);
		img_photo.setVisibility(View.GONE);
		img_tdl.setVisibility(View.GONE);

		btn_photo.setText("Add Photo");
		btn_licence.setText("Add Licence");
		btn_tdl.setText("Add TDL");
		
		// The same Validation calls as the radio listener, run on every field after clearing.
		Validation.isValid(et_driverId, "", "", false);
		Validation.isValid(et_phone, "", "", false);
		Validation.isValid(et_email, "", "", false);
		Validation.isValid(et_Img_photo, "", "", false);
		Validation.isValid(et_Img_licence, "", "", false);
		Validation.isValid(et_Img_tdl, "", "", false);
		Validation.isValid(et_cabno, "", "", false);
		Validation.isValid(et_name, "", "", false);
		Validation.isValid(et_b_day, "", "", false);
		Validation.isValid(et_tdl, "", "", false);
		Validation.isValid(et_ddl, "", "", false);

	}

	/**
	 * Returning true shows the menu that holds the logout item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// logout finishes the activity, and the toast uses the application context so it can still
		// show.
		if (id == R.id.action_logout) {
			logout();
			Toast.makeText(getApplicationContext(),"Logout Succsessfully.",Toast.LENGTH_LONG).show();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue means no more requests are dispatched from it once the activity is
		// gone.
		if (requestQueue != null) requestQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The back key ends the activity, moves the task back and ends the whole process, not just
		// this screen.
		finish();
		moveTaskToBack(true);
		System.exit(0);
	}
}
