/*
 * Resolves a shot aimed at the screen centre. checkHitOnActor gathers actors that are not shot
 * down, whose box contains the centre and whose texture is opaque there, and keeps the one on the
 * highest layer. It drops that actor if an opaque obstacle on a higher layer also covers the
 * centre. handleFireOnActor marks an ordinary enemy as shot down and counts the kill, or takes
 * boss damage off a boss and ends the fight when its life runs out. Each hit also moves level
 * progress up, capped at 100. The trajectory arrays are scratch buffers that are emptied after
 * each shot.
 */
package com.lorvonia.mobile.icommando.controller;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.AlphaMask;
import com.lorvonia.mobile.icommando.model.Actor;
import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.Scene;
import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.Obstacle;

public class ShootingHandler {
	private Scene scene = null;
	private Level level = null;
	/**
	 * Sized to the level's maximum enemy count; actorCounter holds how many entries are filled.
	 */
	private Actor[] actorsOnShotTrajectory = null;
	private Obstacle[] obstaclesOnShotTrajectory = null;
	private int actorCounter = 0;
	private int obstacleCounter = 0;
	/**
	 * The aim point, fixed at construction from the engine's width and height.
	 */
	private float centerX;
	private float centerY;
	private static final int LEVEL_PROGRESS_100 = 100;

	public ShootingHandler(Scene scene, Level level) {
		this.scene = scene;
		this.level = level;
		actorsOnShotTrajectory = new Actor[level.getLevelConfig()
				.getMaximumEnemies()];
		obstaclesOnShotTrajectory = new Obstacle[level.getObstacles().size()];
		centerX = Engine.getEngine().getWidth() / 2;
		centerY = Engine.getEngine().getHeight() / 2;
	}

	private void cleanActorsOnShotTrajectory() {
		for (int i = 0; i < actorsOnShotTrajectory.length; i++) {
			actorsOnShotTrajectory[i] = null;
		}
		actorCounter = 0;
	}

	private void cleanObstaclesOnShotTrajectory() {
		for (int i = 0; i < obstaclesOnShotTrajectory.length; i++) {
			obstaclesOnShotTrajectory[i] = null;
		}
		obstacleCounter = 0;
	}

	public boolean handleFireOnActor(UpdateContext ctx) {
		Actor actor = checkHitOnActor();
		if (actor != null) {
			// Bosses are worn down by damage instead of falling to a single hit.
			if (!actor.getBreed().equals(ActorTemplate.Breed.BOSS)) {
				actor.actorState.isShotDown = true;
				Engine.getEngine().updateContext.deaths++;
				Engine.getEngine().updateContext.totalPrivatesKilled++;
				cleanActorsOnShotTrajectory();
				updateLevelProgress(ctx);
				return true;
			} else {
				actor.life = (int) (actor.life - level.getLevelConfig()
						.getBossDamage());
				Engine.getEngine().audioService.playBossHurt();
				// The boss's remaining life goes to the context unchanged as its life percentage.
				ctx.bossLifePercentage = actor.life;
				cleanActorsOnShotTrajectory();
				updateLevelProgress(ctx);
				// For example, life 10 minus damage 25 gives -15, so the boss dies and progress
				// jumps straight to 100.
				if (actor.life <= 0) {
					actor.actorState.isShotDown = true;
					ctx.bossIsDead = true;
					ctx.fireEnabled = false;
					ctx.levelProgressPercentage = LEVEL_PROGRESS_100;
					return true;
				}
			}
		}
		return false;
	}

	private void updateLevelProgress(UpdateContext ctx) {
		// With progress 95 and unit 10 the sum is 105, so progress is clamped to 100.
		float currentLevelProgressPercentage = ctx.levelProgressPercentage
				+ ctx.levelProgressUnit;
		if (currentLevelProgressPercentage <= LEVEL_PROGRESS_100) {
			ctx.levelProgressPercentage = currentLevelProgressPercentage;
		} else {
			ctx.levelProgressPercentage = LEVEL_PROGRESS_100;
		}
	}

