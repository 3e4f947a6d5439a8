/*
 * Shows the best score reached in each of six missions, read from the user profile held by
 * ConfigurationService. onCreate wires the back button, then retrieveResources fills the parallel
 * view and drawable arrays, and only then does updateHighScores use them, so that order must be
 * kept. A mission with a zero best score gets its locked background. Any other mission shows its
 * score with comma grouping, its normal background and an icon for the difficulty the score was
 * set on. onResume restarts the navigation music each time the screen comes back to the front.
 */
package com.lorvonia.mobile.icommando.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.configuration.ConfigurationService;
import com.lorvonia.mobile.icommando.configuration.SettingsClusterUserProfile;
import com.lorvonia.mobile.icommando.model.scoring.GameHighScores;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class HighScoreActivity extends BaseActivity {
	
	/**
	 * Indexed [mission][slot]: slot 0 is the mission image and slot 1 its difficulty icon.
	 */
	ImageView imgs[][];
	/**
	 * Indexed [mission][slot]: slot 0 is the normal background and slot 1 the locked one.
	 */
	int drawableIds[][];
	/**
	 * Difficulty icon drawables, indexed by the ordinal of the difficulty enum.
	 */
	int difficulties[];
	/**
	 * Score text view per mission, with the same row index as imgs.
	 */
	TextView scores[];
	private SettingsClusterUserProfile userProfile;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscore_layout);
		
		buildBackButton();
		// Must run before updateHighScores, which indexes into every array this fills.
		retrieveResources();
		updateHighScores();
	}
	
	
	private void buildBackButton() {
		Button backBtn = (Button) findViewById(R.id.highscore_back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Plays the click sound before finish() so the feedback is heard as the screen
				// closes.
				updateLastLeaveEvent(4);
				ICommandoApplication.getMenuSounds().playButtonClickSound();
				finish();
			}
		});
	}
	
	
	private void updateHighScores() {
		final ConfigurationService serviceConfig = ConfigurationService.getInstance();
		userProfile = serviceConfig.get(new SettingsClusterUserProfile(), this);
		
		GameHighScores gameHighScores = userProfile.getGameHighScores();		
		// Forces ',' as the grouping separator whatever the locale's own symbol; with thousands
		// grouping, 1234567 is shown as 1,234,567.
		DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
		formatSymbols.setGroupingSeparator(',');
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setDecimalFormatSymbols(formatSymbols);
		
				
		// i is both the level index passed to getLevelHighScore and the row in every view array,
		// so level 0 fills highscore_img1 and text1.
		for(int i=0; i<6; i++) {
			GameHighScores.LevelHighScore levelScore = gameHighScores.getLevelHighScore(i);
			final long score = levelScore.getHighestScore();
			// A zero score counts as not played: only the locked background is set, and the score
			// text and difficulty icon are left as the layout defines them.
			if(score == 0) {
				imgs[i][0].setBackgroundResource(drawableIds[i][1]);
			} else {
				scores[i].setText(decimalFormat.format(score));
				imgs[i][0].setBackgroundResource(drawableIds[i][0]);
				// The difficulty's ordinal must be 0 to 2 to pick one of the three icons.
				imgs[i][1].setBackgroundResource(difficulties[levelScore.getDifficultyOfHighestScore().ordinal()]);
			}
		}
	}
	
	
	private void retrieveResources() {
		// Each pre-increment of index starts a new row, and the line after it fills slot 1 of that
		// same row.
		imgs = new ImageView[6][6];
		int index = -1;
		imgs[++index][0] = (ImageView) findViewById(R.id.highscore_img1);
		imgs[index][1] = (ImageView) findViewById(R.id.highscore_img1_difficulty);
		imgs[++index][0] = (ImageView) findViewById(R.id.highscore_img2);
		imgs[index][1] = (ImageView) findViewById(R.id.highscore_img2_difficulty);
		imgs[++index][0] = (ImageView) findViewById(R.id.highscore_img3);
		imgs[index][1] = (ImageView) findViewById(R.id.highscore_img3_difficulty);
		imgs[++index][0] = (ImageView) findViewById(R.id.highscore_img4);
		imgs[index][1] = (ImageView) findViewById(R.id.highscore_img4_difficulty);
		imgs[++index][0] = (ImageView) findViewById(R.id.highscore_img5);
		imgs[index][1] = (ImageView) findViewById(R.id.highscore_img5_difficulty);
		imgs[++index][0] = (ImageView) findViewById(R.id.highscore_img6);
		imgs[index][1] = (ImageView) findViewById(R.id.highscore_img6_difficulty);
		
		drawableIds = new int[6][6];
		index = -1;
		drawableIds[++index][0] = R.drawable.menu_hs_mission1bg;
		drawableIds[index][1] = R.drawable.menu_hs_mission1bglocked;
		drawableIds[++index][0] = R.drawable.menu_hs_mission2bg;
		drawableIds[index][1] = R.drawable.menu_hs_mission2bglocked;
		drawableIds[++index][0] = R.drawable.menu_hs_mission3bg;
		drawableIds[index][1] = R.drawable.menu_hs_mission3bglocked;
		drawableIds[++index][0] = R.drawable.menu_hs_mission4bg;
		drawableIds[index][1] = R.drawable.menu_hs_mission4bglocked;
		drawableIds[++index][0] = R.drawable.menu_hs_mission5bg;
		drawableIds[index][1] = R.drawable.menu_hs_mission5bglocked;
		drawableIds[++index][0] = R.drawable.menu_hs_mission6bg;
		drawableIds[index][1] = R.drawable.menu_hs_mission6bglocked;
		
		difficulties = new int[3];
		difficulties[0] = R.drawable.menu_hs_difficulty1;
		difficulties[1] = R.drawable.menu_hs_difficulty2;
		difficulties[2] = R.drawable.menu_hs_difficulty3;
		
		// scores[i] is the score text for mission i+1.
		scores = new TextView[6];
		index = -1;
		scores[++index] = (TextView) findViewById(R.id.text1);
		scores[++index] = (TextView) findViewById(R.id.text2);
		scores[++index] = (TextView) findViewById(R.id.text3);		
		scores[++index] = (TextView) findViewById(R.id.text4);
		scores[++index] = (TextView) findViewById(R.id.text5);
		scores[++index] = (TextView) findViewById(R.id.text6);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so music paused while away resumes here.
		ICommandoApplication.getBackgroundAudioPlaybackService().resume(R.raw.navigationmusic);		
	}
}
