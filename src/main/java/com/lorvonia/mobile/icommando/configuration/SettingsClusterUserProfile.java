/*
 * Defines the player's profile as a fixed list of thirteen settings stored under one preferences
 * id, with typed getters and setters that index that list by the ordinal of PREF_POSITION. Mission
 * numbers are kept per difficulty, and the mission accessors pick the easy, medium or hard entry
 * from the current GameDifficulty value. ConfigurationService.get fills these values from storage
 * and save writes them back, with the constructor's values acting as defaults for keys that were
 * never saved.
 */
package com.lorvonia.mobile.icommando.configuration;

import com.lorvonia.mobile.icommando.model.level.LevelDifficulty;
import com.lorvonia.mobile.icommando.model.scoring.GameHighScores;

import java.util.LinkedList;
import java.util.List;

public class SettingsClusterUserProfile implements ISettingsClusterModel 
{
	/**
	 * Used as the SharedPreferences file name, so changing it means data saved under the old name
	 * is no longer read.
	 */
	private static final String ID_SETTINGS_CLUSTER_USER_PROFILE = "IdSettingsClusterUserProfile";
	/**
	 * Its order is the lookup key for every accessor below; ConfigurationMapper also walks it in
	 * this order.
	 */
	private List<BaseSetting> allSettingsList;
	
	public SettingsClusterUserProfile()
	{
		this.allSettingsList = new LinkedList<BaseSetting>();
		
		BaseSetting currentMissionNrEasy = new BaseSetting("MissionEasy",  "CurrentMissionNrEasyPreferenceKey",  Integer.class, 0,     	  null, false);
		BaseSetting highestMissionNrEasy = new BaseSetting("HighestMissionEasy",  "HighestMissionNrEasyPreferenceKey",  Integer.class, 0,     null, false);
		BaseSetting currentMissionNrMedium = new BaseSetting("MissionMedium",  "CurrentMissionNrMediumPreferenceKey",  Integer.class, 0,     null, false);
		BaseSetting highestMissionNrMedium = new BaseSetting("HighestMissionMedium",  "HighestMissionNrMediumPreferenceKey",  Integer.class, 0,     null, false);
		BaseSetting currentMissionNrHard = new BaseSetting("MissionHard",  "CurrentMissionNrHardPreferenceKey",  Integer.class, 0,     null, false);
		BaseSetting highestMissionNrHard = new BaseSetting("HighestMissionHard",  "HighestMissionNrHardPreferenceKey",  Integer.class, 0,     null, false);
		BaseSetting animationPlayedBefore = new BaseSetting("Animation",  "AnimPlayedBeforePreferenceKey",  Boolean.class, true,      null, false);
		BaseSetting gameDifficulty = new BaseSetting("Difficulty", "GameDifficultyPreferenceKey", String.class, "EASY", null, false);
		BaseSetting lastMissionResult = new BaseSetting("LastMissionResult", "LastMissionResultKey", Boolean.class, true, null, false );
		BaseSetting arrowAnimationFlags = new BaseSetting( "ArrowsAnimationFlags", "ArrowsAnimationFlags", String.class, "111000000000000000", null, false );
		BaseSetting levelFinishedFlags = new BaseSetting( "LevelFinishedFlags", "LevelFinishedFlags", String.class, "000", null, false );
		// The default is 0L rather than 0: an int literal would box to Integer, and the mapper's
		// (Long) cast for this Long.class setting would throw ClassCastException.
		BaseSetting lastModifiedAtlasesDir = new BaseSetting( "LastModifiedAtlasesDir", "LastModifiedAtlasesDir", Long.class, 0L, null, false );
		// The default is the text form of a freshly built GameHighScores, the same format that
		// getGameHighScores parses back.
		BaseSetting gameHighScores = new BaseSetting( "GameHighScores", "GameHighScores", String.class, new GameHighScores().toString(), null, false );
		
		// The add order must match PREF_POSITION exactly; for example, CRT_MISSION_MEDIUM has
		// ordinal 2, so currentMissionNrMedium must be the third element. A new setting belongs at
		// the end of both lists, or every later index shifts.
		this.allSettingsList.add(currentMissionNrEasy);
		this.allSettingsList.add(highestMissionNrEasy);
		this.allSettingsList.add(currentMissionNrMedium);
		this.allSettingsList.add(highestMissionNrMedium);
		this.allSettingsList.add(currentMissionNrHard);
		this.allSettingsList.add(highestMissionNrHard);
		
		this.allSettingsList.add(animationPlayedBefore);
		this.allSettingsList.add(gameDifficulty);
		this.allSettingsList.add(lastMissionResult);
		this.allSettingsList.add(arrowAnimationFlags);
		this.allSettingsList.add(levelFinishedFlags);
		this.allSettingsList.add( lastModifiedAtlasesDir );
		this.allSettingsList.add( gameHighScores );
				
	}
	
