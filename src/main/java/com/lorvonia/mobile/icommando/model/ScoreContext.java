/*
 * Holds mutable scoring state for a level, shared between game code through UpdateContext.
 * SoulPicture reads the kill ranks, kill score, soulPictureID and kill position from it, and it
 * clears canUpdateScore.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.model.level.Level;

public class ScoreContext {
	// visible attributes
	public int killRank;
	public int killTypeRank;
	public String frameType;
	public String privateType;
	public int killScore;
	public int bossKillScore = 0;
	public int bossBonus = 0;
	public int bossFinalScore = 0;
	public int soulPictureID = 0;
	public int currentGrowthLevel = 1;
	public int currentScore = 0;
	public float actorHeight;
	public float scaleY;
	public boolean hitSuccessful = false;
	public float previousGrowingBonus;
	public float currentGrowingBonus;
	public float soulPicturePositionX;
	public float soulPicturePositionY;
	public ActorTemplate.Breed enemyBreed;
	
	public boolean canUpdateScore = false;
	public int remainingTime = 0;
	public int finalScore= 0;
	public int timeBonus = 0;
	
	/**
	 * Both growing bonuses start at the level's first bonusGrowingLevel entry, so no bonus change
	 * is pending at the start.
	 */
	public ScoreContext(Level level) {	
		previousGrowingBonus = level.getScoreConfig().bonusGrowingLevel[0];
		currentGrowingBonus = previousGrowingBonus;
	}
}
