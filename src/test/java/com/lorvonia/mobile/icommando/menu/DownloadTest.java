package com.lorvonia.mobile.icommando.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;

import com.lorvonia.mobile.icommando.ExternalResourceResolver;
import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.TestHost;
import com.lorvonia.mobile.icommando.configuration.ConfigurationService;
import com.lorvonia.mobile.icommando.configuration.SettingsClusterUserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private ICommandoApplication app;

	private HttpServer server;

	/**
	 * Copy-on-write, so the test can read the list while the callbacks may still add to it.
	 */
	private final List<Integer> progress = new CopyOnWriteArrayList<Integer>();

	/**
	 * Count of one: after runMainMenu counts it down, every later await returns at once, so the
	 * second failure in the retry test is not held.
	 */
	private final CountDownLatch screenShown = new CountDownLatch(1);

	/**
	 * Registered before the main menu: records the progress and holds the end of the download
	 * until the menu is on screen, then the menu hears of it as a player would.
	 */
	private final ExternalResourceResolver.DownloadListener recorder = new ExternalResourceResolver.DownloadListener() {
		public void downloadProgress(int value) {
			progress.add(value);
		}

		// Fails through await's assertion if the menu is not shown within 20 seconds.
		public void resourcesAvailable() {
			await(screenShown);
		}

		public void failure() {
			await(screenShown);
		}
	};

	@Before
	public void setUp() {
		app = TestHost.boot();
		// A static flag, so this class sets it to true itself; other menu tests set it to false.
		ICommandoApplication.canDownloadResources = true;
		ICommandoApplication.getExternalResourceResolver().addDownloadListener(recorder);
	}

	@After
	public void tearDown() {
		System.clearProperty(ICommandoApplication.SERVER_PROPERTY);
		if (server != null) {
			server.stop(0);
		}
	}

	private static void await(CountDownLatch latch) {
		try {
			// await returns false on timeout, which fails the assertion; the InterruptedException
			// is wrapped because the listener methods declare no checked exceptions.
			assertTrue(latch.await(20, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the main menu, lets the download end and waits until the menu shows its outcome. */
	private IntroActivity runMainMenu(String server, Predicate<IntroActivity> outcomeShown) throws InterruptedException {
		// Set before the activity is built so the menu's download uses this address.
		System.setProperty(ICommandoApplication.SERVER_PROPERTY, server);
		// The menu's window has the focus, as on a device once it shows.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().windowFocusChanged(true).get();
		// Releases the download's held callback only after the menu exists.
		screenShown.countDown();
		// Polls up to 400 times, 50 ms apart (about 20 seconds), idling the main looper so posted
		// UI updates run; the assertion after the loop fails if the outcome never showed.
		for (int i = 0; i < 400 && !outcomeShown.test(intro); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(outcomeShown.test(intro));
		return intro;
	}

	@Test
	public void downloadPutsTheMissionsOnTheSdCardAndUnlocksTheMap() throws Exception {
		// The highest mission is saved before the download so the map opened at the end has
		// missions 2 to 6 to select.
		SettingsClusterUserProfile profile = ConfigurationService.getInstance().get(new SettingsClusterUserProfile(), app);
		profile.setHighestMissionNr(5);
		ConfigurationService.getInstance().save(profile, app);
		server = StandInServer.start(0, new File(System.getProperty("java.io.tmpdir")));

		IntroActivity intro = runMainMenu("http://127.0.0.1:" + server.getAddress().getPort(),
				menu -> menu.findViewById(R.id.download_resources_layout).getVisibility() != View.VISIBLE);

		assertFalse(ICommandoApplication.getExternalResourceResolver().hasDownloadFailed);
		// The last recorded progress value must be 100.
		assertEquals(100, (int) progress.get(progress.size() - 1));
		File folder = new File(Environment.getExternalStorageDirectory(), ICommandoApplication.getResourceDir());
		String base = StandInServer.MISSIONS_FOLDER.getPath();
		for (File file : FileUtils.listFiles(StandInServer.MISSIONS_FOLDER, null, true)) {
			// Cutting the base path off each source path keeps the part under the missions folder,
			// with its leading separator: base "m" and file "m/a/b.png" give "/a/b.png", which is
			// then looked up under the resource folder and compared by length.
			assertEquals(file.length(), new File(folder, file.getPath().substring(base.length())).length());
		}
		assertTrue(ICommandoApplication.getExternalResourceResolver().externalResourcesAvailable(app, true));

		intro.findViewById(R.id.play_btn).performClick();
		MissionsActivity map = Robolectric.buildActivity(MissionsActivity.class,
				shadowOf(intro).getNextStartedActivity()).setup().get();
		// The map selects the highest mission; every one down to mission 2 can then be selected.
		for (int id : new int[] { R.id.mission06_btn, R.id.mission05_btn, R.id.mission04_btn, R.id.mission03_btn, R.id.mission02_btn }) {
			map.findViewById(id).performClick();
			assertFalse(map.findViewById(id).isEnabled());
		}
	}

	@Test
	public void failedDownloadOffersARetry() throws Exception {
		// Binds a free port and closes it at once, so nothing listens there and the download
		// cannot connect.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();

		// Any alert dialog on screen counts as the outcome.
		runMainMenu("http://127.0.0.1:" + port, menu -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertTrue(ICommandoApplication.getExternalResourceResolver().hasDownloadFailed);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("retry the download"));

		// Closed with back instead of a button: the next failure asks again.
		dialog.onBackPressed();
		// A second download to the same closed port; screenShown is already counted down, so its
		// failure callback is not held.
		ICommandoApplication.getExternalResourceResolver().startDownload();
		// Waits until a different dialog replaces the closed one as the latest.
		for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog() == dialog; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
