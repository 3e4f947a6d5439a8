package com.lorvonia.mobile.icommando.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.TestHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CheckDemoCodeActivityTest {

	@Rule
	public TemporaryFolder mails = new TemporaryFolder();

	private HttpServer server;

	private CheckDemoCodeActivity screen;

	@Before
	public void setUp() throws Exception {
		TestHost.boot();
		// Port 0 lets the system pick a free port; the mail folder is the rule's temporary folder,
		// deleted after each test.
		server = StandInServer.start(0, mails.getRoot());
		System.setProperty(ICommandoApplication.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		// The intent IntroActivity starts the check with.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(RuntimeEnvironment.getApplication(), CheckDemoCodeActivity.class);
		screen = Robolectric.buildActivity(CheckDemoCodeActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty(ICommandoApplication.SERVER_PROPERTY);
	}

	/**
	 * Returns whatever error text is showing when polling ends; an empty string after the time
	 * limit makes the caller's assertEquals fail.
	 */
	private String check(String code) throws InterruptedException {
		((EditText) screen.findViewById(R.id.DemoCodeEdit)).setText(code);
		screen.findViewById(R.id.DemoOkButton).performClick();
		TextView error = (TextView) screen.findViewById(R.id.DemoError);
		// Polls up to 500 times, 20 ms apart (about 10 seconds), stopping at the first non-empty
		// error; idling the main looper after each sleep runs results posted to the UI thread.
		for (int i = 0; i < 500 && error.getText().length() == 0; i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return error.getText().toString();
	}

	@Test
	public void theStandInRefusesACode() throws Exception {
		assertEquals("Code is invalid", check("1234-5678"));
		// A refused code keeps the screen open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void serverDownShowsTheConnectionMessage() throws Exception {
		// Stopped before the check, so the request cannot connect.
		server.stop(0);
		assertEquals("Could not connect to server! Please check your internet connection!", check("1234"));
	}

	@Test
	public void backAnswersResponse7() {
		screen.onBackPressed();
		ShadowActivity shadow = Shadows.shadowOf(screen);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// -1 is the fallback, so a missing RESPONSE extra fails instead of passing as 0.
		assertEquals(7, shadow.getResultIntent().getIntExtra("RESPONSE", -1));
		assertTrue(screen.isFinishing());
	}
}
