package com.lorvonia.mobile.icommando.model.level.levelConfig;

/**
 * Class which stores the config for the boss. It holds spawn delay, enemy rank and the 
 * boss sounds names.
 */
public class Boss {

	/** The spawn delay. */
	private Integer spawnDelay;
	
	/** The boss sounds. */
	public BossSounds bossSounds;
	
	/** The enemy rank. */
	public int enemyRank;
	
	/**
	 * Gets the spawn delay.
	 *
	 * @return the spawn delay
	 */
	public Integer getSpawnDelay() {
		// Null when no delay was set. Unboxing it to int then throws NullPointerException.
		return spawnDelay;
	}
	
	/**
	 * Sets the spawn delay.
	 *
	 * @param spawnDelay the new spawn delay
	 */
	public void setSpawnDelay(Integer spawnDelay) {
		this.spawnDelay = spawnDelay;
	}
	
}
