/*
 * Decides between the login screen and the form, in that order. onCreate checks the stored
 * loggedin flag first and either forwards at once or builds the screen. A tap validates both
 * fields and, only if both have text, hands them to callApiLogin. Volley delivers the answer on
 * the main thread. Status 1 stores uid, key and the flag together and opens the form, any other
 * status shows the server's message in the shared error popup, and a network failure shows a fixed
 * connection message.
 */
package com.drarelor.calgarycabsform;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen: posts the user name and password to the server and keeps the uid and key that
 * it answers in the "mylogin" preferences. A user already logged in goes straight to the form.
 */
public class Login extends AppCompatActivity {
	EditText et_username, et_password;
	Button btn_login;
	String username, password;
	RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = getSharedPreferences("mylogin", Context.MODE_PRIVATE);
		// The return skips setContentView, so on this path the fields are never looked up and the
		// click listener is never set.
		if (sharedPreferences.getBoolean("loggedin", false)) {
			openForm();
			return;
		}
		setContentView(R.layout.activity_login);

		et_username = findViewById(R.id.et_Username);
		et_password = findViewById(R.id.et_Password);
		btn_login = findViewById(R.id.btn_Login);

		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both checks run, so each empty field gets its error.
				boolean userOk = Validation.hasText(et_username);
				boolean passwordOk = Validation.hasText(et_password);
				if (userOk && passwordOk) {
					// The user name is trimmed but the password is sent exactly as typed, outer
					// spaces included; hasText only made sure it is not blank.
					username = et_username.getText().toString().trim();
					password = et_password.getText().toString();
					callApiLogin();
				}
			}
		});
	}

	private void callApiLogin() {
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, Config.BASE_URL + "login/index.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 1) {
								SharedPreferences.Editor editor = getSharedPreferences("mylogin", Context.MODE_PRIVATE).edit();
								editor.putString("uid", jsonObject.getString("uid"));
								editor.putString("key", jsonObject.getString("key"));
								editor.putBoolean("loggedin", true);
								// commit writes synchronously, so uid, key and the flag are stored
								// before openForm starts the form.
								editor.commit();
								openForm();
							} else {
								Utility.initErrorMessagePopupWindow(Login.this, jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Utility.initErrorMessagePopupWindow(Login.this, "Cannot connect to Internet...Please check your connection!");
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", username);
				params.put("password", password);
				return params;
			}
		};
		// Made on first use and reused for later taps; onDestroy stops it only if it was made.
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) requestQueue.stop();
		super.onDestroy();
	}

	private void openForm() {
		startActivity(new Intent(Login.this, MainActivity.class));
		// finish takes the login screen off the back stack, so Back from the form does not return
		// to it.
		finish();
	}
}
