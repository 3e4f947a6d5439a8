/*
 * Checks under Robolectric that the launcher intent of the booted application opens IntroActivity
 * with its menu buttons shown. It also checks that the menu music from the application's
 * BackgroundAudioService pauses when the screen is left by Home and plays again on resume, but
 * keeps playing when the screen is left through its own button. Each test boots through TestHost
 * and clears ICommandoApplication.canDownloadResources before any activity is built.
 */
package com.lorvonia.mobile.icommando.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.TestHost;
import com.lorvonia.mobile.icommando.audio.BackgroundAudioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start: the manifest's Application and launcher activity bring up the main menu; the
 * screens share the menu music that the Application binds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherActivityShowsTheMainMenuThroughTheApplication() {
		ICommandoApplication app = TestHost.boot();
		// The static flag is cleared after boot but before the activity is built, so the activity
		// is created with it already false.
		ICommandoApplication.canDownloadResources = false;
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails here, with a NullPointerException, if the package declares no launcher activity.
		assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());

		// setup() drives create, start and resume, so the views are attached and visible and
		// isShown can be true.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();

		assertTrue(intro.findViewById(R.id.easy_level_btn).isShown());
		assertTrue(intro.findViewById(R.id.play_btn).isShown());
		assertTrue(intro.findViewById(R.id.feedback_btn).isShown());
	}

	@Test
	public void homePausesTheMenuMusicUntilTheScreenResumesAndOwnLeaveEventsDoNot() {
		TestHost.boot();
		ICommandoApplication.canDownloadResources = false;
		ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
		// the music starts when the bullets of the opening animation have landed
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Read only after the looper has idled, since the music is started by a delayed step of
		// the animation.
		BackgroundAudioService music = ICommandoApplication.getBackgroundAudioPlaybackService();
		assertTrue(music.isPlaying());

		// A pause with no click before it is treated as Home: homePressed is true and the music
		// stops until resume.
		intro.pause();
		assertTrue(intro.get().homePressed());
		assertFalse(music.isPlaying());
		intro.resume();
		assertTrue(music.isPlaying());

		// The click on the screen's own button marks the next pause as an in-app leave, so
		// homePressed stays false and the music is not paused.
		intro.get().findViewById(R.id.inv_info_button).performClick();
		intro.pause();
		assertFalse(intro.get().homePressed());
		assertTrue(music.isPlaying());
	}
}
