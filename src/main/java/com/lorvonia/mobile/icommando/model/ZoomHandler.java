package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.model.level.Obstacle;

/**
 * 
 * Class responsible  with zooming;
 * It provides a method for each type of occurence:
 * 1) zoomIn for the background. The coresponding sprite will be scaled and displaced so that the touched point
 *      ends up in the center of the screen. The displacement coordinates are kept for the other case.
 * 2) zoomIn for a single sprite, used for the rest of the world objects (the obstacles of the background).
 * 
 *    -the x and y coordinate of the sprite are translated to the reference coordinates, multiplied with the
 *     scale of the background and moved by the displacement of the background.
 *    -the scale is multiplied with zoom factor
 * 
 */

public class ZoomHandler {
	/**
	 * Offset of the background from its pre-zoom position, set by the background zoomIn and added
	 * to every world object repositioned afterwards.
	 */
	private float displacementX;// used to keep the relative displacement for all the world objects.
	private float displacementY;
	
	/**
	 * Background scale on screen after zooming, per screen pixel. With zoom 2, sprite width 1200
	 * and screen width 800 this is 3.
	 */
	private float corespScaleX;
	private float corespScaleY;
	
	//reference screen width and height on the physical device
	public static final float SCREEN_WIDTH = Engine.getEngine().getWidth();
	/**
	 * Read once, when the class is first loaded, so Engine.getEngine() must already report the
	 * real screen size by then. Later size changes are not picked up.
	 */
	public static final float SCREEN_HEIGHT = Engine.getEngine().getHeight();
	
	// scale between the 600x400 reference coordinates and the screen.
	public static final float INITIAL_REFERENCE_SCALE_X = 600.0f  / SCREEN_WIDTH ;
	/**
	 * With a 1200 pixel wide screen, INITIAL_REFERENCE_SCALE_X is 600 / 1200 = 0.5.
	 */
	public static final float INITIAL_REFERENCE_SCALE_Y = 400.0f  / SCREEN_HEIGHT;
	
	public static final float ZOOM_FACTOR = 2.0f;
	
	/**
	 * case 1)
	 * Scales the background by the zoom factor and moves it so that the touched
	 * point is centered on the screen, then repositions its obstacles.
	 * 
	 * @param background
	 */
	public void zoomIn(float x, float y, float zoomFactorX, float zoomFactorY, Background background){
		Sprite sprite = background.sprite;
		// The offset is cleared before the sprite position is read below.
		sprite.setOffset(0f, 0f);
		corespScaleX =  zoomFactorX*sprite.getWidth() / SCREEN_WIDTH;
		corespScaleY =  zoomFactorY*sprite.getHeight() / SCREEN_HEIGHT;
		
		float translatedX =  (Background.INITIAL_OFFSET_X+x)/ INITIAL_REFERENCE_SCALE_X;
		float translatedY =  (Background.INITIAL_OFFSET_Y+y)/ INITIAL_REFERENCE_SCALE_Y;
		
		// sprite.getX() cancels out in displacementX. With screen width 800, corespScaleX 3 and
		// translatedX 100, the displacement is 400 - 300 = 100.
		float xCoordinate =  sprite.getX()+ SCREEN_WIDTH/2 - corespScaleX * translatedX;
		float yCoordinate =  sprite.getY()+SCREEN_HEIGHT/2 - corespScaleY * translatedY;
		
		displacementX =xCoordinate- sprite.getX();
		displacementY=yCoordinate- sprite.getY();
		
		sprite.setXY(xCoordinate, yCoordinate);
		sprite.setScale(zoomFactorX, zoomFactorY);
		// Obstacles must be handled after corespScale and displacement are stored, because the
		// single-sprite zoomIn reads those fields.
		for(Obstacle obstacle:background.getObstacles()){
			zoomIn(obstacle.sprite, zoomFactorX, zoomFactorY);
		}
		
	}
	
	/**
	 * case 2)
	 * Repositions and rescales a world object according to the last background zoom.
	 * @param sprite
	 */
	public void zoomIn(Sprite sprite, float newScaleX, float newScaleY){
	
		  // Uses whatever position the sprite has now, converted with the same offset and
		  // reference scale as the touched point.
		  float translatedX = (sprite.getX()+Background.INITIAL_OFFSET_X) /INITIAL_REFERENCE_SCALE_X;
		  float translatedY = (sprite.getY()+Background.INITIAL_OFFSET_Y) / INITIAL_REFERENCE_SCALE_Y;
		  sprite.setXY(corespScaleX * translatedX + displacementX,
		  corespScaleY * translatedY + displacementY);
		  // Dividing by 0.41666666f removes the base scale Obstacle.updateSprite sets. A sprite at
		  // that base scale ends at exactly newScaleX, for example 2. Calling this twice without a
		  // reset multiplies the scale again.
		  sprite.setScale(newScaleX*sprite.getScaleX()/Background.INITIAL_SCALE_X,newScaleY*sprite.getScaleY()/Background.INITIAL_SCALE_Y);
	}
	 

}
