package com.lorvonia.mobile.icommando.model.level.levelConfig;

/**
 * The Class NodeLevel.
 */
public class NodeLevel {

	/** The accuracy shot level. */
	private int accuracyShotLevel;
	
	/** The accuracy shot level for boss. */
	private int accuracyShotLevelBoss;
	
	/** The percentage drop. */
	private int percentageDropLevel;
	
	/** The percentage drop for boss. */
	private int percentageDropLevelBoss;
	
	/** The scale level. */
	private float scaleLevel;
	
	/** The screen Y level. */
	private Integer screenYLevel;
	
	/**
	 * Gets the screen Y level.
	 * 
	 * @return the screen Y level
	 */
	public int getScreenYLevel() {
		// Unboxes the Integer field, so this throws NullPointerException if setScreenYLevel was
		// never called or was given null.
		return screenYLevel;
	}

	/**
	 * Sets the Y screen level.
	 * 
	 * @param screenYLevel
	 *            the new Y screen level
	 */
	public void setScreenYLevel(Integer screenYLevel) {
		this.screenYLevel = screenYLevel;
	}
	
	/**
	 * Gets the scale level.
	 * 
	 * @return the scale level
	 */
	public float getScaleLevel() {
		// Defaults to 0 when never set.
		return scaleLevel;
	}

	/**
	 * Sets the scale level.
	 * 
	 * @param scaleLevel
	 *            the new scale level
	 */
	public void setScaleLevel(float scaleLevel) {
		this.scaleLevel = scaleLevel;
	}

	/**
	 * Gets the accuracy shot level.
	 *
	 * @return the accuracy shot level
	 */
	public Integer getAccuracyShotLevel() {
		// Boxes an int field, so this is never null and is 0 when never set.
		// getAccuracyShotLevelBoss behaves the same way.
		return accuracyShotLevel;
	}

	/**
	 * Sets the accuracy shot level.
	 *
	 * @param accuracyShotLevel the new accuracy shot level
	 */
	public void setAccuracyShotLevel(int accuracyShotLevel) {
		this.accuracyShotLevel = accuracyShotLevel;
	}
	
	/**
	 * Gets the percentage drop level
	 * 
	 * @return the percentage drop level
	 */
	public int getPercentageDropLevel() {
		// Defaults to 0 when never set. The boss variant below behaves the same way.
		return percentageDropLevel;
	}

	/**
	 * Set the percentage drop level
	 * 
	 * @param percentageDropLevel
	 *            the new percentage drop level
	 */
	public void setPercentageDropLevel(int percentageDropLevel) {
		this.percentageDropLevel= percentageDropLevel;
	}

	/**
	 * Gets the accuracy shot level for boss.
	 *
	 * @return the accuracy shot level for boss
	 */
	public Integer getAccuracyShotLevelBoss() {
		return accuracyShotLevelBoss;
	}

	/**
	 * Sets accuracy shot level for boss.
	 *
	 * @param accuracyShotLevelBoss the new accuracy shot level for boss
	 */
	public void setAccuracyShotLevelBoss(int accuracyShotLevelBoss) {
		this.accuracyShotLevelBoss = accuracyShotLevelBoss;
	}
	
	/**
	 * Gets the percentage drop level for boss
	 * 
	 * @return the percentage drop level for boss
	 */
	public int getPercentageDropLevelBoss() {
		return percentageDropLevelBoss;
	}

	/**
	 * Set the percentage drop level for boss
	 * 
	 * @param percentageDropLevelBoss
	 *            the new percentage drop level for boss
	 */
	public void setPercentageDropLevelBoss(int percentageDropLevelBoss) {
		this.percentageDropLevelBoss = percentageDropLevelBoss;
	}
	
}