	@Override
	public String getId()
	{
		return ID_SETTINGS_CLUSTER_USER_PROFILE;
	}

	@Override
	public List<BaseSetting> getSettingsList()
	{
		return this.allSettingsList;
	}
	
	public String getArrowsAnimationsFlags()
	{
		return ( String ) this.allSettingsList.get( PREF_POSITION.ARROW_ANIM_FLAGS.ordinal() ).getValue();
	}
	
	public void setArrowsAnimationFlags( String animFlags )
	{
		this.allSettingsList.get( PREF_POSITION.ARROW_ANIM_FLAGS.ordinal() ).setValue( animFlags );
	}
	
	public String getLevelFinishedFlags()
	{
		return ( String ) this.allSettingsList.get( PREF_POSITION.LEVEL_FINISHED_FLAGS.ordinal() ).getValue();
	}
	
	public void setLevelFinishedFlags( String levelFlags )
	{
		this.allSettingsList.get( PREF_POSITION.LEVEL_FINISHED_FLAGS.ordinal() ).setValue( levelFlags );
	}
	
	public LevelDifficulty getGameDifficulty()
	{
		// valueOf throws IllegalArgumentException if the stored text is not a constant name of
		// LevelDifficulty, for example a lower-case "easy".
		return LevelDifficulty.valueOf( ( String )this.allSettingsList.get(PREF_POSITION.GAME_DIFFICULTY.ordinal()).getValue() );
	}
	
	public void setGameDifficulty( LevelDifficulty diff )
	{
		// The difficulty is stored as text because the mapper has no enum case; getGameDifficulty
		// reads it back with valueOf, so the stored string must equal the constant's name.
		this.allSettingsList.get(PREF_POSITION.GAME_DIFFICULTY.ordinal()).setValue( diff.toString() );
	}
	
	public void setLastModifiedAtlasesDir( Long timeStamp )
	{
		this.allSettingsList.get( PREF_POSITION.LAST_MODIFIED_ATLASES_DIR.ordinal() ).setValue( timeStamp );
	}
	
	public Long getLastModifiedAtlasesDir()
	{
		return ( Long ) this.allSettingsList.get( PREF_POSITION.LAST_MODIFIED_ATLASES_DIR.ordinal() ).getValue();
	}

	public GameHighScores getGameHighScores()
	{
		GameHighScores highScores = new GameHighScores();
		// Each call builds a new object from the stored string, so changing the returned scores
		// does not alter the saved value.
		highScores.parseString( ( String ) this.allSettingsList.get( PREF_POSITION.GAME_HIGH_SCORES.ordinal() ).getValue() );
		return highScores;
	}

	/**
	 * Returns the current mission for the active difficulty; with difficulty "MEDIUM" it reads
	 * index CRT_MISSION_MEDIUM.ordinal() = 2. Unboxing throws NullPointerException if that value
	 * is null.
	 */
	public int getCurrentMissionNr()
	{
		int res = 0;
		LevelDifficulty diff = getGameDifficulty();

		// A difficulty other than EASY, MEDIUM or HARD throws IllegalArgumentException rather than
		// returning 0.
		if( diff == LevelDifficulty.EASY )
			res = ( Integer ) this.allSettingsList.get( PREF_POSITION.CRT_MISSION_EASY.ordinal() ).getValue();
		else if( diff == LevelDifficulty.MEDIUM )
			res = ( Integer ) this.allSettingsList.get( PREF_POSITION.CRT_MISSION_MEDIUM.ordinal() ).getValue();
		else if( diff == LevelDifficulty.HARD )
			res = ( Integer ) this.allSettingsList.get( PREF_POSITION.CRT_MISSION_HARD.ordinal() ).getValue();
		else throw new IllegalArgumentException( "invalid level parameter" );

		return res;
	}

