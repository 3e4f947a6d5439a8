package com.lorvonia.mobile.icommando.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.configuration.ConfigurationService;
import com.lorvonia.mobile.icommando.configuration.SettingsClusterUserProfile;
import com.lorvonia.mobile.icommando.model.level.LevelDifficulty;
import com.lorvonia.mobile.icommando.support.AssetsManager;

public class MissionAccomplishedActivity extends BaseActivity
{
    /** Currently selected mission number.*/
    private int mission;
    /** User profile configuration.*/
    private SettingsClusterUserProfile userProfile;
    
    /**
	 * Store user data about level completion 
	 * (difficulty + finished flags)
	 */
    private void setLevelFinished ()
	{
    	// Reloads the saved profile into the field, so it includes what onCreate has just saved.
    	ConfigurationService serviceConfig = ConfigurationService.getInstance();
    	userProfile = serviceConfig.get(
				new SettingsClusterUserProfile(),
				this);
		LevelDifficulty difficulty = userProfile.getGameDifficulty();		
		String finishedFlags = userProfile.getLevelFinishedFlags();
		
		boolean update = true;
		int pos = 0;
		LevelDifficulty newDifficulty = null;
		int newLevel = 0;
		if (difficulty.equals(LevelDifficulty.EASY))
		{
			pos = 0;
			// On EASY the next difficulty is HARD if MEDIUM (index 1) is already finished,
			// otherwise MEDIUM.
			if (finishedFlags.substring(1,2).equals("1"))
			{
				newDifficulty = LevelDifficulty.HARD;
			}
			else
			{
				newDifficulty = LevelDifficulty.MEDIUM;
			}
			// If this difficulty was finished before, the highest mission number is left as it is.
			if (finishedFlags.substring(pos,pos+1).equals("1"))
			{
				update = false;	
			}
		}
		else if (difficulty.equals(LevelDifficulty.MEDIUM))
		{
			pos = 1;
			newDifficulty = LevelDifficulty.HARD;
			if (finishedFlags.substring(pos,pos+1).equals("1"))
			{
				update = false;	
			}
		}
		else if (difficulty.equals(LevelDifficulty.HARD))
		{
			pos = 2;
			newDifficulty = difficulty;
			// HARD stays HARD, and the highest mission is set to the last mission, 6.
			newLevel = 6;
		}
		
		// Copies the first three flags and sets the one for this difficulty. For example, "010" on
		// EASY becomes "110" and the difficulty becomes HARD. The flags string needs at least 3
		// characters, or substring throws StringIndexOutOfBoundsException.
		String newFlags= "";
		for (int i = 0; i < 3; ++i)
		{
			if (i == pos)
			{
				newFlags += "1";
			}
			else
			{
				newFlags +=finishedFlags.substring(i,i+1);
			}
		}
		userProfile.setLevelFinishedFlags(newFlags);
		userProfile.setGameDifficulty(newDifficulty);
		if (update)
		{
			// newLevel is 0 for EASY and MEDIUM, so a first finish restarts progress on the new
			// difficulty.
			userProfile.setHighestMissionNr(newLevel);
		}
		serviceConfig.save(userProfile, this);
	}
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.mission_accomplished);
        
        // Extract info about completed mission   
        mission = getIntent().getIntExtra("selectedMission", -1);
        final int score = getIntent().getIntExtra("selectedMissionScore", 0);
        
        // "Continue" button.
        ImageButton finishMissionContinueButton = 
        	(ImageButton)findViewById(R.id.mission_continue_btn);
        finishMissionContinueButton.setOnClickListener(
        		new View.OnClickListener() 
        {	
        	// Leave to the next screen.
			public void onClick(View v) 
			{
				ICommandoApplication.getMenuSounds().
					playButtonClickSound();
				ICommandoApplication.getBackgroundAudioPlaybackService().
					stop();
				Intent intent;
				// Mission 6 is the last one, so the flow goes back to the intro menu instead of
				// mission selection.
				if (mission == 6)
				{
					// Return to menu.
					intent = new Intent(
							MissionAccomplishedActivity.this,
			    			IntroActivity.class);
				}
				else
				{
					// Return to Mission Selection screen, becoming the parent
		            intent = new Intent(
						MissionAccomplishedActivity.this,
		            	MissionsActivity.class);
		            intent.putExtra("selectedMission", mission);
	            	// Pass mission completion parameters to the launching
	                // activity.
		            intent.putExtra("selectedMissionResult", true);
		            intent.putExtra("selectedMissionScore", score);  
		        }
		        // If the target activity is already in the task, CLEAR_TOP removes the activities
		        // above it.
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				MissionAccomplishedActivity.this.finish();
			}
		});
        
        // Store data about mission completion in user configuration profile.
        ConfigurationService serviceConfig = ConfigurationService.getInstance();
        userProfile =
        	serviceConfig.get(
        			new SettingsClusterUserProfile(), this);
        // Current highest mission number in progress.
        int highestMission = userProfile.getHighestMissionNr();
        // Mission being finished can be lower than, equal to or higher than
        // highest mission in progress.
		if (isLevelAtLastMission()) // Level has been finished according to
									// last mission.
		{
			userProfile.setCurrentMissionNr(6);
		}
        else if (highestMission > mission)
        {
			userProfile.setCurrentMissionNr(highestMission);
		}
        else // mission >= highestMission.
        {
			userProfile.setCurrentMissionNr(mission);	
		}
		userProfile.setLastMissionResult(true);  
        if (highestMission < mission)		
        {
			userProfile.setHighestMissionNr(mission);	
		}
		serviceConfig.save(userProfile, this);
		
		// Runs after the save above, because setLevelFinished reloads the profile and saves it
		// again.
		if (mission == 6)
		{
		// Store data about level completion.
		setLevelFinished();
		}
		
        // Load the corresponding background image resource 
        // for this activity.
        loadBackgroundResource();
        
        // Start background music.
        startBackgroundMusic();
    }
        
    /**
     * Check whether the arrows animation flags of all missions are set
     * for the current difficulty.
     * @return Have all missions been finished at the current difficulty?
     */
    private boolean isLevelAtLastMission()
    {
    	// Verify arrows levels animations flags.		
		LevelDifficulty difficulty = userProfile.getGameDifficulty();
		String arrowsFlags = 
			userProfile.getArrowsAnimationsFlags();

		int pos = 0;
		if (difficulty.equals(LevelDifficulty.EASY))
		{
			pos = 0;
		}
		else if (difficulty.equals(LevelDifficulty.MEDIUM))
		{
			pos = 1;
		}
		else 
		{
			pos = 2;
		}
		boolean isFinished = true;
		// The flags hold 6 missions × 3 difficulties, and mission i sits at i*3+pos. For example,
		// mission 4 on MEDIUM is index 13. The string needs at least 18 characters.
		int step = 3;
		int current = 0;
		for (int i = 0; i < 6; ++i)
		{
			current = i * step + pos;
			// The non-short-circuit & reads every slot, even after one is already "0".
			isFinished = isFinished &
				arrowsFlags.substring(current, current+1).equals("1");
		}
		
		return isFinished;
	}
    
	/**
     * Start playing mission completed music in the background.
     */
    private void startBackgroundMusic()
    {
    	ICommandoApplication.getBackgroundAudioPlaybackService().resume(
    		R.raw.missioncompleted);
    }
    
    /** Set resource for this activity background. */
    private void loadBackgroundResource()
    {
    	// "0" + mission gives the two-digit folder id: 6 becomes "06", and the default -1 becomes
    	// "0-1".
    	String id = "0" + mission;
    	String pathToResource = "Resources/Levels/Level" + id + 
			"/Navigation/Screens/MissionAccomplished" + id + ".jpg";
       	
       	RelativeLayout missionAccomplishedRL =
       		(RelativeLayout)findViewById(
       			R.id.relative_layout_mission_accomplished);

       	missionAccomplishedRL.setBackgroundDrawable (
       			AssetsManager.getDrawableFromAssets(
       				this,
       				pathToResource));
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        startBackgroundMusic();
    }
}
