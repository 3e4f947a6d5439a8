package com.lorvonia.mobile.icommando.model.level.levelConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which stores the config for a level.
 */
public class LevelConfig {

	/** The time limit. */
	private Integer TimeLimit;

	/** The maximum enemies. */
	private Integer MaximumEnemies;

	/** The boss speed. */
	private Float BossSpeed;

	/** The boss damage. */
	private Float BossDamage;

	/** The BossIconImageOnCrosshair. */
	private String BossIconImageOnCrosshair;

	/** The BossIconImageOnView. */
	private String BossIconImageOnView;

	/** The BossWelcome Message Image name. */
	private String BossWelcomeMessageImageName;

	/** The BossUpWelcome Message Image name. */
	private String BossUpWelcomeMessageImageName;

	/** The BossWelcome Message Duration. */
	private Integer BossWelcomeMessageDuration;

	/** The enemies with boss spawn. */
	private Integer EnemiesWithBoss;

	/** The enemies. */
	private List<Private> enemies = new ArrayList<Private>();

	/** The group spawns. */
	private List<GroupSpawn> groupSpawns = new ArrayList<GroupSpawn>();

	/** The node levels. */
	private List<NodeLevel> nodeLevels = new ArrayList<NodeLevel>();

	/** The shootingSounds. */
	private List<Sound> shootingSounds = new ArrayList<Sound>();

	/** The dying sounds. */
	private List<Sound> dyingSounds = new ArrayList<Sound>();

	/** The boss image name. */
	private String BossImageName;

	/** The boss. */
	private Boss boss = new Boss();

	/**
	 * Gets the time limit.
	 * 
	 * @return the time limit
	 */
	public Integer getTimeLimit() {
		// Every Integer, Float and String getter here returns null when its value was never set.
		return TimeLimit;
	}

	/**
	 * Sets the time limit.
	 * 
	 * @param timeLimit
	 *            the new time limit
	 */
	public void setTimeLimit(Integer timeLimit) {
		TimeLimit = timeLimit;
	}

	/**
	 * Gets the maximum enemies.
	 * 
	 * @return the maximum enemies
	 */
	public Integer getMaximumEnemies() {
		return MaximumEnemies;
	}

	/**
	 * Sets the maximum enemies.
	 * 
	 * @param maximumEnemies
	 *            the new maximum enemies
	 */
	public void setMaximumEnemies(Integer maximumEnemies) {
		MaximumEnemies = maximumEnemies;
	}

	/**
	 * Gets the boss speed.
	 * 
	 * @return the boss speed
	 */
	public Float getBossSpeed() {
		return BossSpeed;
	}

	/**
	 * Sets the boss speed.
	 * 
	 * @param bossSpeed
	 *            the new boss speed
	 */
	public void setBossSpeed(Float bossSpeed) {
		BossSpeed = bossSpeed;
	}

	/**
	 * Gets the boss damage.
	 * 
	 * @return the boss damage
	 */
	public Float getBossDamage() {
		return BossDamage;
	}

	/**
	 * Sets the boss damage.
	 * 
	 * @param bossDamage
	 *            the new boss damage
	 */
	public void setBossDamage(Float bossDamage) {
		BossDamage = bossDamage;
	}

	/**
	 * Gets the boss Icon Image On Crosshair.
	 * 
	 * @return the boss Icon Image
	 */
	public String getBossIconImageOnCrosshair(String levelDirectory) {
		// The name is appended to the directory as given. If it was never set, the path ends in
		// "/BossStuff/null" because Java concatenation turns null into "null".
		return levelDirectory + "/BossStuff/"
				+ BossIconImageOnCrosshair;
	}

	/**
	 * Sets the boss Icon Image On Crosshair.
	 * 
	 * @param bossIconImageOnCrosshair
	 *            the new boss Icon Image
	 */
	public void setBossIconImageOnCrosshair(String bossIconImageOnCrosshair) {
		BossIconImageOnCrosshair = bossIconImageOnCrosshair;
	}

	/**
	 * Gets the boss Icon Image On View.
	 * 
	 * @return the boss Icon Image on View
	 */
	public String getBossIconImageOnView(String levelDirectory) {
		return levelDirectory + "/BossStuff/"
				+ BossIconImageOnView;
	}

	/**
	 * Sets the boss Icon Image On View.
	 * 
	 * @param bossIconImageOnView
	 *            the new boss Icon Image on View
	 */
	public void setBossIconImageOnView(String bossIconImageOnView) {
		BossIconImageOnView = bossIconImageOnView;
	}

	/**
	 * Gets the boss Welcome Message Image name.
	 * 
	 * @return the boss Welcome Message Image name
	 */
	public String getBossWelcomeMessageImageName(String levelDirectory) {
		return levelDirectory + "/BossStuff/"
				+ BossWelcomeMessageImageName;
	}

