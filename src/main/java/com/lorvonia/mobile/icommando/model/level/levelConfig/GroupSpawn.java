package com.lorvonia.mobile.icommando.model.level.levelConfig;

/**
 * Class representing the enemy group properties. It holds a property :
 *  "number of enemies".
 */
public class GroupSpawn {
	
	/** The number of enemies. */
	private Integer numberOfEnemies;

	/**
	 * Gets the number of enemies.
	 *
	 * @return the number of enemies
	 */
	public Integer getNumberOfEnemies() {
		// Null when never set, which is distinct from zero enemies.
		return numberOfEnemies;
	}

	/**
	 * Sets the number of enemies.
	 *
	 * @param numberOfEnemies the new number of enemies
	 */
	public void setNumberOfEnemies(Integer numberOfEnemies) {
		this.numberOfEnemies = numberOfEnemies;
	}
}
