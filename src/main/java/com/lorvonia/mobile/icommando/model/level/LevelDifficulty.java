package com.lorvonia.mobile.icommando.model.level;

/**
 * Enum holding the possible difficulties for the levels.
 */
public enum LevelDifficulty {

	/**
	 * Ids start at 1 and are independent of the enum ordinal, so EASY has ordinal 0 but id 1.
	 */
	EASY(1),MEDIUM(2),HARD(3);
	
	/** The id. */
	private int id;
	
	/**
	 * Instantiates a new level difficulty.
	 *
	 * @param id the id
	 */
	private LevelDifficulty(int id){
		this.id = id;
	}
	
	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public int getId(){
		return id;
	}
}
