/*
 * Tests the menu screens: the main menu's difficulty tabs, the info tabs, the missions map, the
 * briefing's wake lock and the accomplished and failed screens. Each test saves the profile it
 * needs through ConfigurationService before building the first screen, then reads the profile back
 * to see what the screens stored. The click helper presses a view, idles the main looper and
 * returns the intent the press started, so each next screen is built from the intent the previous
 * one sent.
 */
package com.lorvonia.mobile.icommando.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;

import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.TestHost;
import com.lorvonia.mobile.icommando.configuration.ConfigurationService;
import com.lorvonia.mobile.icommando.configuration.SettingsClusterUserProfile;
import com.lorvonia.mobile.icommando.model.level.LevelDifficulty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	private ICommandoApplication app;

	@Before
	public void setUp() {
		app = TestHost.boot();
		// Reset before each test so every test starts from the same static flags.
		ICommandoApplication.bulletAnimationPlayed = false;
		// No download from these screens: the SD card is mounted but the download server is not here.
		ICommandoApplication.canDownloadResources = false;
	}

	private SettingsClusterUserProfile profile() {
		return ConfigurationService.getInstance().get(new SettingsClusterUserProfile(), app);
	}

	/**
	 * Must run before the screen under test is built, since that screen reads the saved profile.
	 */
	private void saveProfile(LevelDifficulty difficulty, int currentMission, int highestMission, String finishedFlags) {
		SettingsClusterUserProfile profile = profile();
		profile.setGameDifficulty(difficulty);
		profile.setCurrentMissionNr(currentMission);
		profile.setHighestMissionNr(highestMission);
		profile.setLevelFinishedFlags(finishedFlags);
		ConfigurationService.getInstance().save(profile, app);
	}

	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		// Null when the click started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static int pixel(View view) {
		// Compares one pixel at (1, 1) of the background bitmap, enough to tell two images apart.
		return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void difficultyTabsFollowFinishedFlagsAndSaveTheChoice() {
		// Current and highest mission are 2 and only the first flag is set.
		saveProfile(LevelDifficulty.EASY, 2, 2, "100");
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

		// EASY finished: MEDIUM opens and is picked as the highest one, HARD stays locked.
		assertTrue(intro.findViewById(R.id.medium_level_btn).isEnabled());
		assertFalse(intro.findViewById(R.id.hard_level_btn).isEnabled());
		assertEquals(LevelDifficulty.MEDIUM, profile().getGameDifficulty());

		click(intro, R.id.easy_level_btn);
		assertEquals(LevelDifficulty.EASY, profile().getGameDifficulty());
		// The play button names the mission after the highest one played on EASY.
		assertEquals(R.drawable.play_btn_drawable_03,
				shadowOf(intro.findViewById(R.id.play_btn).getBackground()).getCreatedFromResId());
	}

	@Test
	public void infoTabsSwitchAndShowTheVersionOnlyOnInfo() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, click(intro, R.id.inv_info_button)).setup().get();
		View version = info.findViewById(R.id.version_text);
		View content = info.findViewById(R.id.inf_content_info);

		// The chosen tab becomes disabled and the version text hides.
		click(info, R.id.inf_user_guide_tab);
		assertEquals(View.INVISIBLE, version.getVisibility());
		assertFalse(info.findViewById(R.id.inf_user_guide_tab).isEnabled());
		assertEquals(R.drawable.inf_content_user_guide, shadowOf(content.getBackground()).getCreatedFromResId());

		click(info, R.id.inf_content_info_tab);
		assertEquals(View.VISIBLE, version.getVisibility());
		assertEquals("version " + app.getString(R.string.game_version), ((android.widget.TextView) version).getText());
		assertTrue(info.findViewById(R.id.inf_user_guide_tab).isEnabled());
	}

	@Test
	public void missionsMapUnlocksUpToTheHighestMissionAndSwitchesTabs() throws Exception {
		// Resources on the SD card as a finished download leaves them (see ExternalResourceResolver).
		File folder = new File(Environment.getExternalStorageDirectory(), ICommandoApplication.getResourceDir());
		// The marker holds the required package version string, as a finished download leaves it.
		folder.mkdirs();
		FileWriter marker = new FileWriter(new File(folder, "missions-package.txt"));
		marker.write(app.getString(R.string.required_resources_package_version));
		marker.close();
		// Current and highest mission 2 with no difficulty finished.
		saveProfile(LevelDifficulty.EASY, 2, 2, "000");
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects the shadow of every media player created, so the unlocking sound can be found
		// afterwards.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		MissionsActivity map = Robolectric.buildActivity(MissionsActivity.class, click(intro, R.id.play_btn)).setup().get();

		// Mission 3 is reached for the first time on EASY: its arrow unlocking has played (once).
		assertTrue(map.findViewById(R.id.missions_play_btn).isEnabled());
		assertFalse(map.findViewById(R.id.mission03_btn).isEnabled());
		// The arrow flags string stored once the unlocking animation has played.
		assertEquals("111000100000000000", profile().getArrowsAnimationsFlags());
		assertTrue(players.stream().anyMatch(player -> player.getSourceResId() == R.raw.missionunlocking
				&& player.getState() == ShadowMediaPlayer.State.STARTED));

		// A locked mission is not selected; an unlocked one is.
		click(map, R.id.mission04_btn);
		assertTrue(map.findViewById(R.id.mission04_btn).isEnabled());
		assertFalse(map.findViewById(R.id.mission03_btn).isEnabled());
		// Clicking unlocked mission 2 selects it and re-enables mission 3.
		click(map, R.id.mission02_btn);
		assertFalse(map.findViewById(R.id.mission02_btn).isEnabled());
		assertTrue(map.findViewById(R.id.mission03_btn).isEnabled());

		click(map, R.id.missions_units_type_tab);
		assertFalse(map.findViewById(R.id.missions_units_type_tab).isEnabled());
		assertTrue(map.findViewById(R.id.missions_area_description_tab).isEnabled());
		// Mission 2 is selected, so the units tab is expected to show the Level02 units image,
		// compared at pixel (1, 1).
		assertEquals(BitmapFactory.decodeStream(app.getAssets().open("Resources/Levels/Level02/Navigation/Images/UnitsType-02.png"))
				.getPixel(1, 1), pixel(map.findViewById(R.id.missions_tab_content)));

		Intent play = click(map, R.id.missions_play_btn);
		assertEquals(MissionBriefingActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(2, play.getIntExtra("selectedMission", -1));
	}

	@Test
	public void briefingKeepsTheScreenOnOnlyWhileItIsInTheForeground() {
		Intent intent = new Intent(app, MissionBriefingActivity.class).putExtra("selectedMission", 1);
		ActivityController<MissionBriefingActivity> briefing = Robolectric.buildActivity(MissionBriefingActivity.class, intent).setup();
		// Held once setup has resumed the activity, released on pause and taken again on resume.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		briefing.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		briefing.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Runs the rest of the lifecycle so the activity is torn down.
		briefing.pause().stop().destroy();
	}

	@Test
	public void accomplishingMissionSixOnEasyFinishesEasyAndMovesToMedium() {
		// Current and highest mission 5 on EASY with no difficulty finished.
		saveProfile(LevelDifficulty.EASY, 5, 5, "000");
		Intent intent = new Intent(app, MissionAccomplishedActivity.class).putExtra("selectedMission", 6)
				.putExtra("selectedMissionResult", true).putExtra("selectedMissionScore", 1200);
		// Building the screen with a won mission 6 updates the saved profile.
		MissionAccomplishedActivity done = Robolectric.buildActivity(MissionAccomplishedActivity.class, intent).setup().get();

		SettingsClusterUserProfile profile = profile();
		assertEquals("100", profile.getLevelFinishedFlags());
		assertEquals(LevelDifficulty.MEDIUM, profile.getGameDifficulty());
		// The highest mission is read for the current difficulty: 0 on MEDIUM, and 6 once this
		// copy is switched back to EASY without saving.
		assertEquals(0, profile.getHighestMissionNr());
		profile.setGameDifficulty(LevelDifficulty.EASY);
		assertEquals(6, profile.getHighestMissionNr());
		assertEquals(6, profile.getCurrentMissionNr());
		assertTrue(profile.getLastMissionResult());

		// Continue goes back to the main menu and closes this screen.
		Intent next = click(done, R.id.mission_continue_btn);
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(done.isFinishing());
	}

	@Test
	public void failedScreenReplaysTheMissionOrGoesBackToTheMap() {
		Intent failed = new Intent(app, MissionFailedActivity.class).putExtra("selectedMission", 3)
				.putExtra("selectedMissionResult", false).putExtra("selectedMissionScore", 40);

		MissionFailedActivity screen = Robolectric.buildActivity(MissionFailedActivity.class, failed).setup().get();
		Intent replay = click(screen, R.id.mission_failed_replay_mission_btn);
		assertEquals(MissionBriefingActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(3, replay.getIntExtra("selectedMission", -1));
		assertTrue(screen.isFinishing());

		// A new screen is built because the first one is finishing.
		screen = Robolectric.buildActivity(MissionFailedActivity.class, failed).setup().get();
		Intent map = click(screen, R.id.mission_failed_chose_another_mission_btn);
		assertEquals(MissionsActivity.class.getName(), map.getComponent().getClassName());
		// The fallback is true, so a missing extra fails the check.
		assertFalse(map.getBooleanExtra("selectedMissionResult", true));
		// The map intent must carry FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((map.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
