/*
 * Tracks one actor's sprite frame, on-screen position and scale. updateGameTime turns tick times
 * into whole frame steps, setup starts a translation along a Trajectory toward a destination, and
 * updateAnimation advances the frame index and, during a translation, the position. Position is
 * kept both as a bottom-edge centre and as the top-left corner derived from it with the current
 * width, height and scale. ActorState sets the scale strategy before any translation.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.graphics.Point;
import com.lorvonia.mobile.icommando.graphics.Trajectory;

import java.util.ArrayList;

public class AnimationState {
	public ScaleStrategy scaleStrategy;
	/**
	 * Speeds forced by getNextPositionForTranslation for teleport translations: the first on level
	 * 4, the second on any other level.
	 */
	private static final float TRANSLATION_TELEPORTATION_SPEED_B4 = 20f;
	private static final float TRANSLATION_TELEPORTATION_SPEED_B5 = 1f;

	public int height;
	public int width;
	/**
	 * Size before the last resetState, which setup compares against to spot a texture size change.
	 */
	private int oldHeight;
	private int oldWidth;
	private int frames;

	public int frameIndex = 0;
	/** Center point the actor is placed at, before translating it to the top left corner. */
	public Point bottomEdgeCenter = new Point( 0f, 0f );

	public Point topLeftCorner;

	boolean isTranslationAnimation = false;
	boolean animate = false;

	private long animationStartTime;
	public long animationTotalTime = 0;
	public long gameTimeElapsed;

	private long timeSpentInCurrentFrame = 0;
	private Trajectory trajectory;
	/**
	 * Move types that count as translations; only these can start a movement toward the next node.
	 */
	private ArrayList<String> movements = new ArrayList<String>( 3 );
	private String moveType;
	public int nextFrameIndex = 0;

	public float prevScaleX;
	public float prevScaleY;

	private int levelNumber;
	private boolean isBoss;

	public AnimationState( Point start, float initialSpeed, int levelNumber, boolean isBoss ) {
		// Start and end are the same point, so the first setup begins its path at the starting
		// point.
		trajectory = new Trajectory( new Point( start.x, start.y ), new Point( start.x, start.y ), initialSpeed );

		topLeftCorner = new Point( start.x, start.y );

		bottomEdgeCenter.x = topLeftCorner.x;
		bottomEdgeCenter.y = topLeftCorner.y;

		movements.add( "MovingLeft" );
		movements.add( "MovingRight" );
		movements.add( "MovingForward" );
		movements.add( "LayedDown" );

		this.levelNumber = levelNumber;
		this.isBoss = isBoss;
	}

	public void setScaleStrategy( ScaleStrategy strategy ) {
		scaleStrategy = strategy;
	}

	public void setMovementSpeed( float speed ) {
		trajectory.speed = speed;
	}

	public void initialize( int width, int height, int frames, String moveType, float scaleX, float scaleY ) {
		resetState( width, height, frames, moveType );

		bottomEdgeCenter.x = topLeftCorner.x;
		bottomEdgeCenter.y = topLeftCorner.y;

		prevScaleX = scaleX;
		prevScaleY = scaleY;
		topLeftCorner.translateFromCenterToCorner( width, height, scaleX, scaleY );
	}

	/**
	 * Returns true when a frame step is due. A zero time grants one at once; a total within
	 * TIME_THRESHOLD of the frame length grants one and clears the carry; a shorter total is
	 * carried; a longer one grants the largest whole number of frame lengths and keeps the
	 * remainder. Example: a total of 2.5 frame lengths sets gameTimeElapsed to two frame lengths
	 * and carries half a frame.
	 */
	public boolean updateGameTime( long time ) {
		boolean result;
		if( time == 0 ) {
			result = true;
		} else {
			long timeElapsedInCurrentFrame = time + timeSpentInCurrentFrame;
			if( Math.abs( Actor.DEFAULT_FRAME_CHANGE_TIME - timeElapsedInCurrentFrame ) <= Actor.TIME_THRESHOLD ) {
				timeSpentInCurrentFrame = 0;
				this.gameTimeElapsed = timeElapsedInCurrentFrame;
				result = true;
			} else {
				if( timeElapsedInCurrentFrame < Actor.DEFAULT_FRAME_CHANGE_TIME ) {
					timeSpentInCurrentFrame = timeElapsedInCurrentFrame;
					result = false;
				} else {
					gameTimeElapsed = (long)( Math.floor( timeElapsedInCurrentFrame / Actor.DEFAULT_FRAME_CHANGE_TIME ) * Actor.DEFAULT_FRAME_CHANGE_TIME );
					timeSpentInCurrentFrame = timeElapsedInCurrentFrame - gameTimeElapsed;
					result = true;
				}
			}

		}

		return result;
	}

	public Point getNextPositionForTranslation() {
		// Boss teleport moves ignore the speed given to setup.
		if( isTeleportationTranslation() ) {
			if( this.levelNumber == 4 ) {
				trajectory.speed = TRANSLATION_TELEPORTATION_SPEED_B4;
			} else {
				trajectory.speed = TRANSLATION_TELEPORTATION_SPEED_B5;
			}
		}

		Point nextPoint = trajectory.getPointAtTime( Math.abs( animationTotalTime - animationStartTime ) );

		// is endpoint?
		if( nextPoint.x == trajectory.finalPoint.x && nextPoint.y == trajectory.finalPoint.y ) {
			animate = false;
			isTranslationAnimation = false;
		}

		float[] scale = this.scaleStrategy.scale( trajectory.initialPoint, trajectory.finalPoint, nextPoint );

		bottomEdgeCenter.x = nextPoint.x;
		bottomEdgeCenter.y = nextPoint.y;
		prevScaleX = scale[0];
		prevScaleY = scale[1];
		nextPoint.translateFromCenterToCorner( width, height, scale[0], scale[1] );

		return nextPoint;
	}

	private void updatePosition() {
		topLeftCorner = getNextPositionForTranslation();
	}

	public void resetState( int width, int height, int frames, String moveType ) {
		oldWidth = this.width;
		oldHeight = this.height;

		this.width = width;
		this.height = height;
		this.frames = frames;
		frameIndex = 0;

		this.moveType = moveType;
	}

	public void setup( float speed, float destX, float destY ) {
		animate = true;
		// Chains moves, so each path starts where the previous one ended.
		trajectory.initialPoint.x = trajectory.finalPoint.x;
		trajectory.initialPoint.y = trajectory.finalPoint.y;
		trajectory.finalPoint.x = destX;
		trajectory.finalPoint.y = destY;

		trajectory.speed = speed;
		trajectory.reset();

		animationStartTime = gameTimeElapsed;
		animationTotalTime = 0;

		// After a texture size change the corner would still fit the old sprite, so it is rebuilt
		// from the path's start with a fresh scale.
		if( oldWidth != width || oldHeight != height ) {
			topLeftCorner.x = trajectory.initialPoint.x;
			topLeftCorner.y = trajectory.initialPoint.y;

			float[] scale = this.scaleStrategy.scale( trajectory.initialPoint, trajectory.finalPoint, trajectory.initialPoint );

			prevScaleX = scale[0];
			prevScaleY = scale[1];

			topLeftCorner.translateFromCenterToCorner( width, height, scale[0], scale[1] );
		}
	}

	public void setupDyingAnimation() {
		animate = true;
		animationStartTime = gameTimeElapsed;
		animationTotalTime = 0;

		// keep the center when animating
		topLeftCorner.x = bottomEdgeCenter.x;
		topLeftCorner.y = bottomEdgeCenter.y;
		topLeftCorner.translateFromCenterToCorner( width, height, prevScaleX, prevScaleY );
	}

	/**
	 * Example with 3 frames and no translation: successive calls set frameIndex to 0, 1 and 2, and
	 * the next call stops the animation, so frame 0 is kept for two steps. During a translation
	 * the index wraps to 0 after the last frame instead.
	 */
	public void updateAnimation() {
		animationTotalTime += gameTimeElapsed;

		if( isTranslationAnimation ) {
			updatePosition();
		} else {
			if( frameIndex == frames - 1 ) {
				animate = false;
				nextFrameIndex = 0;
			}
		}

		if( frameIndex < frames - 1 ) {
			frameIndex = nextFrameIndex++;
		} else if( isTranslationAnimation ) {
			frameIndex = 0;
			nextFrameIndex = 0;
		}
	}

	public boolean isTeleportationTranslation() {
		// Boss only: lying down on level 4, or moving forward on level 5.
		return ( this.levelNumber == 4 && this.moveType.equals( "LayedDown" ) || this.levelNumber == 5
			&& this.moveType.equals( "MovingForward" ) )
			&& isBoss;
	}

	public boolean isAnimatable() {
		// Single-frame positions are still animated when they are teleports.
		return frames > 1 || isTeleportationTranslation();
	}

	public boolean isTranslationAnimation() {
		return movements.contains( moveType );
	}

	public boolean canStartAnimationWithTranslation() {
		return !animate && movements.contains( moveType );
	}

	public void startAnimationWithoutTranslation() {
		animate = true;
		isTranslationAnimation = false;
	}
}
