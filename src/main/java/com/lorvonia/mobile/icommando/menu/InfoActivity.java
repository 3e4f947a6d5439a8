/*
 * Shows an information screen with three tabs (info, user guide, tips and tricks) that swap the
 * image drawn in one content view. Each tab carries its content drawable id as its view tag. One
 * shared listener plays a click sound and passes the clicked tab to changeSelection, which tracks
 * the selected tab in currentTab. The game version label is visible only while the info tab is
 * selected, and the back button records a leave event and closes the screen.
 */
package com.lorvonia.mobile.icommando.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;

public class InfoActivity extends BaseActivity {

	/**
	 * currentTab is the selected tab, kept disabled while it is selected; currentImg is the
	 * content view whose background shows that tab's image.
	 */
	private View currentTab;
	private View currentImg;
	private View mBackButton;

	private TextView versionText;

	private View infoTab;

	private View.OnClickListener tabListener = new View.OnClickListener() {
		public void onClick(View sourceTab) {
			ICommandoApplication.getMenuSounds().playButtonClickSound();
			changeSelection(sourceTab);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.inf_layout);

		int infoDrawableId = R.drawable.inf_content_info;
		int userGuideDrawableId = R.drawable.inf_content_user_guide;
		int tipsAndTricksDrawableId = R.drawable.inf_content_tips_and_tricks;

		// Register the tabs
		currentImg = findViewById(R.id.inf_content_info);
		View userGuideTab = findViewById(R.id.inf_user_guide_tab);
		infoTab = findViewById(R.id.inf_content_info_tab);
		View tipsAndTricksTab = findViewById(R.id.inf_tips_tricks_tab);

		// Register the buttons
		versionText = (TextView) findViewById(R.id.version_text);
		versionText.setText("version "
				+ ICommandoApplication.getGameVersion());
		mBackButton = (Button) findViewById(R.id.inf_back_button);

		// Set the tags of the tabs
		userGuideTab.setTag(userGuideDrawableId);
		tipsAndTricksTab.setTag(tipsAndTricksDrawableId);
		infoTab.setTag(infoDrawableId);

		// Add listeners to tabs
		userGuideTab.setOnClickListener(tabListener);
		tipsAndTricksTab.setOnClickListener(tabListener);
		infoTab.setOnClickListener(tabListener);

		currentTab = infoTab;

		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// leave event code for the back button
				updateLastLeaveEvent(4);
				ICommandoApplication.getMenuSounds().playButtonClickSound();
				finish();
			}
		});

	}

	private void changeSelection(View view) {

		// The old tab is re-enabled before the clicked one is disabled, so after each switch only
		// the newly selected tab is unclickable.
		currentTab.setEnabled(true);
		Integer contentDrawableId = (Integer) view.getTag();

		if (view.equals(infoTab)) {
			versionText.setVisibility(View.VISIBLE);
		} else {
			versionText.setVisibility(View.INVISIBLE);
		}
		currentImg.setBackgroundDrawable(getResources().getDrawable(contentDrawableId));
		view.setEnabled(false);
		currentTab = view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Resumes the menu music each time the user returns to this screen, as the feedback popup
		// also does.
		super.onResume();
		ICommandoApplication.getBackgroundAudioPlaybackService().resume(
				R.raw.navigationmusic);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