	public boolean getAnimationFlag()
	{
		return (Boolean)this.allSettingsList.get(PREF_POSITION.ANIM_PLAYED_BEFORE.ordinal()).getValue();
	}
	
	public void setAnimationFlag( Boolean newFlag )
	{
		this.allSettingsList.get(PREF_POSITION.ANIM_PLAYED_BEFORE.ordinal()).setValue( newFlag );
	}
	
	public void setLastMissionResult(boolean success)
	{
		this.allSettingsList.get( PREF_POSITION.LAST_MISSION_RESULT.ordinal() ).setValue( success );
	}
	
	public boolean getLastMissionResult()
	{
		return ( Boolean ) this.allSettingsList.get( PREF_POSITION.LAST_MISSION_RESULT.ordinal() ).getValue();
	}

	/**
	 * Uses the same selection as getCurrentMissionNr, but over the HIGH_MISSION entries at
	 * ordinals 1, 3 and 5.
	 */
	public int getHighestMissionNr() 
	{
		int res = 0;
		LevelDifficulty diff = getGameDifficulty();

		if( diff == LevelDifficulty.EASY )
			res = ( Integer ) this.allSettingsList.get( PREF_POSITION.HIGH_MISSION_EASY.ordinal() ).getValue();
		else if( diff == LevelDifficulty.MEDIUM )
			res = ( Integer ) this.allSettingsList.get( PREF_POSITION.HIGH_MISSION_MEDIUM.ordinal() ).getValue();
		else if( diff == LevelDifficulty.HARD )
			res = ( Integer ) this.allSettingsList.get( PREF_POSITION.HIGH_MISSION_HARD.ordinal() ).getValue();
		else throw new IllegalArgumentException( "invalid level parameter" );

		return res;
	}
	
	/**
	 * Writes only the entry for the current difficulty, so setGameDifficulty must be called first
	 * when switching; a difficulty outside the three cases leaves every entry unchanged. Nothing
	 * is persisted until ConfigurationService.save is called.
	 */
	public void setHighestMissionNr(Integer newValue)
	{
		LevelDifficulty diff = getGameDifficulty();
		if( diff == LevelDifficulty.EASY )
			this.allSettingsList.get( PREF_POSITION.HIGH_MISSION_EASY.ordinal() ).setValue( newValue );
		else if( diff == LevelDifficulty.MEDIUM )
			this.allSettingsList.get( PREF_POSITION.HIGH_MISSION_MEDIUM.ordinal() ).setValue( newValue );
		else if( diff == LevelDifficulty.HARD )
			this.allSettingsList.get( PREF_POSITION.HIGH_MISSION_HARD.ordinal() ).setValue( newValue );
	}
	
	/**
	 * Works like setHighestMissionNr, but for the CRT_MISSION entries at ordinals 0, 2 and 4; it
	 * does not raise the highest mission number.
	 */
	public void setCurrentMissionNr(Integer newValue)
	{
		LevelDifficulty diff = getGameDifficulty();
		if( diff == LevelDifficulty.EASY )
			this.allSettingsList.get( PREF_POSITION.CRT_MISSION_EASY.ordinal() ).setValue( newValue );
		else if( diff == LevelDifficulty.MEDIUM )
			this.allSettingsList.get( PREF_POSITION.CRT_MISSION_MEDIUM.ordinal() ).setValue( newValue );
		else if( diff == LevelDifficulty.HARD )
			this.allSettingsList.get( PREF_POSITION.CRT_MISSION_HARD.ordinal() ).setValue( newValue );
	}
	
	// Index of each setting in allSettingsList, in insertion order
	private enum PREF_POSITION
	{
		CRT_MISSION_EASY,
		HIGH_MISSION_EASY,
		CRT_MISSION_MEDIUM,
		HIGH_MISSION_MEDIUM,
		CRT_MISSION_HARD,
		HIGH_MISSION_HARD,
		ANIM_PLAYED_BEFORE,
		GAME_DIFFICULTY,
		LAST_MISSION_RESULT,
		ARROW_ANIM_FLAGS,
		LEVEL_FINISHED_FLAGS,
		LAST_MODIFIED_ATLASES_DIR,
		GAME_HIGH_SCORES;
	}
}
