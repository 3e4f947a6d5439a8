/*
 * Draws two copies of the USER_HIT_VIEW controls texture. The left copy is at 0,0, and the right
 * copy is rotated 180 degrees and placed at an x equal to its own width. Each sprite is created on
 * its first update, and later updates reapply rotation, scale, position and layer. Visibility is
 * set separately.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;

/**
 * Represents the two rectangles at the left and right edges  of the screen,
 * that serve information about the source of the damages caused to the user. 
 *
 */
public class UserHitView {

	private Sprite leftSprite;
	private Sprite rightSprite;
	
	public void update(UpdateContext ctx, int layer){
		updateLeftSprite(ctx, layer);
		updateRightSprite(ctx, layer);
	}
	
	private void updateRightSprite(UpdateContext ctx, int layer) {
		if(rightSprite == null){
			rightSprite = ctx.getSprite();
			rightSprite.name = "userHitViewRight";
			//set texture 
			Texture texture = ctx.level.textureRepository.getControlsTexture("USER_HIT_VIEW");
			rightSprite.setWidth(texture.width);
			rightSprite.setHeight(texture.height);
			rightSprite.setTexture(texture);
			rightSprite.initSprite();
		}
		
		rightSprite.setRotation(180.0f);
		rightSprite.setScale(1, 1);
		rightSprite.setXY(rightSprite.getWidth(), 0);
		rightSprite.layer = layer;
		
	}

	private void updateLeftSprite(UpdateContext ctx, int layer) {
		if(leftSprite == null){
			leftSprite = ctx.getSprite();
			leftSprite.name = "userHitViewLeft";
			//set texture
			Texture texture = ctx.level.textureRepository.getControlsTexture("USER_HIT_VIEW");
			leftSprite.setWidth(texture.width);
			leftSprite.setHeight(texture.height);
			leftSprite.setTexture(texture);
			leftSprite.initSprite();
		}
		leftSprite.setScale(1, 1);
		leftSprite.setXY(0, 0);
		leftSprite.layer = layer;
		
	}

	/**
	 * Before the first update both sprites are null, so this call does nothing, and update never
	 * changes visibility.
	 */
	public void setVisible(boolean visible) {
		if(leftSprite != null){
			leftSprite.visible = visible;
		}
		if(rightSprite != null){
			rightSprite.visible = visible;
		}
	}
		
}
