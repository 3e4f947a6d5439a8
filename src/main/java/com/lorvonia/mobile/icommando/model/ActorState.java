/*
 * Moves one actor along a route of nodes, each holding a list of combat positions, and decides on
 * each tick when to change frame, combat position or node, when to shoot and when to die.
 * updateState is the per-tick entry point. A combat-position timer and the AnimationState frame
 * clock must both grant a step before the animation advances, and a finished animation hands
 * control to setUpNextCP or setUpNextRouteNodeState. Once isShotDown is set, updateDyingState
 * swaps in a matching dying position, plays it out, then marks the actor dead and frees the route.
 * reset must run before any update, because it places the actor on its first node and builds the
 * animation and scale state.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.controller.ActorShootingHandler;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;
import com.lorvonia.mobile.icommando.graphics.Point;
import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.levelConfig.NodeLevel;
import com.lorvonia.mobile.icommando.model.level.route.CombatPosition;
import com.lorvonia.mobile.icommando.model.level.route.Route;
import com.lorvonia.mobile.icommando.model.level.route.RouteNode;

import java.util.List;

public class ActorState {
	private static final float SPEED_MODIFIER = 50f;

	/**
	 * Base duration for one combat position, in the time units passed to updateState; it is also
	 * the unit for boss talking time.
	 */
	public static final int DEFAULT_CP_DURATION = 50;
	public static final int DEFAULT_CP_DURATION_STANDING = 500;
	/**
	 * setDyingPosition sets cpDuration to this value, which is what lets canUpdateTime run the
	 * timer for dying positions.
	 */
	private static final int DEFAULT_CP_DYING_DURATION = 125;
	private static final int DEFAULT_CP_RELOAD_DURATION = 200;

	private final float defaultSpeed;

	public RouteNode currentNode; // associated node the actor is in

	public CombatPosition currentCP;
	private AnimationState animationState;
	private ProgressiveScale scaleStrategy;

	public boolean isDead;
	public boolean isFiring;
	public boolean firedInCp; // specifies if the actor has already fired in the current cp
	public long lastFireTime;
	public boolean isShotDown;
	private boolean isDying;
	private CombatPosition dyingPosition;

	private Route route;
	private List<RouteNode> nodes;
	private CombatPosition[] dyingPositions;
	private ActorShootingHandler actorShootingHandler = new ActorShootingHandler();

	/**
	 * Number of times the current node plays before moving on, read from the node's repeat value;
	 * 0 means the node repeats forever.
	 */
	private int repeatAnimation = 1;
	/**
	 * Starts at -1 so that the first setUpNextRouteNodeState call, made from reset, advances to
	 * node 0.
	 */
	public int routeNodeIndex = -1; // keeps track of what node is the actor into

	/**
	 * Which play of the current node is running, counting from 1 up to repeatAnimation.
	 */
	private int repeatCount = 1;
	public int cpDuration = DEFAULT_CP_DURATION;
	private int cpIndex = 0;
	private long combatPositionTimeElapsed = 0;

	public boolean counted = false;
	/**
	 * Reused for every shot and for ctx.bossTopLeftCorner, so the context holds this same object
	 * and sees later writes to it.
	 */
	private Point position = new Point();
	public boolean dyingSound;

	private boolean isBoss;
	Level level;

	/**
	 * Duration of the boss until moving to another route node (by boss).
	 */
	public int bossTalkingDuration;
	private Actor actor;

	/**
	 * Speed and boss flag are stored before reset because reset passes both to the new
	 * AnimationState.
	 */
	public ActorState(Actor actor, Route route, Level level, CombatPosition[] dyingPositions, float speed, boolean isBoss) {
		this.defaultSpeed = speed;

		this.isBoss = isBoss;
		this.actor = actor;
		reset(route, level, dyingPositions);
	}

	/**
	 * Starts a node from its first combat position, and a negative repeat value falls back to a
	 * single play. Callers pass routeNodeIndex after updating it, so the repeat value and
	 * currentNode come from the same node.
	 */
	private void initializeRouteNode(int routeNode) {
		cpIndex = 0;

		if (nodes.get(routeNode).repeat >= 0) {
			repeatAnimation = nodes.get(routeNode).repeat;
		} else {
			repeatAnimation = 1;
		}

		// update current node for this route node
		currentNode = nodes.get(routeNodeIndex);
		initializeCP();
		resetAnimation();
	}

	/**
	 * Derives cpDuration from the position kind: a reloading position uses 200 as its unit, a
	 * standing one 500, and any other 50. Example: a standing position with duration 3 gets 3 *
	 * 500 = 1500, and a talking position with no duration gets bossTalkingDuration * 50. The
	 * reload check runs first, so it wins if a kind is both.
	 */
	private void initializeCP() {
		firedInCp = false;

		currentCP = currentNode.combatPositions.get(cpIndex);

		int defaultDuration = DEFAULT_CP_DURATION;
		if (currentCP.getCombatPositionType().isReloading()) {
			defaultDuration = DEFAULT_CP_RELOAD_DURATION;
		} else if (currentCP.getCombatPositionType().isStanding()) {
			defaultDuration = DEFAULT_CP_DURATION_STANDING;
		}

		if (currentCP.getDuration() > 0) {
			cpDuration = currentCP.getDuration() * defaultDuration;
		} else if (currentCP.getCombatPositionType().isTalking()) {
			cpDuration = bossTalkingDuration * DEFAULT_CP_DURATION;
		} else {
			cpDuration = defaultDuration;
		}

		combatPositionTimeElapsed = 0;
		isFiring = this.currentCP.getCombatPositionType().fires;
	}

	/**
	 * Callers check hasMoreCombatPositions first, because past the node's last position the list
	 * lookup in initializeCP fails.
	 */
	public void setUpNextCP(UpdateContext ctx) {
		cpIndex++;
		initializeCP();
		resetAnimation();

		tryToShoot(ctx);
	}

	/**
	 * Skipped on the very first node, when reset has not built the animation state yet. Otherwise
	 * it rewinds to frame 0 and loads the size and frame count of the current position's texture.
	 */
	private void resetAnimation() {
		if (animationState != null) {
			animationState.frameIndex = 0;
			animationState.nextFrameIndex = 0;

			Texture texture = level.textureRepository.getCombatPositionTexture(getCurrentFrameID());
			animationState.resetState(texture.width, texture.height, currentCP.getCombatPositionType().getNumberOfFrames(),
				currentCP.getCombatPositionType().getType());
		}
	}

	public void setUpNextRouteNodeState(UpdateContext ctx) {
		// The actor moves on only when repeatCount has reached repeatAnimation and a later node
		// exists; until then the node plays again, and on the last node it stays where it is.
		if (this.repeatAnimation != 0) {
			// Example with repeat 3: counts 1 and 2 replay the node, and at count 3 the actor
			// advances with the count set back to 1, so the node plays three times.
			if (repeatCount == repeatAnimation) {
				if (routeNodeIndex < nodes.size() - 1) {
					repeatCount = 1;
					initializeRouteNode(++routeNodeIndex);
				}
			} else if (repeatCount < repeatAnimation) {
				repeatCount++;
				initializeRouteNode(routeNodeIndex);
			} else {
				repeatCount = 0;
			}
		} else { // infinite repeat
			initializeRouteNode(routeNodeIndex);
		}
		// From reset the context is null, so tryToShoot does nothing there.
		tryToShoot(ctx);
	}

	/**
	 * A dead actor with a dying position shows that position's frame 0. Otherwise it shows the
	 * current position's frame at the animation's frame index, which needs animationState to
	 * exist.
	 */
	public String getCurrentFrameID() {
		return isDead && dyingPosition != null ? dyingPosition.getCombatPositionType().getUniqueId(0) : currentCP.getCombatPositionType().getUniqueId(
			animationState.frameIndex);
	}

	public boolean hasMoreCombatPositions() {
		return cpIndex < currentNode.combatPositions.size() - 1;
	}

	public boolean hasMoreRouteNodes() {
		// Infinite repeat counts as always having another node, so callNextCPFrame keeps replaying
		// it.
		return routeNodeIndex < nodes.size() - 1 || repeatAnimation == 0;
	}

	/**
	 * Decides whether the combat-position timer gates frame changes. It does so only when
	 * cpDuration equals the default for the position kind, or exceeds it and the position has a
	 * single frame; otherwise updateCombatPositionTime grants every step and only the animation
	 * clock paces the actor. Example: a standing position with duration 2 has cpDuration 1000, so
	 * a single-frame one waits 1000 while a multi-frame one is not held.
	 */
	private boolean canUpdateTime() {
		boolean result;

		if (this.currentCP.getCombatPositionType().getType().contains("Dying")) {
			result = this.cpDuration == DEFAULT_CP_DYING_DURATION
				|| (this.cpDuration > DEFAULT_CP_DYING_DURATION && this.currentCP.getCombatPositionType().getNumberOfFrames() == 1);
		} else if (this.currentCP.getCombatPositionType().getType().contains("Standing")) {
			result = this.cpDuration == DEFAULT_CP_DURATION_STANDING
				|| (this.cpDuration > DEFAULT_CP_DURATION_STANDING && this.currentCP.getCombatPositionType().getNumberOfFrames() == 1);
		} else if (this.currentCP.getCombatPositionType().getType().contains("Reload")) {
			result = this.cpDuration == DEFAULT_CP_RELOAD_DURATION
				|| (this.cpDuration > DEFAULT_CP_RELOAD_DURATION && this.currentCP.getCombatPositionType().getNumberOfFrames() == 1);
		} else if (this.currentCP.getCombatPositionType().getActorBreed().equals(ActorTemplate.Breed.BOSS)
			&& this.currentCP.getCombatPositionType().getType().contains("KneelingFiring")
			&& this.currentCP.getCombatPositionType().getNumberOfFrames() > 1) {
			this.cpDuration = 100;
			result = true;
		} else {
			result = this.cpDuration == DEFAULT_CP_DURATION
				|| (this.cpDuration > DEFAULT_CP_DURATION && this.currentCP.getCombatPositionType().getNumberOfFrames() == 1);
		}

		return result;
	}

	/**
	 * Returns true when a step is allowed, and clears the elapsed time on reaching cpDuration,
	 * dropping any excess. Example: cpDuration 50 with ticks of 30 gives false at 30, then true at
	 * 60 with the count back at 0.
	 */
	private boolean updateCombatPositionTime(long time) {
		boolean result;

		if (canUpdateTime()) {
			combatPositionTimeElapsed += time;
			if (combatPositionTimeElapsed < cpDuration) {
				result = false;
			} else {
				combatPositionTimeElapsed = 0;
				result = true;
			}
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Matches y exactly against each configured node level's screen y and returns that level's
	 * scale; a y that matches no level throws.
	 */
	public float getScaleForNodeLevel(float y) {
		for (NodeLevel nodeLevel : this.level.getLevelConfig().getNodeLevels()) {
			if (y == nodeLevel.getScreenYLevel()) {
				return nodeLevel.getScaleLevel();
			}
		}

		throw new IllegalStateException("Invalid private position. Check the xml configuration file!");
	}

	/**
	 * A boss in a kneeling-firing position switches the context to machine-gun mode and publishes
	 * its node position instead of firing one shot, and other boss positions clear that mode. Any
	 * shooting frame fires from the current node's coordinates.
	 */
	private void tryToShoot(final UpdateContext ctx) {
		if (ctx != null) {
			if (this.currentCP.getCombatPositionType().getActorBreed().equals(ActorTemplate.Breed.BOSS)) {
				if (this.currentCP.getCombatPositionType().getType().contains("KneelingFiring")) {
					ctx.isBossMachineGunMode = true;
					this.position.x = this.currentNode.x;
					this.position.y = this.currentNode.y;
					ctx.bossTopLeftCorner = this.position;
				} else {
					ctx.isBossMachineGunMode = false;
					if (this.currentCP.getCombatPositionType().isShootingFrame()) {
						this.position.x = this.currentNode.x;
						this.position.y = this.currentNode.y;
						this.actorShootingHandler.handleFireOnUser(ctx, this.position, this.actor.getBreed());
					}
				}
			} else {
				if (this.currentCP.getCombatPositionType().isShootingFrame()) {
					this.position.x = this.currentNode.x;
					this.position.y = this.currentNode.y;
					this.actorShootingHandler.handleFireOnUser(ctx, this.position, this.actor.getBreed());
				}
			}
		}
	}

	/**
	 * The timer runs first and the dying check second, so a shot-down actor skips the normal path
	 * below.
	 */
	public void updateState(UpdateContext ctx, long time) {
		if (!this.isDead) {
			boolean switchFrameGrantedByCP = updateCombatPositionTime(time);

			if (!updateDyingState(switchFrameGrantedByCP, time)) {
				boolean switchFrameGrantedByMotion = animationState.updateGameTime(time);

				if (switchFrameGrantedByMotion && switchFrameGrantedByCP) {
					if (animationState.isAnimatable()) {
						// A movement kind with a following node starts a translation toward that
						// node's point, at a speed scaled by the sprite's current size.
						if (animationState.canStartAnimationWithTranslation() && routeNodeIndex < nodes.size() - 1) {
							RouteNode nextRouteNode = nodes.get(routeNodeIndex + 1);

							float speedPerNodeLevel = computeSpeedForActor();
							animationState.setup(speedPerNodeLevel, nextRouteNode.x, nextRouteNode.y);
							animationState.isTranslationAnimation = true;
						} else if (routeNodeIndex <= nodes.size() - 1 && !animationState.animate) {
							animationState.startAnimationWithoutTranslation();
						}
					}

					// When a running animation ends, the actor moves to its next combat position
					// or, on the node's last one, to the next node.
					if (animationState.animate) {
						animationState.updateAnimation();

						if (!animationState.animate) {
							if (hasMoreCombatPositions()) {
								callNextCPFrame(ctx, animationState.gameTimeElapsed);
							} else {
								setUpNextRouteNodeState(ctx);
							}
						}
					} else {
						// With no animation running, the actor moves on after a single granted
						// step.
						callNextCPFrame(ctx, animationState.gameTimeElapsed);
					}
				}
			}
		}
	}

	/**
	 * Speed grows with the on-screen height of the sprite. Example: height 100, scale 0.5 and
	 * default speed 2 give (100 * 0.5 / 50) * 2 = 2.
	 */
	private float computeSpeedForActor() {
		float height = animationState.height;
		float scaleY = animationState.prevScaleY;

		return ((height * scaleY) / SPEED_MODIFIER) * this.defaultSpeed;
	}

	/**
	 * Handles the logic when the actor is dying.
	 * 
	 * @param switchFrameGrantedByCP
	 * @param time
	 */
	private boolean updateDyingState(boolean switchFrameGrantedByCP, long time) {
		// switch to the dying position matching the current one
		if (this.isShotDown && !this.isDying && this.setDyingPosition()) {
			// Assigning to the parameter keeps the first dying frame from advancing in the same
			// tick the dying position is swapped in.
			switchFrameGrantedByCP = false;
		}

		// Keeps the animation clock, and so gameTimeElapsed, running while dying, because
		// updateState no longer calls it once the actor is shot.
		if (this.isShotDown) {
			animationState.updateGameTime(time);
		}

		// Runs once per death: resetAnimation loads the texture of whatever position is now
		// current (the dying one when a match was found), then the dying animation restarts around
		// the current centre.
		if (this.isShotDown && !this.isDying) {
			this.isDying = true;
			resetAnimation();

			animationState.setupDyingAnimation();
			animationState.startAnimationWithoutTranslation();
		}

		if (this.isDying) {
			if (switchFrameGrantedByCP) {
				animationState.updateAnimation();

				// The actor becomes dead only after the whole dying animation has played, and only
				// then is its route freed.
				if (!animationState.animate) {
					this.isDead = true;
					this.isDying = false;
					freeRoute();
				}
			}

		}

		return this.isShotDown;
	}

	private void freeRoute() {
		this.route.free();
	}

	/**
	 * Takes the first dying position whose type matches the current position's type and makes it
	 * current with the dying duration. It returns false and leaves the state unchanged when none
	 * matches.
	 */
	public boolean setDyingPosition() {
		boolean result = false;

		for (int i = 0; i < this.dyingPositions.length; i++) {
			if (this.dyingPositions[i].getCombatPositionType().isDyingFor(this.currentCP.getCombatPositionType())) {
				this.currentCP = this.dyingPositions[i];
				this.dyingPosition = this.dyingPositions[i];
				this.cpDuration = DEFAULT_CP_DYING_DURATION;
				combatPositionTimeElapsed = 0;
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Calls whatever is next for the actor between combat positions and route nodes, relying it on the status of the
	 * animation as passed in parameter
	 * 
	 * @param ctx
	 * @param time
	 */
	private void callNextCPFrame(UpdateContext ctx, long time) {
		// update total animation time
		animationState.animationTotalTime += time;

		// On the last position of the last node, with no infinite repeat, nothing changes and the
		// actor stays in that position.
		if (!this.hasMoreCombatPositions()) {
			if (hasMoreRouteNodes()) {
				setUpNextRouteNodeState(ctx);
			}
		} else {
			setUpNextCP(ctx);
		}
	}

	public Point getReferencePoint() {
		return animationState.topLeftCorner;
	}

	public float getScaleX() {
		return scaleStrategy.scaleX;
	}

	public float getScaleY() {
		return scaleStrategy.scaleY;
	}

	/**
	 * Order matters: nodes must be set before setUpNextRouteNodeState picks the first node, and
	 * currentNode and currentCP must be set before the start point, scale and first texture are
	 * read from them.
	 */
	public void reset(Route route, Level level, CombatPosition[] dyingPositions) {
		nodes = route.getRouteNodes();
		this.level = level;
		this.dyingPositions = dyingPositions;
		this.route = route;

		setUpNextRouteNodeState(null);

		Point startPos = new Point(currentNode.x, currentNode.y);

		float initialScale = this.getScaleForNodeLevel(startPos.y);
		animationState = new AnimationState(startPos, this.defaultSpeed, this.level.getLevelNumber(), this.isBoss);
		scaleStrategy = new ProgressiveScale(level);
		scaleStrategy.scaleX = initialScale;
		scaleStrategy.scaleY = initialScale;

		animationState.setScaleStrategy(scaleStrategy);

		Texture texture = level.textureRepository.getCombatPositionTexture(getCurrentFrameID());

		animationState.initialize(texture.width, texture.height, currentCP.getCombatPositionType().getNumberOfFrames(),
			currentCP.getCombatPositionType().getType(), initialScale, initialScale);
	}
}
