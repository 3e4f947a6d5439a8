package com.lorvonia.mobile.icommando.model.level.levelConfig;

/**
 * Class which stores the config for a private.
 */
public class Private {

	/** The spawn delay. */
	private Integer spawnDelay;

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
	 * @param spawnDelay
	 *            the new spawn delay
	 */
	public void setSpawnDelay(Integer spawnDelay) {
		this.spawnDelay = spawnDelay;
	}

}
