package com.lorvonia.mobile.icommando.menu;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorvonia.mobile.icommando.ExternalResourceResolver;
import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.audio.MenuSounds;
import com.lorvonia.mobile.icommando.configuration.ConfigurationService;
import com.lorvonia.mobile.icommando.configuration.SettingsClusterUserProfile;
import com.lorvonia.mobile.icommando.model.level.LevelDifficulty;
import com.lorvonia.mobile.icommando.support.AssetsManager;

/**
 * Activity that controls the functionality of the missions interface.
 */
public class MissionsActivity extends BaseActivity {

    /** messages */
    private static final String DOWNLOAD_MESSAGE = "Additional missions are being downloaded. You can check the progress in the main menu. Meanwhile, you can play the first mission.";

    /** settings */
    public static final int NR_OF_MISSIONS = 6;
    /**
     * Total length of the arrow unlocking animation, shared across all of its frames.
     */
    public static final int MISSION_UNLOCKING_DURATION = 3000; // millisecond
    
    /** space manager (external storage manager) used to request access to external resources */
    private ExternalResourceResolver resResolver = ICommandoApplication.getExternalResourceResolver();

    // Callback for notifying the activity:
    private ExternalResourceResolver.DownloadListener callback = new ExternalResourceResolver.DownloadListener() {
        public void resourcesAvailable() {
            // Unlocks only while this screen has focus. Otherwise manageDownloads checks the
            // resources again on the next onResume.
            if (hasWindowFocus()) {
                // Views may only be changed on the UI thread. runOnUiThread lets this callback be
                // invoked from any thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        unBlockMissions(0, highestMissionNr);
                    }
                });
            }
        }

        public void failure() {
        }
        
        public void downloadProgress(int progress){         
        }
    };

    /** configuration service */
    private ConfigurationService serviceConfig;

    /** icommando user profile */
    private SettingsClusterUserProfile userProfile;

    /** current mission the user has selected */
    private int currentMissionNr;
    /** last mission unlocked by user */
    private int highestMissionNr;

    /** the array of images for animated arrows on the missions map */
    private int[] nrOfArrowImgs;

    private AnimationDrawable anim;

    private View[] arrows;

    private View[] missions;
    private View currentMission;
    private Button backBtn;
    private Button playBtn;

    private View areaDescrTab;
    private View areaLeaderTab;
    private View unitsTypeTab;

    private View currentTab;

    private View currentTabContent;

    private ICommandoApplication icApp;

    /** Image paths and number of a mission, stored as the tag of its button */
    private class TabContents {
        private String areaDescription;
        private String areaLeader;
        private String unitsType;
        private int missionNr;

        /**
         * @return mission number
         */
        public int getMissionNr() {
            return missionNr;
        }

        public void setMissionNr(int missionNr) {
            this.missionNr = missionNr;
        }

        public String getAreaDescr() {
            return areaDescription;
        }

        public String getAreaLeader() {
            return areaLeader;
        }

        public String getUnitsType() {
            return unitsType;
        }

        public void setAreaDescr(String areaDescription) {
            this.areaDescription = areaDescription;
        }

        public void setAreaLeader(String areaLeader) {
            this.areaLeader = areaLeader;
        }

        public void setUnitsType(String unitsType) {
            this.unitsType = unitsType;
        }
    }

    /** OnClickListener for the tab buttons */
    private OnClickListener tabListener;

    /** OnClickListener for the mission buttons */
    private OnClickListener missionBtnListener;

    /** flag which can be used to enable or disable the selection of missions */
    private boolean canSelectMissions = true;

    /** onCreate Activity event */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        icApp = (ICommandoApplication) this.getApplication();
        this.setContentView(R.layout.missions_layout);
        // initialization of missions layout
        initComponents();
    }

    /** onStart Activity event */
    @Override
    public void onStart() {
        super.onStart();
        // get the nr of the current mission
        currentMissionNr = userProfile.getCurrentMissionNr();
        // get the highest mission the user has played in the game
        highestMissionNr = userProfile.getHighestMissionNr();

        // if the highest mission the user has played in the game is" All the
        // game missions played,
        // create animation on the last mission
        if (currentMissionNr == NR_OF_MISSIONS) {
            // The profile may store NR_OF_MISSIONS (6) once all missions are played. The value is
            // clamped to 5 so it stays a valid index into missions. This repeats the clamping in
            // initComponents because onStart rereads the profile after returning from other
            // screens.
            currentMissionNr = NR_OF_MISSIONS - 1;
        }

        // if the highest mission the user has played in the game is" All the
        // game missions played,
        // create animation on the last mission
        if (highestMissionNr == NR_OF_MISSIONS) {
            highestMissionNr = NR_OF_MISSIONS - 1;
        }

    }

    /** onResume ACtivity event */
    @Override
    protected void onResume() {
        super.onResume();

        manageDownloads();
        
        ICommandoApplication.getBackgroundAudioPlaybackService().resume(R.raw.navigationmusic);
    }

    /**
     * There are three outcomes. Without SD card access, only the first mission is playable. With
     * missing resources, a download is started or joined and missions 2 to 6 stay blocked. With
     * resources present, missions are unlocked through the highest one and the arrow animation may
     * play.
     */
    private void manageDownloads(){
        // Determine if download of resources can take place
        boolean showDownloadingInProgressMessage = true;
        
        if (resResolver.hasAccessToSdCard()) {
            if (!resResolver.externalResourcesAvailable(getApplicationContext(), false)) {               
                downloadResources(showDownloadingInProgressMessage);                
            } else { // external resources exists
                // unblock missions
                unBlockMissions(0, highestMissionNr);
                // create animation
                createAnimation(true);
            }
        } else {
            // Block all missions above (but not including) the first mission
            blockMissions(1, NR_OF_MISSIONS-1);
        }        
    }
    
    /**
     * Missions 2 to 6 are blocked in every branch. The message is suppressed only when no download
     * is running and either there is no connection or downloads are not allowed.
     */
    private void downloadResources(boolean showDownloadingInProgressMessage){
        if (!resResolver.downloadInProgress()) {
            if ((icApp.isWiFiConnected() || icApp.isMobileConnected()) && ICommandoApplication.canDownloadResources) {
                    resResolver.startDownload();
                    resResolver.addDownloadListener(callback);                    
            } else {
                showDownloadingInProgressMessage =  false;
            }
        } else {
        // download in progress
        resResolver.addDownloadListener(callback);
        }     
        blockMissions(1, NR_OF_MISSIONS-1);
        if (showDownloadingInProgressMessage) {
            Toast downloadMessage = Toast.makeText(
            MissionsActivity.this, DOWNLOAD_MESSAGE, Toast.LENGTH_LONG);
            downloadMessage.show();
        }       
    }
    
    /** onPause Activity event */
    @Override
    protected void onPause() {
        super.onPause();

        ICommandoApplication.getMenuSounds().stopMissionUnlockingSound();

        // Restores both buttons if the screen is left while an unlock animation had them disabled.
        if (!playBtn.isEnabled()){
            Drawable backBtnDrawable = getResources().getDrawable(R.drawable.nav_missionmap_back);
            Drawable playBtnDrawable = getResources().getDrawable(R.drawable.nav_mis_desc_playmission_btn_normal);
            playBtnDrawable.setAlpha(255);
            playBtn.setBackgroundDrawable(playBtnDrawable);
            playBtn.setEnabled(true);
            backBtnDrawable.setAlpha(255);
            backBtn.setBackgroundDrawable(backBtnDrawable);
            backBtn.setEnabled(true);
        }
    }

    /** onStop Activity event */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /** on Activity Destroyed event */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * change the flag for the animation in the user profile
     * 
     * @param oldFlag
     * @param position
     */
    private void updateFlag(String oldFlag, int position) {
        String newflags = "";
        // Copies the string with the character at position replaced by "1". The length stays the
        // same, and a position past the end leaves the flags unchanged.
        for (int i = 0; i < oldFlag.length(); i++) {
            if (i == position)
                newflags += "1";
            else
                newflags += oldFlag.charAt(i);
        }
        userProfile.setArrowsAnimationFlags(newflags);
        serviceConfig.save(userProfile, this);
    }

    /**
     * checks in the user profile if the arrow in that moment can be animated so if it wasn't never animated for that difficulty
     * 
     * @param levelNumber
     * @return true if needs to be animated, false otherwise
     */
    private boolean canPlayAnimation(int levelNumber) {
        String animFlags = userProfile.getArrowsAnimationsFlags();
        String flag = "";
        // position in flags
        int position;
        LevelDifficulty difficulty = userProfile.getGameDifficulty();
        boolean canAnimateArrow;

        if (difficulty.equals(LevelDifficulty.EASY)) {
            // The flags string holds three characters per level, one per difficulty: EASY at
            // levelNumber*3, MEDIUM at +1, any other difficulty at +2. For example, level 2 on
            // MEDIUM reads position 7. The string must be at least levelNumber*3 + 3 long, or
            // substring throws.
            position = levelNumber * 3;
            flag = animFlags.substring(position, position + 1);

        } else if (difficulty.equals(LevelDifficulty.MEDIUM)) {
            position = levelNumber * 3 + 1;
            flag = animFlags.substring(position, position + 1);

        } else {
            position = levelNumber * 3 + 2;
            flag = animFlags.substring(position, position + 1);
        }

        // Only "0" means the arrow has not been animated yet. Reading a "0" also sets that
        // position to "1" and saves the profile, so a second call for the same level and
        // difficulty returns false even if the animation never ran.
        if (flag.equals("0")) {
            canAnimateArrow = true;
            updateFlag(animFlags, position);
        } else
            canAnimateArrow = false;
        return canAnimateArrow;
    }

    /**
     * Disables the buttons and runs a dummy animation on the root layout alongside the arrow
     * frames. When the dummy animation ends, the current mission is unlocked, selected and the
     * buttons are re-enabled.
     */
    private class Starter implements Runnable {
        public void run() {
            // disable buttons
            refreshButtonsAvailability(false);

            // create dummy animation to manage buttons during the other animations
            Animation dummyAnimation = AnimationUtils.loadAnimation(MissionsActivity.this, R.anim.dummy_animation);
            RelativeLayout dummyLayout = (RelativeLayout) findViewById(R.id.RelativeLayout01);

            // start dummy animation
            dummyLayout.startAnimation(dummyAnimation);
            // play the unlocking sound along with the arrow frames
            ICommandoApplication.getMenuSounds().playMissionUnlockingSound(MenuSounds.DEFAULT_COMPLETION_LISTENER);

            dummyAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // unblock the current mission
                    unBlockMission(currentMissionNr);
                    // select the current mission
                    currentMission = missions[currentMissionNr];
                    currentMission.setEnabled(false);
                    // play select sound
                    ICommandoApplication.getMenuSounds().playButtonClickSound();
                    // enable buttons
                    refreshButtonsAvailability(true);
                }
            });

            anim.start();
        }
    }

    /**
     * method which enable or disable the buttons from the missions menu
     * 
     * @param available
     */
    private void refreshButtonsAvailability(boolean available) {
        Drawable backBtnDrawable = getResources().getDrawable(R.drawable.nav_missionmap_back);
        Drawable playBtnDrawable = getResources().getDrawable(R.drawable.nav_mis_desc_playmission_btn_normal);

        if (available) {
            // Switching back to the selector resources restores the pressed-state visuals that the
            // dimmed drawables replaced.
            playBtn.setBackgroundResource(R.drawable.play_mission_btn_selector);
            playBtn.setEnabled(true);
            backBtn.setBackgroundResource(R.drawable.nav_missionmap_back_drawable);
            backBtn.setEnabled(true);
            canSelectMissions = true;
        } else {
            // 125 of 255 alpha dims the buttons. canSelectMissions false also makes mission taps
            // do nothing.
            playBtnDrawable.setAlpha(125);
            playBtn.setBackgroundDrawable(playBtnDrawable);
            playBtn.setEnabled(false);
            backBtnDrawable.setAlpha(125);
            backBtn.setBackgroundDrawable(backBtnDrawable);
            backBtn.setEnabled(false);
            canSelectMissions = false;
        }
    }

    /**
     * method activated on to create an animation on the current mission arrow
     * 
     * @param isMissionsActivity - flag to indicate if the call came from the MissionsActivity
     */
    private void createAnimation(boolean isMissionsActivity) {
        // check that the currentMissionNr isn't last mission
        if (currentMissionNr != NR_OF_MISSIONS) {

            boolean canAnimateArrow = canPlayAnimation(currentMissionNr);

            if (canAnimateArrow) {

                // lock the current mission until the animation ends
                blockMission(currentMissionNr);

                // create animation object
                anim = new AnimationDrawable();

                // set current level
                int index = currentMissionNr;

                // the arrow leading to the current mission, limited to the last arrow
                int arrowIndex = Math.min(currentMissionNr - 1, nrOfArrowImgs.length - 1);
                int nrOfFrames = nrOfArrowImgs[arrowIndex];

                // Integer division spreads the 3000 ms over the frames. For example, 6 frames give
                // 500 ms each and 4 frames give 750 ms each.
                int frameTime = MISSION_UNLOCKING_DURATION / nrOfFrames;

                for (int j = 0; j < nrOfFrames; j++) {
                    // Frame files are numbered -00 up to -0(n-1). The "0" prefix in the level and
                    // frame names only fits single-digit numbers.
                    anim.addFrame(AssetsManager.getDrawableFromAssets(MissionsActivity.this,
                            "Resources/Levels/Level0" + index + "/Navigation/Images/ArrowUnlocking0" + index + "-0" + j
                                    + ".png"), frameTime);
                }

                // One shot keeps the last frame, the unlocked arrow, showing after the animation
                // ends.
                anim.setOneShot(true);

                arrows[arrowIndex].setBackgroundDrawable(anim);

                // only if the view is already in focus, then we can normally invoke the animation; if not
                // then if the call came from the MissionsActivity it's ok
                if ((isMissionsActivity || hasWindowFocus()) && 
                     resResolver.externalResourcesAvailable(getApplicationContext(), false)) {
                    // wait until layout finishing
                    arrows[arrowIndex].post(new Starter());
                }
            }
        }
    }

    /**
     * Blocks mission[missionNr]
     * 
     * @param missionNr
     *            the nr of the mission to be blocked
     */
    private void blockMission(final int missionNr) {
        int i = missionNr + 1;

        // Asset folders are 1-based, so mission index 0 uses Level01.
        missions[missionNr].setBackgroundDrawable(AssetsManager.obtainNormalSelector(MissionsActivity.this,
                "Resources/Levels/Level0" + i + "/Navigation/Images/MissionLocked0" + i + "-00.png",
                "Resources/Levels/Level0" + i + "/Navigation/Images/MissionLockedPressed0" + i + "-00.png"));
        missions[missionNr].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ICommandoApplication.getMenuSounds().playMissionLockedSound();
            }
        });
        // A blocked mission stays enabled so that a tap plays the locked sound instead of being
        // ignored.
        missions[missionNr].setEnabled(true);
    }

    /**
     * Blocks all missions between startMissionNr and lastMissionNr
     * 
     * @param startMissionNr
     *            the first nr of the mission from where the blocking begins
     * @param lastMissionNr
     *            the last nr of the mission from where the blocking ends
     * 
     */
    private void blockMissions(int startMissionNr, int lastMissionNr) {
        for (int i = startMissionNr; i <= lastMissionNr; i++) {
            blockMission(i);
        }
        // After blocking, the selection always falls back to mission 0, which must already have
        // its TabContents tag.
        currentMission = missions[0];
        currentMission.setEnabled(false);
        changeSelection(currentMission);
    }

    /**
     * Unblock all the missions between the start mission and the last mission in order to be highlighted
     * 
     * @param startMissionNr
     *            - the nr of the mission from where unlocking begins
     * @param lastMissionNr
     *            - the nr of the mission from where unlocking ends
     */
    private void unBlockMissions(int startMissionNr, int lastMissionNr) {

        // The stored mission number is 1-based. This returns when the selected mission is already
        // lastMissionNr, so nothing is reselected and no click sound plays twice.
        if (((TabContents)currentMission.getTag()).getMissionNr()-1 == lastMissionNr) {
            return;
        }
        
        // Enables every mission first so that the previously selected one, shown disabled, becomes
        // clickable again. Only the new selection is then disabled.
        for (int i = 0; i < NR_OF_MISSIONS; i++) {
            missions[i].setEnabled(true);
        }

        for (int i = startMissionNr; i <= lastMissionNr; i++) {
            unBlockMission(i);
        }
        currentMission = missions[lastMissionNr];
        currentMission.setEnabled(false);
        changeSelection(missions[lastMissionNr]);
        ICommandoApplication.getMenuSounds().playButtonClickSound();
    }

    /**
     * Unblocks a mission and prepares the elements on a mission, adding the missionNr, tab image paths to the mission element
     * 
     * @param missionNr
     *            - the nr of the mission - is used for generating the folder paths for tabs content
     */
    private void unBlockMission(int missionNr) {
        int i = missionNr + 1;

        missions[missionNr].setBackgroundDrawable(AssetsManager.obtainTwoStatesSelector(MissionsActivity.this,
                "Resources/Levels/Level0" + i + "/Navigation/Images/MissionUnlocked0" + i + "-00.png",
                "Resources/Levels/Level0" + i + "/Navigation/Images/MissionUnlockedPressed0" + i + "-00.png"));
        missions[missionNr].setOnClickListener(missionBtnListener);

        TabContents tabContents = new TabContents();

        tabContents.setAreaDescr("Resources/Levels/Level0" + i + "/Navigation/Images/AreaDescription-0" + i + ".png");
        tabContents.setAreaLeader("Resources/Levels/Level0" + i + "/Navigation/Images/AreaLeader-0" + i + ".png");
        tabContents.setUnitsType("Resources/Levels/Level0" + i + "/Navigation/Images/UnitsType-0" + i + ".png");
        // Stored 1-based. It is passed as-is to the briefing screen and reduced by 1 where it is
        // compared with indexes.
        tabContents.setMissionNr(missionNr + 1);
        missions[missionNr].setTag(tabContents);

    }

    /**
     * Initialization of the mission view
     */
    private void initComponents() {

        missions = new View[NR_OF_MISSIONS];
        arrows = new View[NR_OF_MISSIONS - 1];

        // the array which contains the nr of image for every animated arrow
        nrOfArrowImgs = new int[] { 3, 6, 4, 3, 4 };

        // acquire service configuration
        serviceConfig = ConfigurationService.getInstance();

        // acquire user profile
        userProfile = serviceConfig.get(new SettingsClusterUserProfile(), this);

        // get the nr of the current mission
        currentMissionNr = userProfile.getCurrentMissionNr();
        // get the highest mission the user has played in the game
        highestMissionNr = userProfile.getHighestMissionNr();

        // if the highest mission the user has played in the game is" All the
        // game missions played,
        // create animation on the last mission
        if (currentMissionNr == NR_OF_MISSIONS) {
            currentMissionNr = NR_OF_MISSIONS - 1;
        }

        // if the highest mission the user has played in the game is" All the
        // game missions played,
        // create animation on the last mission
        if (highestMissionNr == NR_OF_MISSIONS) {
            highestMissionNr = NR_OF_MISSIONS - 1;
        }

        backBtn = (Button) findViewById(R.id.missions_back_button);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ICommandoApplication.getMenuSounds().playButtonClickSound();
                MissionsActivity.this.finish();
            }
        });

        playBtn = (Button) findViewById(R.id.missions_play_btn);
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ICommandoApplication.getMenuSounds().playButtonClickSound();
                Intent intent;
                intent = new Intent(MissionsActivity.this, MissionBriefingActivity.class);

                // add the nr of the selected mission
                intent.putExtra("selectedMission", ((TabContents) currentMission.getTag()).getMissionNr());
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                MissionsActivity.this.startActivity(intent);
            }
        });

        initArrows();
        initMissionsButtons();
        initTabs();
    }

    /**
     * Initializes the arrow on missions map
     */
    private void initArrows() {
        // maps the arrow left to corresponding resource id
        arrows[0] = findViewById(R.id.mission01_arrow);
        // maps the arrow left to corresponding resource id
        arrows[1] = findViewById(R.id.mission02_arrow);
        // maps the arrow left to corresponding resource id
        arrows[2] = findViewById(R.id.mission03_arrow);
        // maps the arrow left to corresponding resource id
        arrows[3] = findViewById(R.id.mission04_arrow);
        // maps the arrow left to corresponding resource id
        arrows[4] = findViewById(R.id.mission05_arrow);

        // Arrows before the highest mission show as unlocked. For example, highestMissionNr 2
        // unlocks arrows 0 and 1 and locks arrows 2 to 4. After clamping to 5, the locking loop
        // below does nothing.
        int index = Math.min(highestMissionNr, NR_OF_MISSIONS-1) ;
        
        // unlocks the arrows of all previous missions
        for (int i = 0; i < index; i++) {
            int j = i + 1;

            arrows[i].setBackgroundDrawable(AssetsManager.getDrawableFromAssets(MissionsActivity.this,
                    "Resources/Levels/Level0" + j + "/Navigation/Images/ArrowUnlocked0" + j + ".png"));
        }

        // locks the remaining arrows
        for (int i = highestMissionNr; i < NR_OF_MISSIONS-1; i++) { // there is always one arrow less than missions
            int j = i + 1;

            arrows[i].setBackgroundDrawable(AssetsManager.getDrawableFromAssets(MissionsActivity.this,
                    "Resources/Levels/Level0" + j + "/Navigation/Images/ArrowLocked0" + j + ".png"));
        }
    }

    /**
     * Initialization of the buttons of each mission on the missions map
     */
    private void initMissionsButtons() {

        // OnClickListener used by the missions buttons
        missionBtnListener = new OnClickListener() {
            public void onClick(View source) {
                if (canSelectMissions) {
                    ICommandoApplication.getMenuSounds().playMissionUnlockedSound();
                    changeSelection(source);
                }
            }
        };

        missions[0] = findViewById(R.id.mission01_btn);
        missions[1] = findViewById(R.id.mission02_btn);
        missions[2] = findViewById(R.id.mission03_btn);
        missions[3] = findViewById(R.id.mission04_btn);
        missions[4] = findViewById(R.id.mission05_btn);
        missions[5] = findViewById(R.id.mission06_btn);

        for (int i = 0; i < NR_OF_MISSIONS; i++) {
            missions[i].setEnabled(true);
        }

        // Missions 0 through highestMissionNr are unlocked, inclusive. For example,
        // highestMissionNr 2 unlocks missions 0, 1 and 2 and blocks 3 to 5.
        int index = Math.min(highestMissionNr + 1, NR_OF_MISSIONS);

        // unlocks all previous missions
        for (int i = 0; i < index; i++)
            unBlockMission(i);

        // locks all future missions
        for (int i = highestMissionNr + 1; i < NR_OF_MISSIONS; i++)
            blockMission(i);

        // The selected mission is marked by being disabled.
        currentMission = missions[currentMissionNr];
        currentMission.setEnabled(false);
    }

    /**
     * Initializes the tabs for a specific mission
     */
    private void initTabs() {
        // OnClickListener listening on tabs
        tabListener = new OnClickListener() {
            public void onClick(View tabSource) {
                ICommandoApplication.getMenuSounds().playChangeTabSound();
                changeTabSelection(tabSource);
            }
        };

        areaDescrTab = findViewById(R.id.missions_area_description_tab);
        areaLeaderTab = findViewById(R.id.missions_area_leader_tab);
        unitsTypeTab = findViewById(R.id.missions_units_type_tab);

        areaDescrTab.setEnabled(false);
        areaLeaderTab.setEnabled(true);
        unitsTypeTab.setEnabled(true);

        currentTabContent = (View) findViewById(R.id.missions_tab_content);

        // currentMission must already have a TabContents tag here. initMissionsButtons sets it
        // only for unlocked missions.
        TabContents tabContents = (TabContents) currentMission.getTag();

        currentTabContent.setBackgroundDrawable(AssetsManager.getDrawableFromAssets(MissionsActivity.this,
                tabContents.getAreaDescr()));

        areaDescrTab.setTag(tabContents.getAreaDescr());
        areaLeaderTab.setTag(tabContents.getAreaLeader());
        unitsTypeTab.setTag(tabContents.getUnitsType());

        currentTab = areaDescrTab;

        areaDescrTab.setOnClickListener(tabListener);
        areaLeaderTab.setOnClickListener(tabListener);
        unitsTypeTab.setOnClickListener(tabListener);
    }

    /**
     * Refreshes the selection of a mission on the missions map
     * 
     * @param source
     *            the mission that was selected
     */
    private void changeSelection(View source) {
        // A selected mission or tab is shown as disabled, and all others are enabled. The old
        // selection is re-enabled before the new one is disabled. The source must carry a
        // TabContents tag, which unBlockMission sets.
        currentMission.setEnabled(true);
        TabContents tabContents = (TabContents) source.getTag();

        areaDescrTab.setTag(tabContents.getAreaDescr());
        areaLeaderTab.setTag(tabContents.getAreaLeader());
        unitsTypeTab.setTag(tabContents.getUnitsType());

        // Keeps the same tab open but reloads its image from the newly selected mission's paths.
        changeTabSelection(currentTab);

        source.setEnabled(false);

        currentMission = source;
    }

    /**
     * Refreshes the selection of a tab for the current mission
     * 
     * @param tabSource
     *            the mission tab that was selected
     */
    protected void changeTabSelection(View tabSource) {
        // Enabling the old tab before disabling the new one means that reselecting the same tab
        // leaves it disabled.
        currentTab.setEnabled(true);
        tabSource.setEnabled(false);

        Drawable newImage = AssetsManager.getDrawableFromAssets(MissionsActivity.this, (String) tabSource.getTag());

        currentTabContent.setBackgroundDrawable(newImage);

        currentTab = tabSource;
    }
}
