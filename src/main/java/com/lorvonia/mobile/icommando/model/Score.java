/*
 * Draws the SCORE controls texture in the top-right corner of the screen. The sprite and x offset
 * are set on the first update, and later updates only reapply scale, position and layer. Example:
 * a screen width of 800 and a texture width of 120 give x = 679.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;

public class Score {

	public Sprite sprite;
	
	private float offsetX;
	
	public void update(UpdateContext ctx, int layer){
		if(sprite == null){
			sprite = ctx.getSprite();
			Texture texture = ctx.level.textureRepository.getControlsTexture("SCORE");
			sprite.setWidth(texture.width);
			sprite.setHeight(texture.height );
			sprite.setTexture(texture);
			sprite.initSprite();
			this.offsetX = Engine.getEngine().getWidth() - texture.width- 1;
		}
		
		sprite.setScale(1, 1);
		sprite.setXY(offsetX, 0);
		sprite.layer = layer; 
		
	}
}