	private Actor checkHitOnActor() {
		Actor[] actors = scene.getActors();
		for (Actor actor : actors) {
			if (actor != null && isActorOnShotTrajectory(actor)
					&& isActorPixelOpaque(actor) && !actor.actorState.isShotDown) {
				actorsOnShotTrajectory[actorCounter++] = actor;
			}
		}
		Actor actor = getNearestActor();
		if (actor != null) {
			// Collect the obstacles lying between the shot and the nearest actor
			for (Obstacle obs : scene.obstacles) {
				// A higher layer is nearer the viewer, so only obstacles in front of the chosen
				// actor can block it.
				if (obs.getLayer() > actor.getLayer()
						&& isObstacleOnShotTrajectory(obs)) {
					obstaclesOnShotTrajectory[obstacleCounter++] = obs;
				}
			}
			// A blocked shot hits nothing, and the collected actors are dropped so the next shot
			// starts empty.
			if (isObstacleBlockingShotTrajectory()) {
				actor = null;
				cleanActorsOnShotTrajectory();
			}
		}
		return actor;
	}

	/**
	 * The shot counts as blocked when any collected obstacle is opaque at the aim point. It passes
	 * only when all of them are transparent there.
	 */
	private boolean isObstacleBlockingShotTrajectory() {
		boolean isBlocked = false;
		if (obstacleCounter > 0) {
			for (int i = 0; i < obstacleCounter; i++) {
				isBlocked = isBlocked || isObstaclePixelOpaque(obstaclesOnShotTrajectory[i]);
			}
			cleanObstaclesOnShotTrajectory();
		}
		return isBlocked;
	}

	private boolean isObstacleOnShotTrajectory(Obstacle obs) {
		return isCenterOfViewWithinSprite(obs.sprite, obs.getWidth(),
				obs.getHeight());
	}

	private boolean isActorPixelOpaque(Actor actor) {
		AlphaMask alphaMask = level.textureRepository.getCombatPositionTexture(
				actor.actorState.getCurrentFrameID()).alphaMask;
		int textureWidth = level.textureRepository.getCombatPositionTexture(
				actor.actorState.getCurrentFrameID()).width;
		int textureHeight = level.textureRepository.getCombatPositionTexture(
				actor.actorState.getCurrentFrameID()).height;
		// Scale maps screen size to texture size: an actor 200 wide with a 100-wide texture gives
		// 2, so a centre 60 pixels right of the sprite's x reads texture column 30.
		float scaleX = actor.getWidth() / textureWidth;
		float scaleY = actor.getHeight() / textureHeight;
		int px = (int) ((centerX - actor.sprite.getX()) / scaleX);
		int py = (int) ((centerY - actor.sprite.getY()) / scaleY);
		// The mask is indexed row first, so y comes before x.
		return alphaMask.getPixel(py, px);
	}

	private boolean isObstaclePixelOpaque(Obstacle obs) {
		AlphaMask alphaMask = level.textureRepository
				.getObstacleTexture(obs.getUniqueId()).alphaMask;
		int textureWidth = level.textureRepository
				.getObstacleTexture(obs.getUniqueId()).width;
		int textureHeight = level.textureRepository
				.getObstacleTexture(obs.getUniqueId()).height;
		float scaleX = obs.getWidth() / textureWidth;
		float scaleY = obs.getHeight() / textureHeight;
		int px = (int) ((centerX - obs.sprite.getX()) / scaleX);
		int py = (int) ((centerY - obs.sprite.getY()) / scaleY);
		return alphaMask.getPixel(py, px);
	}

	private Actor getNearestActor() {
		if (actorCounter == 0) {
			return null;
		}
		int closestActorIndex = 0;
		// The highest layer wins; on a tie the earlier entry stays, and if no layer is above 0 the
		// first entry is returned.
		int maxLayerNumber = 0;
		for (int i = 0; i < actorCounter; i++) {
			if (actorsOnShotTrajectory[i].getLayer() > maxLayerNumber) {
				maxLayerNumber = actorsOnShotTrajectory[i].getLayer();
				closestActorIndex = i;
			}
		}
		return actorsOnShotTrajectory[closestActorIndex];
	}

	private boolean isActorOnShotTrajectory(Actor actor) {
		return isCenterOfViewWithinSprite(actor.sprite, actor.getWidth(),
				actor.getHeight());
	}

	private boolean isCenterOfViewWithinSprite(Sprite sprite, float width,
			float height) {
		// Every edge is inclusive, so a centre exactly on the border counts as inside.
		return (centerX >= sprite.getX() && centerX <= sprite.getX() + width
				&& centerY >= sprite.getY() && centerY <= sprite.getY()
				+ height);
	}
}
