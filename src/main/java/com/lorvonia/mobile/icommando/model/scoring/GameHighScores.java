/*
 * Keeps the best score for each of six levels and three difficulties, and converts them to and
 * from one underscore-separated line of text. Each level's entry is created once in the
 * constructor. After that, only its three values are overwritten, by setLevelHighScore or
 * parseString. toString writes the levels in order, with easy, medium and hard inside each, and
 * parseString reads them back in that same order, so the two must change together.
 */
package com.lorvonia.mobile.icommando.model.scoring;

import com.lorvonia.mobile.icommando.model.level.LevelDifficulty;

import java.util.StringTokenizer;

public class GameHighScores {

	/**
	 * Level numbers double as array indexes 0 to 5, and the text format holds three values per
	 * level, 18 in all.
	 */
	private static final int MAX_LEVEL_NR = 6;

	/* the highest score for each level and for each difficulty */ 
	private LevelHighScore[] levelHighScores = new LevelHighScore[MAX_LEVEL_NR];

	public GameHighScores() {
		for (int i = 0; i < MAX_LEVEL_NR; i++) {
			levelHighScores[i] = new LevelHighScore(i);
		}
	}

	public LevelHighScore getLevelHighScore(int levelNumber){	
		// levelNumber is zero-based, and values outside 0..5 throw ArrayIndexOutOfBoundsException.
		return levelHighScores[levelNumber];
	}


	public void setLevelHighScore(LevelHighScore levelHighScore){
		// The scores are copied into the stored entry instead of replacing it, so references
		// already returned by getLevelHighScore stay current.
		int i = levelHighScore.levelNumber;
		levelHighScores[i].highScores[0] = levelHighScore.highScores[0];
		levelHighScores[i].highScores[1] = levelHighScore.highScores[1];
		levelHighScores[i].highScores[2] = levelHighScore.highScores[2];
	}

	/**
	 * When saving the highscores in text format, we will convert the highscores
	 * to an ordered String format :
	 *  highscore_easy_level1_highscore_medium_level1_highscore_hard_level1_
	 *  highscore_easy_level2_highscore_medium_level2_highscore_hard_level2_
	 *  .....
	 *  highscore_easy_level6_highscore_medium_level6_highscore_hard_level6
	 */
	@Override
	public String toString(){
		String highScoresStringFormat="";
		int i;
		for (i = 0; i < MAX_LEVEL_NR; i++) {
			highScoresStringFormat += levelHighScores[i].highScores[0] + "_";
			highScoresStringFormat += levelHighScores[i].highScores[1] + "_";
			highScoresStringFormat += levelHighScores[i].highScores[2] ;
			// Adding the separator only between levels leaves no trailing underscore.
			if (i < MAX_LEVEL_NR - 1) 
				highScoresStringFormat += "_";
		}
		return highScoresStringFormat;
	}


	public void parseString(String string) {
		// StringTokenizer skips empty tokens, so a run of underscores counts as one separator.
		StringTokenizer tokenizer = new StringTokenizer(string, "_");
		try {
			int levelNumber = 0;
			int nrOfTokens = tokenizer.countTokens();
			if (nrOfTokens != MAX_LEVEL_NR * 3) {
				// This is thrown inside the try, so the catch below wraps it again.
				throw new IllegalStateException(
						"The String object has the wrong number of tokens! "
							+ nrOfTokens + " instead of " + MAX_LEVEL_NR * 3);
			}
			while (tokenizer.hasMoreTokens()) {

				// The count is checked first, but a bad number partway through leaves the earlier
				// levels already overwritten.
				levelHighScores[levelNumber].highScores[0] = Long.parseLong(tokenizer.nextToken());
				levelHighScores[levelNumber].highScores[1] = Long.parseLong(tokenizer.nextToken());
				levelHighScores[levelNumber].highScores[2] = Long.parseLong(tokenizer.nextToken());

				levelNumber += 1;
			}
		} catch (Exception e) {
			throw new IllegalStateException("Failed to parse String: ", e);
		}		
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing GameHighScores.
	 */
	public class LevelHighScore {
		public static final int EASY = 0;
		public static final int MEDIUM = 1;
		public static final int HARD = 2;

		public long[] highScores = new long[]{0,0,0};
		public int levelNumber;

		public LevelHighScore(int levelnumber){
			levelNumber=levelnumber;
		}

		/*
		 * @return the highest score for this level
		 */
		public long getHighestScore(){
			// Starting from zero means all-zero or negative scores return 0.
			long highestscore=0;
			for (long score : highScores) {
				if (score>highestscore)
					highestscore=score;
			}
			return highestscore;
		}

		/**
		 * @return the difficulty of level that has the highest score
		 */
		public LevelDifficulty getDifficultyOfHighestScore(){
			long highestscore=0;
			int difficulty=0;
			for (int i = 0; i<highScores.length; i++) {
				// The strict comparison keeps the first of tied maxima, so {5, 9, 9} gives MEDIUM
				// and all zeros give EASY.
				if (highScores[i]>highestscore){
					highestscore=highScores[i];
					difficulty=i;
				}
			}
			LevelDifficulty levelDifficulty = LevelDifficulty.EASY;
			switch (difficulty){
			case LevelHighScore.EASY: levelDifficulty = LevelDifficulty.EASY;break;
			case LevelHighScore.MEDIUM: levelDifficulty = LevelDifficulty.MEDIUM;break;
			default: levelDifficulty = LevelDifficulty.HARD;break;
			}
			return levelDifficulty;
		}
	}


}
