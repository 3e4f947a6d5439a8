/*
 * Draws the level background as a single sprite, created on the first updateSprite call from the
 * context, and refreshes each obstacle's sprite after it. The 1440 by 960 background is shrunk by
 * 600/1440 and 400/960, both about 0.417, to a 600 by 400 area, and offset so that area is centred
 * on the engine's screen.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;
import com.lorvonia.mobile.icommando.model.level.Obstacle;

public class Background {
	static final float INITIAL_BG_WIDTH = 600;
	static final float INITIAL_BG_HEIGHT = 400;
	static final float BG_WIDTH = 1440;
	static final float BG_HEIGHT = 960;
	public static final float INITIAL_SCALE_X = INITIAL_BG_WIDTH / BG_WIDTH;
	public static final float INITIAL_SCALE_Y = INITIAL_BG_HEIGHT / BG_HEIGHT;

	/**
	 * Computed when the class loads, so the engine must already exist by then. Example: an
	 * 800-wide screen gives (800 - 600) / 2 = 100.
	 */
	public static final float INITIAL_OFFSET_X = ( Math.abs( Engine.getEngine().getWidth() - INITIAL_BG_WIDTH ) ) / 2f;
	public static final float INITIAL_OFFSET_Y = ( Math.abs( Engine.getEngine().getHeight() - INITIAL_BG_HEIGHT ) ) / 2f;

	public static final float STANDARD_OFFSET_Y = 40;
	public static final float STANDARD_OFFSET_X = 60;

	/**
	 * How far the standard offsets lie from the centring offsets; with the 100 above, the x
	 * difference is 60 - 100 = -40.
	 */
	public static final float OFFSET_DIFF_Y = STANDARD_OFFSET_Y - INITIAL_OFFSET_Y;
	public static final float OFFSET_DIFF_X = STANDARD_OFFSET_X - INITIAL_OFFSET_X;

	public Sprite sprite;

	private Obstacle[] obstacles;
	private float x;
	private float y;

	public Background( Obstacle[] obstacles ) {
		this.obstacles = obstacles;
	}

	public Obstacle[] getObstacles() {
		return obstacles;
	}

	public void update( UpdateContext ctx ) {
		// Unlike updateSprite, this refreshes only the obstacles, not the background sprite.
		for( Obstacle obstacle : obstacles ) {
			obstacle.updateSprite( ctx );
		}
	}

	public void updateSprite( UpdateContext ctx ) {
		if( sprite == null ) {
			createSprite( ctx );
		}

		sprite.setXY( x, y );
		sprite.setScale( INITIAL_SCALE_X, INITIAL_SCALE_Y );
		sprite.setOffset( -INITIAL_OFFSET_X, -INITIAL_OFFSET_Y );

		for( Obstacle obstacle : obstacles ) {
			obstacle.updateSprite( ctx );
		}

	}

	private void createSprite( UpdateContext ctx ) {
		sprite = ctx.getSprite();
		sprite.name = "bkg";

		Texture texture = ctx.level.textureRepository.getLeftBackgroundTexture();
		x = 0;
		y = 0;

		sprite.setWidth( BG_WIDTH );
		sprite.setHeight( BG_HEIGHT );
		sprite.setTexture( texture );
		sprite.initSprite();
	}
}
