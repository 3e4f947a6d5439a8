package com.lorvonia.mobile.icommando.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.support.AssetsManager;

public class MissionFailedActivity extends BaseActivity
{
    /** Currently selected mission number.*/
    private int mission;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.mission_failed);
        
        // Extract info about failed mission.     
        mission = getIntent().getIntExtra("selectedMission", -1);
        
        // Build the navigation buttons for this activity.
        buildButtons();
    }
    
    /**
	 * Build the navigation buttons for this activity.
	 */
    private void buildButtons()
    {
    	// Same two-digit id scheme as the other mission screens, for example mission 3 gives "03".
    	String id = "0" + mission;
    	String pathToButton01NormalResource = 
    		"Resources/Levels/Level" + id + 
    		"/Navigation/Screens/replay-mission" + id + "-normal-btn.png";
    	String pathToButton01PressResource = 
    		"Resources/Levels/Level" + id + 
    		"/Navigation/Screens/replay-mission" + id + "-press-btn.png";
    	String pathToButton02NormalResource = 
    		"Resources/Levels/Level" + id + 
    		"/Navigation/Screens/other-mission" + id + "-normal-btn.png";
    	String pathToButton02PressResource = 
    		"Resources/Levels/Level" + id + 
    		"/Navigation/Screens/other-mission" + id + "-press-btn.png";
    	
    	// "Replay Mission" button.
    	ImageButton replayMissionButton =
    		(ImageButton)findViewById(R.id.mission_failed_replay_mission_btn);
       
    	// Load the button with the normal/pressed drawables.
    	replayMissionButton.setBackgroundDrawable(
    		AssetsManager.obtainNormalSelector(
    			this, pathToButton01NormalResource, pathToButton01PressResource));
    	
    	// This local shadows the field but reads the same extra.
    	final int mission = getIntent().getIntExtra("selectedMission", -1);
    	final int score = getIntent().getIntExtra("selectedMissionScore", 0);
    	replayMissionButton.setOnClickListener(
        		new View.OnClickListener() 
        {	
        	// Start the mission again from its briefing.
			public void onClick(View v) 
			{
				ICommandoApplication.getMenuSounds().
					playButtonClickSound();
				ICommandoApplication.getBackgroundAudioPlaybackService().
					stop();
				// Return to mission briefing activity, replaying mission
				// number.
				Intent intent = new Intent(
						MissionFailedActivity.this,
		    			MissionBriefingActivity.class);
	            // Only the mission number is passed. MissionBriefingActivity reads it through
	            // getExtras(), so the extra must be present.
	            intent.putExtra("selectedMission", mission);
				// No CLEAR_TOP here, so a new briefing instance is started on top.
				startActivity(intent);
				
				MissionFailedActivity.this.finish();
			}
		});
    	
    	// "Chose Another Mission" button.
    	ImageButton chooseAnotherMissionButton =
    		(ImageButton)findViewById(
    				R.id.mission_failed_chose_another_mission_btn);
       
    	// Load the button with the normal/pressed drawables.
    	chooseAnotherMissionButton.setBackgroundDrawable(
    		AssetsManager.obtainNormalSelector(
    			this, 
    			pathToButton02NormalResource, 
    			pathToButton02PressResource));
    				
    	chooseAnotherMissionButton.setOnClickListener(
		    		new View.OnClickListener() 
		{	
			// Return to mission selection activity.
			public void onClick(View v) 
			{
				ICommandoApplication.getMenuSounds().
					playButtonClickSound();
				ICommandoApplication.getBackgroundAudioPlaybackService().
					stop();
				// Return to Mission Selection screen, becoming the parent,
	            Intent intent = new Intent(
	            		MissionFailedActivity.this,
	            		MissionsActivity.class);
	            	// Pass mission completion parameters 
	            	// to the launching activity.
	            	intent.putExtra("selectedMission", mission);
	            	// false marks the mission as failed for the mission selection screen.
	            	intent.putExtra("selectedMissionResult", false);          
	            	intent.putExtra("selectedMissionScore", score);
		        // Goes back to an existing mission selection screen and removes the activities
		        // above it.
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				MissionFailedActivity.this.finish();
			}
		});
    }
    
    /**
     * Start playing background music.
     */
    private void startBackgroundMusic()
    {
    	ICommandoApplication.getBackgroundAudioPlaybackService().resume(
    		R.raw.missionfailed);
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
        // The failed-mission music is restarted on every resume, including the first one after
        // onCreate.
        startBackgroundMusic();
    }
}
