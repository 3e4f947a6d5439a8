/*
 * Runs the game's main menu: difficulty tabs, play, info and feedback buttons, a one-time bullet
 * intro animation, and the download of extra mission resources through ExternalResourceResolver,
 * for which the activity is itself the DownloadListener. onCreate finds the views and wires their
 * listeners; each onResume passes a demo-code gate, then refreshes the menu from the saved user
 * profile and decides whether to start, attach to, or skip a download. The resolver's callbacks
 * hand their UI work to runOnUiThread, and only while the window has focus. State is shared
 * through static flags on ICommandoApplication (bulletAnimationPlayed, canDownloadResources),
 * resolver fields (hasDownloadFailed, currentDownloadProgress) and the SettingsClusterUserProfile,
 * which each helper reads afresh from ConfigurationService.
 */
package com.lorvonia.mobile.icommando.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.mobile.icommando.ExternalResourceResolver;
import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.configuration.ConfigurationService;
import com.lorvonia.mobile.icommando.configuration.SettingsClusterUserProfile;
import com.lorvonia.mobile.icommando.model.level.LevelDifficulty;

import java.text.MessageFormat;

public class IntroActivity extends BaseActivity  implements ExternalResourceResolver.DownloadListener{

	/**
	 * Links the startActivityForResult call in performAuthorization to its case in
	 * onActivityResult.
	 */
	private static final int DEMO_REQUEST_CODE = 1119;

	/**
	 * Used both as the name of the SharedPreferences file and as the boolean key inside it.
	 */
	private static final String DEMO_CODE_CHECKED = "DEMO_CODE_CHECKED";

	/**
	 * Starts true, so onResume runs the demo-code check only while this is false; the shown code
	 * sets it back to true once the check succeeds.
	 */
	private boolean authorized = true;

	private ImageButton mEasyLevelButton;

	private ImageButton mMediumLevelButton;

	private ImageButton mHardLevelButton;

	private ImageButton mInvisInfoButton;

	private ImageView mInfoView;

	private Button mPlayButton;

	private ImageButton feedbackButton;

	private Context mContext;

	// by default, the medium and hard buttons would not be available
	private boolean blockMediumAndHard = true;

	/**
	 * Overwritten on every isLevelFinished call; the other helpers fetch their own local instance
	 * instead.
	 */
	private ConfigurationService configService;

	private SettingsClusterUserProfile settingsUserProfile;

	/**
	 * Taken from the application's static resolver when the activity is constructed, so every
	 * IntroActivity instance talks to the same resolver.
	 */
	private ExternalResourceResolver resResolver = ICommandoApplication.getExternalResourceResolver();

	private ICommandoApplication icApp;

	/**
	 * The {0} is filled with the progress passed as a String, so MessageFormat inserts it without
	 * number formatting: 42 gives "Downloading resources: 42%".
	 */
	private static final String DOWNLOAD_MESSAGE = "Downloading resources: {0}%";

	private TextView downloadProgressText;

	private ProgressBar downloadProgress;

	private RelativeLayout progressLayout;

	/**
	 * Set when the demo-code screen answers 7; the next onResume then finishes this activity
	 * instead of showing the menu.
	 */
	private boolean authCanceled;
	
	private boolean isFailedDownloadNotificationOnScreen;

	public void onCreate(Bundle savedState) {
		// The order below matters: buildButtonSources must fill the button fields before
		// performInitialization attaches listeners to them, and it already reads the saved profile
		// to set up the difficulty tabs.
		super.onCreate(savedState);

		// need to set the app global reference before anything
		// else; it is used in almost any screen
		icApp = (ICommandoApplication) getApplication();
		this.isFailedDownloadNotificationOnScreen = false;

		setContentView(R.layout.intro_screen);

		mContext = this;

		// find the buttons and associate their listeners
		buildButtonSources();

		// prepare progress widget
		progressLayout = (RelativeLayout) findViewById(R.id.download_resources_layout);
		// All three progress views start hidden and are only shown once a download is started or
		// found running.
		progressLayout.setVisibility(View.INVISIBLE);

		downloadProgress = (ProgressBar) progressLayout.findViewById(R.id.download_resources_progress);
		downloadProgress.setVisibility(View.INVISIBLE);

		downloadProgressText = (TextView) progressLayout.findViewById(R.id.download_resources_progress_text);
		downloadProgressText.setVisibility(View.INVISIBLE);

		this.performInitialization();

		authCanceled = false;

	}

