/*
 * Robolectric tests that run Login and MainActivity against FormServer over real HTTP, on a
 * loopback port chosen anew for each test. startServer captures System.out, where FormServer
 * prints one line per request and per stored submission, and points Config.BASE_URL at the new
 * port, so tests can count requests and read what was stored. Volley works on its own threads, so
 * every check waits with waitFor while the main looper is idled. The helpers build on each other:
 * loggedIn goes through the real login screen, fill and submit use its form, and popupSays taps OK
 * so the next popup can show.
 */
package com.drarelor.calgarycabsform;

import static com.drarelor.calgarycabsform.FormTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.FormServer;

/** What the form does with the form server, against its stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	private HttpServer server;
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream served = new ByteArrayOutputStream();

	@Before
	public void startServer() throws IOException {
		// Autoflush puts each printed line into served as soon as FormServer prints it; the cab
		// test waits on that text.
		System.setOut(new PrintStream(served, true));
		// Port 0 lets the system pick a free port; a single account is served.
		server = FormServer.start(0, "ann:secret");
		// BASE_URL is a mutable static, so each test sets it again here for its own port.
		Config.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/service/";
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.setOut(console);
		console.print(served);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about ten seconds plus looper work, before the final assert
		// fails.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			// Idling the main looper runs any Volley callbacks that have been posted to it by
			// then.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the popup with message, then taps its OK. */
	static void popupSays(String message) throws InterruptedException {
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView text = dialog == null ? null : dialog.findViewById(R.id.idTvDialogMsg);
			return text != null && dialog.isShowing() && message.equals(text.getText().toString());
		});
		// Tapping OK dismisses the popup; Utility shows no new popup while one is showing, so
		// later messages depend on this tap.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
	}

	static SharedPreferences login() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mylogin", Context.MODE_PRIVATE);
	}

	/** Logs in through the login screen and returns the form that it opens. */
	static MainActivity loggedIn() throws InterruptedException {
		Login activity = Robolectric.setupActivity(Login.class);
		type(activity.findViewById(R.id.et_Username), "ann");
		type(activity.findViewById(R.id.et_Password), "secret");
		activity.findViewById(R.id.btn_Login).performClick();
		// Login finishes only after a status 1 answer, so this waits for the whole round trip.
		waitFor(activity::isFinishing);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The form is built from the very intent that Login started.
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	static void fill(MainActivity activity, String ddl, String cabNo) throws IOException {
		type(activity.findViewById(R.id.et_Name), "Ann Lee");
		type(activity.findViewById(R.id.et_TDL), "T7788");
		type(activity.findViewById(R.id.et_DDL), ddl);
		// Moving focus off the DDL fills the driver ID, as FormTest shows, so the form has one to
		// submit.
		activity.findViewById(R.id.et_DriverId).requestFocus();
		type(activity.findViewById(R.id.et_Phone), "4035550123");
		type(activity.findViewById(R.id.et_CabNo), cabNo);
		ImagesTest.takeImage(activity, R.id.btn_Photo, true);
	}

	/** Fills the form, submits it and waits for the answer's popup. */
	static void submit(MainActivity activity, String ddl, String cabNo, String answer) throws Exception {
		fill(activity, ddl, cabNo);
		activity.findViewById(R.id.btn_Submit).performClick();
		popupSays(answer);
	}

	@Test
	public void logIn() throws InterruptedException {
		Login activity = Robolectric.setupActivity(Login.class);
		EditText user = activity.findViewById(R.id.et_Username);
		EditText password = activity.findViewById(R.id.et_Password);
		type(user, "ann");
		activity.findViewById(R.id.btn_Login).performClick();
		// The password is empty, so the tap only marks it and sends nothing; the count below sees
		// only the wrong-password request.
		assertEquals("This Field is Required..", password.getError().toString());
		type(password, "wrong");
		activity.findViewById(R.id.btn_Login).performClick();
		popupSays("Invalid user name or password.");
		// split counts occurrences: one login line in the output gives two pieces.
		assertEquals(1, served.toString().split("login/index.php").length - 1);
		assertFalse(login().getBoolean("loggedin", false));

		loggedIn();
		assertTrue(login().getBoolean("loggedin", false));
		assertEquals("1", login().getString("uid", null));
		// FormServer builds the key from 16 random bytes as two hex digits each, 32 characters,
		// and gives the first account uid 1.
		assertEquals(32, login().getString("key", "").length());
	}

	@Test
	public void submitStoresTheFormWithItsImagesAndResetsIt() throws Exception {
		MainActivity activity = loggedIn();
		// An empty submit only toasts and marks the fields; the personform count below shows that
		// no request was sent.
		activity.findViewById(R.id.btn_Submit).performClick();
		assertEquals("Please fill all the required field.", ShadowToast.getTextOfLatestToast());
		assertNotNull(((EditText) activity.findViewById(R.id.et_Name)).getError());

		ImagesTest.takeImage(activity, R.id.btn_Licence, false);
		ImagesTest.takeImage(activity, R.id.btn_TDL, true);
		submit(activity, "ABC123456", "1234", "Data submitted successfully.");
		assertEquals("", ((EditText) activity.findViewById(R.id.et_Name)).getText().toString());
		assertEquals(1, served.toString().split("personform").length - 1);
		// FormServer prints the decoded byte counts of photo, licence and TDL; all three must be
		// above zero.
		Matcher bytes = Pattern.compile("img=(\\d+) limg=(\\d+) tlimg=(\\d+)").matcher(served.toString());
		assertTrue(bytes.find());
		for (int group = 1; group <= 3; group++) {
			assertTrue(Integer.parseInt(bytes.group(group)) > 0);
		}

		// An answer that is not JSON is an error, not a repeat of the last success.
		server.createContext("/service/personform/index.php", exchange -> {
			byte[] page = "<b>Warning</b>: database is down".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		submit(activity, "XYZ654321", "5678", "Parsing error! Please try again after some time!!");
		// A failed submit keeps what was typed.
		assertEquals("Ann Lee", ((EditText) activity.findViewById(R.id.et_Name)).getText().toString());
	}

	@Test
	public void submitClearsADriverIdOrCabNumberAlreadyThere() throws Exception {
		MainActivity activity = loggedIn();
		// The first submit stores driver ID 123456 and, since the form starts as cab owner, cab
		// 1234.
		submit(activity, "ABC123456", "1234", "Data submitted successfully.");

		// Same DDL with a new cab: FormServer checks the driver ID first, and the test expects the
		// DDL cleared while the cab number stays.
		submit(activity, "ABC123456", "5678", "Driver ID already exist.");
		assertEquals("", ((EditText) activity.findViewById(R.id.et_DDL)).getText().toString());
		assertEquals("5678", ((EditText) activity.findViewById(R.id.et_CabNo)).getText().toString());

		activity.findViewById(R.id.btn_Reset).performClick();
		// New DDL with a known cab number: only the cab number is expected to be cleared.
		submit(activity, "XYZ654321", "1234", "Cab number already exist.");
		assertEquals("", ((EditText) activity.findViewById(R.id.et_CabNo)).getText().toString());
	}

	@Test
	public void cabLookupKeepsAKnownCabAndClearsAnUnknownOne() throws Exception {
		MainActivity activity = loggedIn();
		submit(activity, "ABC123456", "1234", "Data submitted successfully.");

		// As a driver, leaving the cab number field asks the server whether the cab exists; 1234
		// is known because a cab owner submitted it.
		activity.findViewById(R.id.radio_Driver).performClick();
		EditText cabNo = activity.findViewById(R.id.et_CabNo);
		EditText email = activity.findViewById(R.id.et_Email);
		cabNo.requestFocus();
		type(cabNo, "1234");
		email.requestFocus();
		waitFor(() -> served.toString().contains("Cab found."));
		// FormServer prints its answer before sending it; the extra idle lets the form handle the
		// reply before the field is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1234", cabNo.getText().toString());

		cabNo.requestFocus();
		cabNo.setText("9999");
		email.requestFocus();
		popupSays("Cab number not found.");
		assertEquals("", cabNo.getText().toString());
	}

	@Test
	public void aStaleKeyLogsOut() throws Exception {
		loggedIn();
		// Overwriting the key makes FormServer's knownUser check fail, so personform answers with
		// status 2.
		login().edit().putString("key", "stale").commit();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		submit(activity, "ABC123456", "1234", "Invalid user found..!");
		// Status 2 is expected to log out: the flag is cleared and the login screen started.
		assertFalse(login().getBoolean("loggedin", true));
		assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noServerShowsTheConnectionToast() throws Exception {
		MainActivity activity = loggedIn();
		// With the server stopped the connection fails, and the form is expected to show a toast
		// rather than a popup.
		server.stop(0);
		fill(activity, "ABC123456", "1234");
		activity.findViewById(R.id.btn_Submit).performClick();
		waitFor(() -> "Cannot connect to Internet...Please check your connection!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
