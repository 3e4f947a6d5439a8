package com.lorvonia.mobile.icommando.controller;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.event.LevelOverEvent;
import com.lorvonia.mobile.icommando.graphics.Point;
import com.lorvonia.mobile.icommando.model.ActorTemplate.Breed;
import com.lorvonia.mobile.icommando.model.level.levelConfig.NodeLevel;

import java.util.Iterator;
import java.util.List;

/**
 * Handler class for managing the firing between user and various Actors.
 */
public class ActorShootingHandler {
	private static final float DAMAGE_MULTIPLIER = 0.5F; // the greater the
	// value, the more
	// damage
	private static final long MACHINE_GUN_MODE_SHOOT_INTERVAL = 500;
	private Probability probability;
	private int[] values;
	private float[] probabilities;

	private boolean machineGunModeStarted;
	private long machineGunModeStartTime;

	/**
	 * Constructor
	 */
	public ActorShootingHandler() {
		probability = new Probability();
		// define the 2 values that our probability will draw from
		values = new int[] { 0, // 0 for success
				1 // 1 for miss
		};
		probabilities = new float[2];
		machineGunModeStarted = false;
		machineGunModeStartTime = 0;
	}

	/**
	 * Returns the first level whose screen Y is at or below the actor's y. Because the first match
	 * wins, list order decides the band. Returns null when the actor's y is beyond every level.
	 */
	private NodeLevel getNodeLevelForActor(final List<NodeLevel> levelList,
			final Point topLeftCorner) {

		float actorScaledY = topLeftCorner.y;

		for (Iterator<NodeLevel> iterator = levelList.iterator(); iterator.hasNext();) {
			NodeLevel nodeLevel = iterator.next();

			if (actorScaledY <= nodeLevel.getScreenYLevel()) {
				return nodeLevel;
			}
		}

		return null;
	}

	private float getShotLevelAccuracy(final NodeLevel nodeLevel,
			final Breed breed) {

		if (breed.equals(Breed.PRIVATE)) {
			// Accuracy is stored as a percentage and turned into a hit probability, e.g. 75 gives
			// 0.75.
			return nodeLevel.getAccuracyShotLevel().floatValue() / 100f;
		} else {
			return nodeLevel.getAccuracyShotLevelBoss().floatValue() / 100f;
		}
	}

	private float getPercentageDropLevel(final NodeLevel nodeLevel,
			final Breed breed) {

		if (breed.equals(Breed.PRIVATE)) {
			return nodeLevel.getPercentageDropLevel();
		} else {
			return nodeLevel.getPercentageDropLevelBoss();
		}
	}

	private void shootUser(final UpdateContext ctx,
			final float successfulHitProbability, final float damage) {
		if (ctx.bossIsDead) {

			return;
		}

		// The two entries sum to 1 and line up with values: index 0 is a hit, index 1 a miss.
		probabilities[0] = successfulHitProbability;
		probabilities[1] = 1f - successfulHitProbability;

		int currentProbabilityValue = probability.getValueByProbability(values,
				probabilities);

		if (currentProbabilityValue == 0) { // a succesfull hit against user

			// Clamps so life never drops below zero.
			if (ctx.userLifePercentage >= damage) {
				ctx.userLifePercentage -= damage;
			} else
				ctx.userLifePercentage = 0;

			// The level-over event is raised only on a hit that leaves life at zero.
			if (ctx.userLifePercentage <= 0f) {
				Engine.getEngine().audioService.playUserKilledSound();

				LevelOverEvent levelOverEvent = new LevelOverEvent();
				levelOverEvent.success = false;
				levelOverEvent.score = 0;
				ctx.addEvent(levelOverEvent);
			}
		}
	}

	/**
	 * Common routine to handle fire requests that re-occur during a specific
	 * interval.
	 * 
	 * @param ctx
	 *            - the update context
	 * @param topLeftCorner
	 *            - the top left corner of current Actor
	 * @param breed
	 *            - the breed of current Actor
	 */
	public void handleFireOnUser(final UpdateContext ctx,
			final Point topLeftCorner, final Breed breed) {
		NodeLevel nodeLevel = getNodeLevelForActor(ctx.level.getLevelConfig()
				.getNodeLevels(), topLeftCorner);

		final float shotLevelAccuracy = getShotLevelAccuracy(nodeLevel, breed);

		final float percentageDropLevel = getPercentageDropLevel(nodeLevel,
				breed);

		// Damage is half the drop level, e.g. a drop level of 20 takes 10 off the user's life.
		final float hitDamageLevel = DAMAGE_MULTIPLIER * percentageDropLevel;

		shootUser(ctx, shotLevelAccuracy, hitDamageLevel);
	}

	/**
	 * Special handling for boss firing mode.
	 */
	public void updateBossMachineGunMode(UpdateContext ctx) {

		if (ctx.isBossMachineGunMode) {

			if (!machineGunModeStarted) {
				machineGunModeStarted = true;
			}

			// Zero means no shot time is recorded yet. The first call in this mode only stamps the
			// time, so the first shot comes 500 ms later.
			if (machineGunModeStartTime == 0) {
				machineGunModeStartTime = System.currentTimeMillis();
			}

			long currentTime = System.currentTimeMillis();

			if (currentTime - machineGunModeStartTime >= MACHINE_GUN_MODE_SHOOT_INTERVAL) {

				// Restarting from now means a late frame fires one shot, not a burst of catch-up
				// shots.
				machineGunModeStartTime = currentTime;

				// fire
				handleFireOnUser(ctx, ctx.bossTopLeftCorner, Breed.BOSS);
			}

		} else {

			// leaving machine gun mode resets its timer
			if (machineGunModeStarted) {
				machineGunModeStarted = false;
				machineGunModeStartTime = 0;
			}
		}
	}
}
