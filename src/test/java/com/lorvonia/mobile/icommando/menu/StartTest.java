package com.lorvonia.mobile.icommando.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.TestHost;
import com.lorvonia.mobile.icommando.audio.BackgroundAudioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start: the manifest's Application and launcher activity bring up the main menu; the
 * screens share the menu music that the Application binds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherActivityShowsTheMainMenuThroughTheApplication() {
		ICommandoApplication app = TestHost.boot();
		ICommandoApplication.canDownloadResources = false;
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();

		assertTrue(intro.getApplication() instanceof ICommandoApplication);
		assertNotNull(ICommandoApplication.getBackgroundAudioPlaybackService());
		assertTrue(intro.findViewById(R.id.easy_level_btn).isEnabled());
		assertFalse(intro.findViewById(R.id.medium_level_btn).isEnabled());
		assertFalse(intro.findViewById(R.id.hard_level_btn).isEnabled());
		assertEquals(View.VISIBLE, intro.findViewById(R.id.play_btn).getVisibility());
		assertTrue(intro.findViewById(R.id.feedback_btn).isShown());
	}

	@Test
	public void homePausesTheMenuMusicUntilTheScreenResumesAndOwnLeaveEventsDoNot() {
		TestHost.boot();
		ActivityController<InfoActivity> info = Robolectric.buildActivity(InfoActivity.class).setup();
		BackgroundAudioService music = ICommandoApplication.getBackgroundAudioPlaybackService();
		assertTrue(music.isPlaying());

		info.pause();
		assertTrue(info.get().homePressed());
		assertFalse(music.isPlaying());
		info.resume();
		assertTrue(music.isPlaying());

		info.get().findViewById(R.id.inf_back_button).performClick();
		info.pause();
		assertFalse(info.get().homePressed());
		assertTrue(music.isPlaying());
	}
}
