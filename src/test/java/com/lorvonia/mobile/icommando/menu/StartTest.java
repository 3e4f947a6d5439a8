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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the manifest's Application and launcher activity bring up the main menu.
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
}