	/**
	 * Sets the boss Welcome Message Image name.
	 * 
	 * @param bossWelcomeMessageImageName
	 *            the new boss Welcome Message Image name
	 */
	public void setBossWelcomeMessageImageName(
			String bossWelcomeMessageImageName) {
		BossWelcomeMessageImageName = bossWelcomeMessageImageName;
	}

	/**
	 * Gets the boss up Welcome Message Image name.
	 * 
	 * @return the boss up Welcome Message Image name
	 */
	public String getBossUpWelcomeMessageImageName() {
		// Unlike the other boss image getters, this returns the bare name without any level
		// directory.
		return BossUpWelcomeMessageImageName;
	}

	/**
	 * Sets the boss Up Welcome Message Image name.
	 * 
	 * @param bossUpWelcomeMessageImageName
	 *            the new boss welcome message image name
	 */
	public void setBossUpWelcomeMessageImageName(
			String bossUpWelcomeMessageImageName) {
		BossUpWelcomeMessageImageName = bossUpWelcomeMessageImageName;
	}

	/**
	 * Gets the boss welcome message duration.
	 * 
	 * @return the boss welcome message duration
	 */
	public Integer getBossWelcomeMessageDuration() {
		return BossWelcomeMessageDuration;
	}

	/**
	 * Sets the boss welcome message duration.
	 * 
	 * @param bossWelcomeMessageDuration
	 *            the new boss welcome message duration
	 */
	public void setBossWelcomeMessageDuration(
			Integer bossWelcomeMessageDuration) {
		BossWelcomeMessageDuration = bossWelcomeMessageDuration;
	}

	/**
	 * Gets the enemies with boss spawn.
	 * 
	 * @return the enemies with boss spawn
	 */
	public Integer getEnemiesWithBoss() {
		return EnemiesWithBoss;
	}

	/**
	 * Sets the enemies with boss spawn.
	 * 
	 * @param enemiesWithBoss
	 *            the new enemies with boss spawn
	 */
	public void setEnemiesWithBoss(Integer enemiesWithBoss) {
		EnemiesWithBoss = enemiesWithBoss;
	}

	/**
	 * Gets the enemies.
	 * 
	 * @return the enemies
	 */
	public List<Private> getEnemies() {
		// The list starts empty and is returned live, so changes by callers alter this config.
		return enemies;
	}

	/**
	 * Sets the enemies.
	 * 
	 * @param enemies
	 *            the new enemies
	 */
	public void setEnemies(List<Private> enemies) {
		// Stores the caller's list itself rather than a copy. Passing null makes getEnemies return
		// null.
		this.enemies = enemies;
	}

	/**
	 * Gets the group spawns.
	 * 
	 * @return the group spawns
	 */
	public List<GroupSpawn> getGroupSpawns() {
		return groupSpawns;
	}

	/**
	 * Sets the group spawns.
	 * 
	 * @param groupSpawns
	 *            the new group spawns
	 */
	public void setGroupSpawns(List<GroupSpawn> groupSpawns) {
		// Same sharing rule as setEnemies. All list setters here keep the given reference.
		this.groupSpawns = groupSpawns;
	}

	/**
	 * Gets the node levels.
	 * 
	 * @return the node levels
	 */
	public List<NodeLevel> getNodeLevels() {
		return nodeLevels;
	}

	/**
	 * Sets the node levels.
	 * 
	 * @param nodeLevels
	 *            the new node levels
	 */
	public void setNodeLevels(List<NodeLevel> nodeLevels) {
		this.nodeLevels = nodeLevels;
	}

	/**
	 * Gets the shootingSounds.
	 * 
	 * @return the shootingSounds
	 */
	public List<Sound> getShootingSounds() {
		return shootingSounds;
	}

	/**
	 * Sets the shootingSounds.
	 * 
	 * @param shootingSounds
	 *            the new shootingSounds
	 */
	public void setShootingSounds(List<Sound> shootingSounds) {
		this.shootingSounds = shootingSounds;
	}

	/**
	 * Gets the dyingSounds.
	 * 
	 * @return the dyingSounds
	 */
	public List<Sound> getDyingSounds() {
		return dyingSounds;
	}

	/**
	 * Sets the dyingSounds.
	 * 
	 * @param dyingSounds
	 *            the new dyingSounds
	 */
	public void setDyingSounds(List<Sound> dyingSounds) {
		this.dyingSounds = dyingSounds;
	}

	/**
	 * Gets the boss image name.
	 * 
	 * @return the boss image name
	 */
	public String getBossImageName() {
		return BossImageName;
	}

	/**
	 * Sets the boss image name.
	 * 
	 * @param bossImageName
	 *            the new boss image name
	 */
	public void setBossImageName(String bossImageName) {
		BossImageName = bossImageName;
	}

	/**
	 * Gets the boss.
	 * 
	 * @return the boss
	 */
	public Boss getBoss() {
		// Starts as an empty Boss, so it is non-null unless setBoss(null) was called.
		return boss;
	}

	/**
	 * Sets the boss.
	 * 
	 * @param boss
	 *            the new boss
	 */
	public void setBoss(Boss boss) {
		this.boss = boss;
	}

}