	private void startDownload() {
		// The listener is registered before the download starts so the first progress callbacks
		// already reach this screen.
		showProgressWidget();
		resResolver.addDownloadListener(this);
		resResolver.startDownload();
	}

	private void displayWarning(String msg) {
		// A plain message dialog whose only button cancels it; nothing else happens when it
		// closes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}

	public void downloadProgress(final int progress) {
		// Updates that arrive while the window lacks focus are dropped; updateProgressWidget later
		// resyncs the bar from currentDownloadProgress when the menu is resumed.
		if (hasWindowFocus()) {
			runOnUiThread(new Runnable() {
				public void run() {
					downloadProgress.setProgress(progress);
					String message = MessageFormat.format(DOWNLOAD_MESSAGE, progress + "");
					downloadProgressText.setText(message);
				}
			});
		}
	}
	public void showFailedDownloadNotification() {
		
		// Guards against stacking several dialogs when failure() is reported more than once before
		// the user answers. Each button clears the flag, and so does closing the dialog with back
		// or a tap outside it.
		if(!this.isFailedDownloadNotificationOnScreen){
			// Set before the dialog is built, so a second failure() arriving before the user
			// answers finds it true and shows nothing.
			this.isFailedDownloadNotificationOnScreen = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setNegativeButton("No, I will try later", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					hideProgressWidget();
					// Declining turns off canDownloadResources, so downloadResources will not
					// start a new download until onDestroy resets it to true; the resolver's
					// failure flag is cleared as well.
					ICommandoApplication.canDownloadResources = false;
					resResolver.hasDownloadFailed = false;
					isFailedDownloadNotificationOnScreen = false;
				}
			});
			builder.setPositiveButton("Yes, retry download", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Retrying restarts the resolver without registering again or touching the
					// progress widget, which stays as it was.
					resResolver.startDownload();
					isFailedDownloadNotificationOnScreen = false;
				}
			});
			builder.setMessage("An error occurred while downloading" + " the missions from the Internet." + " Please check if there is about"
					+ " 35MB" + " of free space on the SD Card."
					+ " Would you like to retry the download? Meanwhile you can play the first mission.");
			Dialog dialog = builder.create();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					isFailedDownloadNotificationOnScreen = false;
				}
			});
			dialog.show();
		}
	}

	public void failure() {

		// Like downloadProgress, a failure reported while the window is unfocused shows no dialog
		// here.
		if (hasWindowFocus()) {
			runOnUiThread(new Runnable() {
				public void run() {
					showFailedDownloadNotification();
				}
			});
		}
	}

	public void resourcesAvailable() {
		if (hasWindowFocus()) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The 100% text is written and then the widget is hidden in the same UI step,
					// so it is not left on screen after completion.
					downloadProgress.setProgress(100);
					String message = MessageFormat.format(DOWNLOAD_MESSAGE, 100 + "");
					downloadProgressText.setText(message);

					hideProgressWidget();
				}
			});
		}
	}

	private void hideProgressWidget() {
		// Only the bar's visibility is checked, because the three views are always shown and
		// hidden together by this pair of methods.
		if (downloadProgress.getVisibility() == View.VISIBLE) {
			downloadProgress.setVisibility(View.INVISIBLE);
			downloadProgressText.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void showProgressWidget() {
		downloadProgress.setVisibility(View.VISIBLE);
		downloadProgressText.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
	}

	private void performAuthorization() {
		// Mode 0 opens the preferences privately; a missing or false flag launches
		// CheckDemoCodeActivity, and authorized stays false until onActivityResult accepts the
		// answer.
		if (!authorized) {
			boolean result = false;
			SharedPreferences sharedPreferences = getSharedPreferences(DEMO_CODE_CHECKED, 0);
			if (sharedPreferences != null) {
				result = sharedPreferences.getBoolean(DEMO_CODE_CHECKED, false);
			}

			if (!result) {

				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setClass(this, CheckDemoCodeActivity.class);

				startActivityForResult(intent, DEMO_REQUEST_CODE);
			} else {
				authorized = true;
			}
		}
	}

	private void initSounds() {
		// Plays the click sound once as the intro animation begins; it has no other setup role.
		ICommandoApplication.getMenuSounds().playButtonClickSound();

	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		// Android delivers onActivityResult before onResume, so the demo screen's answer has
		// already set authCanceled or authorized by the time this runs.
		if (authCanceled) {
			finish();
		} else {

			if (!authorized) {
				performAuthorization();
				if (!authorized) {
					// While the check is pending the menu is not refreshed and no download is
					// managed.
					return;
				}
			}

			// Update the main menu components (music, sound, colors, buttons .
			// ..)
			updateComponents();
			// Runs on every resume, so coming back from another screen re-checks the SD card and
			// resources and re-attaches to a running download.
			manageDownloads();

		}
	}

	private void manageDownloads() {

		// Hidden first so a widget left from an earlier visit does not linger; downloadResources
		// shows it again when a download is running or starting.
		hideProgressWidget();

		if (resResolver.hasAccessToSdCard()) {

			boolean resourcesUpdated = resResolver.externalResourcesAvailable(getApplicationContext(), false);

			if (!resourcesUpdated) {
				downloadResources();
			}
		} else {
			// Shown on every resume while the SD card cannot be accessed, and no download is
			// attempted then.
			displayWarning("The game needs to access additional missions " + "on the SD card which appears to be "
					+ "mounted! Please un-mount it and restart the game!" + " Meanwhile, you can play the first mission.");
		}
	}

	private void updateComponents() {

		// check if the animation has been played once in the session
		if (!ICommandoApplication.bulletAnimationPlayed) {
			initSounds();
			startAnimations();
			ICommandoApplication.bulletAnimationPlayed = true;
		} else {
			// resume the background audio playback service
			ICommandoApplication.getBackgroundAudioPlaybackService().resume(R.raw.navigationmusic);
		}

		// The info click leaves the pressed image in place when it opens InfoActivity; this
		// restores the normal image on return.
		mInfoView.setBackgroundResource(R.drawable.menu_main_info_btn_normal);

		// Availability must be set before the selection step, because
		// updateSelectedDifficultyButton decides by each tab's isEnabled state.
		updateDifficultyButtonsAvailability();

		updateSelectedDifficultyButton();

		// set play button background
		setPlayBackground();
	}

	/**
	 * Three outcomes with connectivity: attach to a running download, start one if
	 * canDownloadResources is still true, or do nothing after the user declined a retry.
	 */
	private void downloadResources() {
		// check if there is internet connectivity
		if (icApp.isWiFiConnected() || icApp.isMobileConnected()) {
			// check if the download is already in progress
			if (resResolver.downloadInProgress()) {
				// display progress bar componing
				updateProgressWidget();
			} else if (ICommandoApplication.canDownloadResources) {

				// attempt to download
				startDownload();
			}
		} else {
			// tell the user about the lack of connectivity
			displayWarning("The game needs to download additional missions " + "from the Internet, but no "
					+ "network connectivity has been detected on your phone." + " Please enable Internet access and restart "
					+ "the game! Meanwhile, you can still play the first mission.");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESPONSE of 0 stores the flag and authorizes, 7 marks the check as cancelled, and any
		// other response or result code leaves authorized false, so the next onResume launches the
		// check again.
		switch (requestCode) {
			case DEMO_REQUEST_CODE:

				switch (resultCode) {
					case Activity.RESULT_OK: {
						int response = data.getIntExtra("RESPONSE", -1);
						if (response == 0) {
							SharedPreferences sharedPreferences = getSharedPreferences(DEMO_CODE_CHECKED, 0);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putBoolean(DEMO_CODE_CHECKED, true);
							editor.commit();
							authorized = true;
						} else if (response == 7) {
							authCanceled = true;
						}
						break;
					}
				}
		}
	}

	private void updateProgressWidget() {
		// Attaches this screen to a download already running and shows its present progress at
		// once instead of waiting for the next callback.
		showProgressWidget();

		// register this activity to receive progress updates
		resResolver.addDownloadListener(this);

		// pull out the current progress and display it
		int progress = resResolver.currentDownloadProgress;
		downloadProgress.setProgress(progress);
		String message = MessageFormat.format(DOWNLOAD_MESSAGE, progress + "");
		downloadProgressText.setText(message);
	}

	public void onStart() {
		super.onStart();

	}

	public void onStop() {

		super.onStop();
	}

	public void onDestroy() {
		// Resetting the two static flags lets the next instance replay the intro and try
		// downloading again; unregistering stops the resolver from calling back into this
		// destroyed activity.
		super.onDestroy();
		ICommandoApplication.bulletAnimationPlayed = false;
		ICommandoApplication.canDownloadResources = true;
		resResolver.removeDownloadListener(this);

		// stop the background audio playback service
		ICommandoApplication.getBackgroundAudioPlaybackService().stop();
	}

	private void buildPlayButton() {
		mPlayButton = (Button) findViewById(R.id.play_btn);
		// The play button image depends on the saved mission progress, so it is set here and again
		// whenever the difficulty or menu is refreshed.
		setPlayBackground();
	}

	private void performInitialization() {
		// The play, info and feedback listeners each pass their own code to updateLastLeaveEvent
		// before opening the next screen.
		mPlayButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				updateLastLeaveEvent(3);

				ICommandoApplication.getMenuSounds().playButtonClickSound();

				Intent intent = new Intent(IntroActivity.this, MissionsActivity.class);
				startActivity(intent);
			}
		});

		mInvisInfoButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				updateLastLeaveEvent(1);

				ICommandoApplication.getMenuSounds().playButtonClickSound();

				// This pressed image stays until updateComponents resets it when the menu resumes.
				mInfoView.setBackgroundResource(R.drawable.menu_main_info_btn_down);

				Intent intent = new Intent(mContext, InfoActivity.class);
				startActivity(intent);
			}
		});

		feedbackButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				updateLastLeaveEvent(2);

				ICommandoApplication.getMenuSounds().playButtonClickSound();

				Intent intent = new Intent(IntroActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});

		mEasyLevelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				ICommandoApplication.getMenuSounds().playButtonClickSound();

				// set easy value to difficulty
				updateDifficulty(LevelDifficulty.EASY);

				mEasyLevelButton.setBackgroundResource(R.drawable.menu_tab_easylevel_press_btn);
				mMediumLevelButton.setBackgroundResource(R.drawable.menu_tab_mediumlevel_normal_btn);
				mHardLevelButton.setBackgroundResource(R.drawable.menu_tab_hardlevel_normal_btn);

				// set play button background
				setPlayBackground();

				updateDifficultyButtonsAvailability();
			}
		});

		mMediumLevelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				ICommandoApplication.getMenuSounds().playButtonClickSound();

				// set medium value to difficulty
				updateDifficulty(LevelDifficulty.MEDIUM);

				mEasyLevelButton.setBackgroundResource(R.drawable.menu_tab_easylevel_normal_btn);
				mMediumLevelButton.setBackgroundResource(R.drawable.menu_tab_mediumlevel_press_btn);
				mHardLevelButton.setBackgroundResource(R.drawable.menu_tab_hardlevel_normal_btn);

				// set play button background
				setPlayBackground();
				updateDifficultyButtonsAvailability();
			}
		});

		mHardLevelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				ICommandoApplication.getMenuSounds().playButtonClickSound();

				// set hard value to difficulty
				updateDifficulty(LevelDifficulty.HARD);

				mEasyLevelButton.setBackgroundResource(R.drawable.menu_tab_easylevel_normal_btn);
				mMediumLevelButton.setBackgroundResource(R.drawable.menu_tab_mediumlevel_normal_btn);
				mHardLevelButton.setBackgroundResource(R.drawable.menu_tab_hardlevel_press_btn);

				// set play button background
				setPlayBackground();
				updateDifficultyButtonsAvailability();
			}
		});
	}

	private void buildInfoButton() {
		mInfoView = (ImageView) findViewById(R.id.info_btn);
		// The listener goes on this transparent button, while mInfoView holds the image that
		// switches between normal and pressed.
		mInvisInfoButton = (ImageButton) findViewById(R.id.inv_info_button);

		mInvisInfoButton.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Updates the medium and hard buttons availability.
	 */
	private void updateDifficultyButtonsAvailability() {
		// Unlocking is a chain: Medium needs Easy finished and Hard needs Medium finished; with
		// flags "10" Medium is enabled and Hard disabled. Enabling a tab does not repaint it, so
		// its image is set by the selection step or a click handler.
		if (blockMediumAndHard) {
			// check if easy level is finished
			if (!isLevelFinished(LevelDifficulty.EASY)) {
				mMediumLevelButton.setEnabled(false);
				mMediumLevelButton.setBackgroundResource(R.drawable.menu_tab_mediumlevel_disable_btn);
			} else {
				mMediumLevelButton.setEnabled(true);
			}

			// check if medium level is finished
			if (!isLevelFinished(LevelDifficulty.MEDIUM)) {
				mHardLevelButton.setEnabled(false);
				mHardLevelButton.setBackgroundResource(R.drawable.menu_tab_hardlevel_disable_btn);
			} else {
				mHardLevelButton.setEnabled(true);
			}
		}
	};

	/**
	 * Marks the current button corresponding to the selected level.
	 */
	private void updateSelectedDifficultyButton() {
		// Moves the saved difficulty to the highest enabled tab: Hard if enabled, else Medium if
		// enabled, else the saved value is kept. With flags "10" and EASY saved, Hard is disabled
		// and Medium enabled, so MEDIUM is saved and its tab drawn pressed.
		LevelDifficulty difficulty = currentDifficulty();
		if (mHardLevelButton.isEnabled()) {
			if (difficulty != LevelDifficulty.HARD) {
				updateDifficulty(LevelDifficulty.HARD);
				difficulty = LevelDifficulty.HARD;
			}
		}
		else if (mMediumLevelButton.isEnabled()) {
			if (difficulty != LevelDifficulty.MEDIUM) {
				updateDifficulty(LevelDifficulty.MEDIUM);
				difficulty = LevelDifficulty.MEDIUM;
			}
		}

		if (difficulty == LevelDifficulty.EASY) {
			// Only the easy tab is repainted here; the other two keep the images set by
			// updateDifficultyButtonsAvailability.
			mEasyLevelButton.setBackgroundResource(R.drawable.menu_tab_easylevel_press_btn);
		}
		else if (difficulty == LevelDifficulty.MEDIUM) {
			mMediumLevelButton.setBackgroundResource(R.drawable.menu_tab_mediumlevel_press_btn);
			mEasyLevelButton.setBackgroundResource(R.drawable.menu_tab_easylevel_normal_btn);
			if (mHardLevelButton.isEnabled())
				mHardLevelButton.setBackgroundResource(R.drawable.menu_tab_hardlevel_normal_btn);
			else
				mHardLevelButton.setBackgroundResource(R.drawable.menu_tab_hardlevel_disable_btn);
		}
		else if (difficulty == LevelDifficulty.HARD) {
			mHardLevelButton.setBackgroundResource(R.drawable.menu_tab_hardlevel_press_btn);
			mEasyLevelButton.setBackgroundResource(R.drawable.menu_tab_easylevel_normal_btn);
			mMediumLevelButton.setBackgroundResource(R.drawable.menu_tab_mediumlevel_normal_btn);
		}
	}

	private void buildDifficultyButtons() {

		mEasyLevelButton = (ImageButton) findViewById(R.id.easy_level_btn);
		mMediumLevelButton = (ImageButton) findViewById(R.id.medium_level_btn);
		mHardLevelButton = (ImageButton) findViewById(R.id.hard_level_btn);

		// Runs once from onCreate; updateComponents repeats these two steps on every resume so
		// finishing a level unlocks the next tab.
		updateDifficultyButtonsAvailability();
		updateSelectedDifficultyButton();
	}

	private void buildFeedbackButton() {
		feedbackButton = (ImageButton) findViewById(R.id.feedback_btn);
	}

	private void buildButtonSources() {

		buildPlayButton();
		buildInfoButton();
		buildDifficultyButtons();
		buildFeedbackButton();
	}

	private void setPlayBackground() {

		// get value for mission
		int mission = currentMission();
		// The saved highest mission number is shifted by one and prefixed with "0", so a highest
		// mission of 2 picks the drawable "play_btn_drawable_03".
		mission = mission + 1;

		// set button source, depending on mission value
		String playButtonId = "0" + mission;

		String playButtonSource = "play_btn_drawable_";
		playButtonSource = playButtonSource + playButtonId;

		String packageName = getApplicationContext().getPackageName();
		// getIdentifier returns 0 when no drawable has that name.
		int drawableID = getResources().getIdentifier(playButtonSource, "drawable", packageName);

		mPlayButton.setBackgroundResource(drawableID);

	}

	/**
	 * Plays the animation for the main menu.
	 */
	private void startAnimations() {
		// Four bullets share one animation resource but each gets its own Animation object, so
		// they can start 0, 300, 600 and 1200 ms apart and each play a bullet sound when it ends.
		ImageView bullet01 = (ImageView) findViewById(R.id.bullet01);
		ImageView bullet02 = (ImageView) findViewById(R.id.bullet02);
		ImageView bullet03 = (ImageView) findViewById(R.id.bullet03);
		ImageView bullet04 = (ImageView) findViewById(R.id.bullet04);

		Animation bulletAnimation01 = AnimationUtils.loadAnimation(this, R.anim.bullet_animation);
		Animation bulletAnimation02 = AnimationUtils.loadAnimation(this, R.anim.bullet_animation);
		Animation bulletAnimation03 = AnimationUtils.loadAnimation(this, R.anim.bullet_animation);
		Animation bulletAnimation04 = AnimationUtils.loadAnimation(this, R.anim.bullet_animation);

		bulletAnimation02.setStartOffset(300);
		bulletAnimation03.setStartOffset(600);
		bulletAnimation04.setStartOffset(1200);

		bullet01.startAnimation(bulletAnimation01);
		bulletAnimation01.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				ICommandoApplication.getMenuSounds().playBulletSound();
			}
		});

		bullet02.startAnimation(bulletAnimation02);
		bulletAnimation02.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				ICommandoApplication.getMenuSounds().playBulletSound();
			}
		});

		bullet03.startAnimation(bulletAnimation03);
		bulletAnimation03.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				ICommandoApplication.getMenuSounds().playBulletSound();
			}
		});

		bullet04.startAnimation(bulletAnimation04);
		bulletAnimation04.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				ICommandoApplication.getMenuSounds().playBulletSound();
				
				// only resume the audio playback service when the home wasn't pressed
				if(!homePressed())
					ICommandoApplication.getBackgroundAudioPlaybackService().resume(R.raw.navigationmusic);
			}
		});


		// The difficulty tabs slide in immediately, and the play button follows after a 1000 ms
		// offset.
		Animation slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		LinearLayout difficultyButtons = (LinearLayout) findViewById(R.id.difficulty_btns_layout);
		difficultyButtons.startAnimation(slideBottomIn);

		Animation slideBottomIn2 = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		slideBottomIn2.setStartOffset(1000);
		RelativeLayout playButtonLayout = (RelativeLayout) findViewById(R.id.play_btn_relative_layout);
		playButtonLayout.startAnimation(slideBottomIn2);
	}

	private int currentMission() {
		// Each call reads the profile afresh, so the value reflects the latest saved progress
		// rather than a cached copy.
		ConfigurationService serviceConfig = ConfigurationService.getInstance();
		SettingsClusterUserProfile userProfile = serviceConfig.get(new SettingsClusterUserProfile(), this);
		return userProfile.getHighestMissionNr();
	}

	/**
	 * Returns current level difficulty.
	 * 
	 * @return difficulty
	 */
	private LevelDifficulty currentDifficulty() {

		ConfigurationService serviceConfig = ConfigurationService.getInstance();
		SettingsClusterUserProfile userProfile = serviceConfig.get(new SettingsClusterUserProfile(), this);
		return userProfile.getGameDifficulty();
	}

	/**
	 * Update user difficulty.
	 * 
	 * @param difficulty
	 */
	private void updateDifficulty(LevelDifficulty difficulty) {
		// Read, change and save the whole profile, so other settings in it are written back
		// unchanged.
		ConfigurationService serviceConfig = ConfigurationService.getInstance();
		SettingsClusterUserProfile userProfile = serviceConfig.get(new SettingsClusterUserProfile(), this);
		userProfile.setGameDifficulty(difficulty);
		serviceConfig.save(userProfile, this);
	}

	/**
	 * This method checks if a level is finished.
	 * 
	 * @param level
	 * @return true if finished, else false
	 */
	private boolean isLevelFinished(LevelDifficulty level) {
		// The fetched service and profile are stored in the fields rather than locals, replacing
		// whatever they held before.
		configService = ConfigurationService.getInstance();
		settingsUserProfile = configService.get(new SettingsClusterUserProfile(), this);

		int flagIndex = 0;

		if (level.equals(LevelDifficulty.EASY))
			flagIndex = 0;
		else if (level.equals(LevelDifficulty.MEDIUM))
			flagIndex = 1;

		// One character per difficulty in the finished-flags string: EASY reads index 0, MEDIUM
		// index 1, and any other level falls back to index 0. With flags "10", EASY counts as
		// finished and MEDIUM does not. The string must hold at least flagIndex + 1 characters,
		// or substring throws.
		String finishedFlag = settingsUserProfile.getLevelFinishedFlags().substring(flagIndex, flagIndex + 1);

		// Only the character "1" counts as finished; "0" or any other character means not
		// finished.
		return finishedFlag.equals("1");
	}
}
