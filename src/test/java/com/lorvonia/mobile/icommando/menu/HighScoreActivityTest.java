/*
 * Stores high scores in the profile's shared preferences, then opens HighScoreActivity and checks
 * each mission's score text and background images. The background helper returns the resource id a
 * view's background drawable was created from, so images are compared by id.
 */
package com.lorvonia.mobile.icommando.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.TestHost;
import com.lorvonia.mobile.icommando.configuration.SettingsClusterUserProfile;
import com.lorvonia.mobile.icommando.model.scoring.GameHighScores;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighScoreActivityTest {

	private static int background(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsEachStoredBestScoreWithItsDifficultyAndLocksMissionsWithout() {
		ICommandoApplication app = TestHost.boot();
		GameHighScores scores = new GameHighScores();
		// Mission 1 gets a single score in the first slot, which is expected to show with the
		// first difficulty image.
		scores.getLevelHighScore(0).highScores[0] = 12500;
		scores.getLevelHighScore(1).highScores[1] = 300;
		// Mission 2 has two scores; the screen is expected to show 900 with the third difficulty
		// image.
		scores.getLevelHighScore(1).highScores[2] = 900;
		// Written under the GameHighScores key in preferences named by the profile id, with
		// commit, so the value is stored before the activity is built.
		app.getSharedPreferences(new SettingsClusterUserProfile().getId(), 0).edit()
				.putString("GameHighScores", scores.toString()).commit();

		Activity screen = Robolectric.buildActivity(HighScoreActivity.class,
				new Intent(app, HighScoreActivity.class)).setup().get();

		// The number is expected with a comma grouping separator.
		assertEquals("12,500", ((TextView) screen.findViewById(R.id.text1)).getText().toString());
		assertEquals(R.drawable.menu_hs_mission1bg, background(screen, R.id.highscore_img1));
		assertEquals(R.drawable.menu_hs_difficulty1, background(screen, R.id.highscore_img1_difficulty));
		assertEquals("900", ((TextView) screen.findViewById(R.id.text2)).getText().toString());
		assertEquals(R.drawable.menu_hs_difficulty3, background(screen, R.id.highscore_img2_difficulty));
		// Missions 3 and 6 have no scores, so locked images are expected.
		assertEquals(R.drawable.menu_hs_mission3bglocked, background(screen, R.id.highscore_img3));
		assertEquals(R.drawable.menu_hs_mission6bglocked, background(screen, R.id.highscore_img6));
	}
}
