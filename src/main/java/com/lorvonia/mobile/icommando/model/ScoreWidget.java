package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;

/**
 * Displays the score on the top right corner
 * @see {@link ScoreWidget#update(UpdateContext, int)} for more information about 
 * the position of ScoreWidget
 *
 */
public class ScoreWidget {

	public Sprite sprite;
	
	private float offsetX;
	
	/**
	 * The sprite is fetched lazily on the first update. Scale, top-right position and layer are
	 * reset on every call.
	 */
	public void update(UpdateContext ctx, int layer){
		if(sprite == null){
			sprite = ctx.getSprite();
			Texture texture = ctx.level.textureRepository.getControlsTexture("SCORE");
			sprite.setWidth(texture.width);
			sprite.setHeight(texture.height );
			sprite.setTexture(texture);
			sprite.initSprite();
			// Screen width minus texture width minus 1. Example: 800 px wide with a 100 px texture
			// gives x=699.
			this.offsetX = Engine.getEngine().getWidth() - texture.width- 1;
		}
		
		sprite.setScale(1, 1);
		sprite.setXY(offsetX, 0);
		sprite.layer = layer; 
		
	}
}
