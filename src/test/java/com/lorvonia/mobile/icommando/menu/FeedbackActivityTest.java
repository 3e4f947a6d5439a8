package com.lorvonia.mobile.icommando.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.TestHost;
import com.lorvonia.mobile.icommando.menu.feedback.FeedbackMailComposer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	private static final String SENT = "Feedback has been sent.";
	private static final String FAILED = "Failed to send Feedback. Please check your internet connection, make sure your SDCARD is not mounted and try again!";

	@Rule
	public TemporaryFolder mails = new TemporaryFolder();

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		TestHost.boot();
		// Static flag set before any IntroActivity is built in openFeedback.
		ICommandoApplication.canDownloadResources = false;
		server = StandInServer.start(0, mails.getRoot());
		System.setProperty(ICommandoApplication.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty(ICommandoApplication.SERVER_PROPERTY);
	}

	/** Opens the feedback screen from the main menu's feedback button, as the player does. */
	private FeedbackActivity openFeedback() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		intro.findViewById(R.id.feedback_btn).performClick();
		// Robolectric records the intent the click starts instead of running it, so the next
		// screen is built from that intent.
		Intent intent = Shadows.shadowOf(intro).getNextStartedActivity();
		return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
	}

	private static void type(FeedbackActivity screen, String address, String message) {
		((EditText) screen.findViewById(R.id.edit_text_email)).setText(address);
		((EditText) screen.findViewById(R.id.edit_text_message)).setText(message);
	}

	/** Presses Send and opens the dialog it starts; waits for the dialog's outcome. */
	private static TextView send(FeedbackActivity screen) throws InterruptedException {
		screen.findViewById(R.id.send_feedback_btn).performClick();
		// Send starts the dialog for a result; its intent is taken from that recorded request.
		Intent intent = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		FeedbackDialogActivity dialog = Robolectric.buildActivity(FeedbackDialogActivity.class, intent).setup().get();
		TextView text = (TextView) dialog.findViewById(R.id.feedbackDialogText);
		// Polls up to 500 times, 20 ms apart (about 10 seconds), idling the main looper; the
		// TextView is returned whatever its text when the loop ends.
		for (int i = 0; i < 500 && text.getText().toString().startsWith("Sending"); i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return text;
	}

	@Test
	public void feedbackReachesTheStandInWithTheLogsAndTheAddressIsRemembered() throws Exception {
		// The crash file is written before sending so the logs zip can contain it, and deleted in
		// the finally block even when the assertion fails.
		File errors = new File(FeedbackMailComposer.ERRORS_DIR);
		errors.mkdirs();
		File crash = new File(errors, "crash.txt");
		Files.write(crash.toPath(), "boom".getBytes(StandardCharsets.UTF_8));

		FeedbackActivity screen = openFeedback();
		type(screen, "player@example.com", "Mission 2 is too hard");
		try {
			assertEquals(SENT, send(screen).getText().toString());
		} finally {
			crash.delete();
		}

		// The test expects the first stored mail in folder mail-1, with sender, subject and body
		// each in its own text file and the logs zip beside them.
		File mail = new File(mails.getRoot(), "mail-1");
		assertEquals("player@example.com", read(new File(mail, "from.txt")));
		assertEquals("iCommando Feedback Message", read(new File(mail, "subject.txt")));
		assertEquals("Mission 2 is too hard", read(new File(mail, "body.txt")));
		ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(mail, "iCommandoLogs.zip")));
		ZipEntry entry = zip.getNextEntry();
		// Skips entries until crash.txt; if it is absent, getNextEntry returns null and getName
		// throws, which fails the test.
		while (!entry.getName().equals("crash.txt")) {
			entry = zip.getNextEntry();
		}
		// On a ZipInputStream, readAllBytes reads only the current entry.
		assertEquals("boom", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		zip.close();

		// A fresh feedback screen shows the address from the last send.
		EditText nextVisit = (EditText) openFeedback().findViewById(R.id.edit_text_email);
		assertEquals("player@example.com", nextVisit.getText().toString());
	}

	@Test
	public void serverDownShowsTheFailureText() throws Exception {
		// Stopped before sending, so the request cannot reach the server.
		server.stop(0);
		FeedbackActivity screen = openFeedback();
		type(screen, "player@example.com", "Hello");
		assertEquals(FAILED, send(screen).getText().toString());
	}

	@Test
	public void sendStaysDisabledForBadAddressOrPlaceholderMessage() {
		FeedbackActivity screen = openFeedback();
		View send = screen.findViewById(R.id.send_feedback_btn);
		// Three inputs must leave Send disabled (an empty address, an address without a dot in its
		// domain, the placeholder message); only the last pair enables it.
		type(screen, "", "Hello");
		assertFalse(send.isEnabled());
		type(screen, "player@example", "Hello");
		assertFalse(send.isEnabled());
		type(screen, "player@example.com", "Type your message here.");
		assertFalse(send.isEnabled());
		type(screen, "player@example.com", "Hello");
		assertTrue(send.isEnabled());
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
