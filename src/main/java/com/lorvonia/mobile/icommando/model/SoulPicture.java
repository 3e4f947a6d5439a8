/*
 * Draws a shot-rating image and the kill's score after each kill, driven by update once per frame.
 * A rise in scoreContext.soulPictureID since the last call starts a new picture, placed at the
 * screen centre. For the next 3000 ms each call lowers its y by 2 units, and it is then hidden.
 * The picture tracks the screen centre while isZoomed and the kill position otherwise.
 * updateKillScore keeps the score text under the same placement and caches the context and layer,
 * so a later setXY can redraw the text.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;

public class SoulPicture {
	/**
	 * Milliseconds, compared against System.currentTimeMillis() differences.
	 */
	private static final long SOUL_VISIBILITY_DURATION = 3000;
	private static final float SOUL_PICTURE_MOVEMENT_UNIT = 2f;
	private Sprite soulPictureSprite;
	private float killedPositionX;
	private float killedPositionY;
	private float offsetX;
	private float offsetY;
	private long soulVisibilityStart;
	
	private UpdateContext context;
	private int layer;
	private Text killScore = new Text(6, Text.TextShade.LIGHT, 0, 0, 1.0f, 1.0f);
	private int soulPictureID = 0;
	private boolean isTranslatingSoulPicture = false;
	private int currentKillScore;
	private int currentKillRank = 0;
	private int currentKillTypeRank = 0;
	
	/**
	 * Chooses the screen-centre track when true and the kill-position track when false.
	 */
	public boolean isZoomed = true;
	public boolean isNewSoulPicture = false;
	private boolean canUpdateKillScore = false;
	
	private Texture getSoulPictureTexture(UpdateContext context) {
		final Texture soulPictureTexture;
		
		// killRank 3 takes precedence: ranks (3,3) give EXCELL_SHOT, (2,3) give
		// EXCELL_SHOT_NO_BONUS and (1,0) give AVG_SHOT.
		if (context.scoreContext.killRank == 3) {
			soulPictureTexture = context.level.textureRepository.getControlsTexture("EXCELL_SHOT");
		} else if (context.scoreContext.killTypeRank == 3) {
			soulPictureTexture = context.level.textureRepository.getControlsTexture("EXCELL_SHOT_NO_BONUS");
		} else {
			switch(context.scoreContext.killRank) {
				case 0:
					soulPictureTexture = context.level.textureRepository.getControlsTexture("POOR_SHOT");
					break;
				case 1:
					soulPictureTexture = context.level.textureRepository.getControlsTexture("AVG_SHOT");
					break;				
				case 2:
					soulPictureTexture = context.level.textureRepository.getControlsTexture("GOOD_SHOT");
					break;
				default:
					soulPictureTexture = null;
					break;
			}
		}
		
		return soulPictureTexture;
	}

	/**
	 * Before the first kill no sprite exists and the call does nothing. Otherwise the score text
	 * is redrawn with the context and layer cached by the last updateKillScore.
	 */
	public void setXY(float x, float y) {
		if (soulPictureSprite != null) {
			soulPictureSprite._x = x;
			soulPictureSprite._y = y;
				
			updateKillScore(context, layer);
			isNewSoulPicture = false;
		}
	}
	
	/**
	 * Returns 0 until a sprite has been created.
	 */
	public float getX() {
		return soulPictureSprite != null ? soulPictureSprite._x : 0;
	}
	
	public float getY() {
		return soulPictureSprite != null ? soulPictureSprite._y : 0;
	}
	
	/**
	 * The sprite is taken from the context only once and then reused for every kill. Its texture
	 * and size are reloaded only when the (killRank, killTypeRank) pair differs from the last one
	 * used.
	 */
	private void getSprite(UpdateContext context) {
		if (soulPictureSprite == null) {
			soulPictureSprite = context.getSprite();
			
			final Texture soulPictureTexture = getSoulPictureTexture(context);
			currentKillRank = context.scoreContext.killRank;
			currentKillTypeRank = context.scoreContext.killTypeRank;
			soulPictureSprite.setWidth(soulPictureTexture.width);
			soulPictureSprite.setHeight(soulPictureTexture.height);
			soulPictureSprite.setTexture(soulPictureTexture);
			soulPictureSprite.initSprite();
		} else if (currentKillRank != context.scoreContext.killRank || currentKillTypeRank != context.scoreContext.killTypeRank) {
			currentKillRank = context.scoreContext.killRank;
			currentKillTypeRank = context.scoreContext.killTypeRank;
			final Texture soulPictureTexture = getSoulPictureTexture(context);
			soulPictureSprite.setWidth(soulPictureTexture.width);
			soulPictureSprite.setHeight(soulPictureTexture.height);
			soulPictureSprite.setTexture(soulPictureTexture);
			soulPictureSprite.initSprite();
		}
	}
	
	private void createNewSoulPicture(UpdateContext context, int layer) {
		getSprite(context);
		
		soulPictureSprite.layer = layer;
		
		// center position of the soul picture on screen
		offsetX = Engine.getEngine().getWidth() / 2;
		offsetY = Engine.getEngine().getHeight() / 2;
		
		soulPictureSprite.setScale(1f, 1f);
		soulPictureSprite.setXY(offsetX, offsetY);
		
		isTranslatingSoulPicture = true;
		soulVisibilityStart = System.currentTimeMillis();
		soulPictureSprite.visible = true;
		killScore.setVisible(true);
	}
	
	public boolean canUpdate(UpdateContext context) {
		// Updates only while zoom and fire are both pressed or both released; otherwise update
		// hides the picture.
		return context.zoomPressed == context.firePressed;
	}
	
	public void update(UpdateContext context, int layer) {		
		if (canUpdate(context)) {
			// soulPictureID only grows across kills, so a larger value means a kill not yet shown,
			// and an equal value means the current picture keeps animating.
			if (context.scoreContext.soulPictureID > soulPictureID) {
				// update score
				canUpdateKillScore = true;
				isNewSoulPicture = true;
				killedPositionX = context.scoreContext.soulPicturePositionX;
				killedPositionY = context.scoreContext.soulPicturePositionY;
				
				// reset translation scrolling
				isTranslatingSoulPicture = false;
				// save current soulPictureID
				soulPictureID = context.scoreContext.soulPictureID;
				
				createNewSoulPicture(context, layer);
				
				currentKillScore = context.scoreContext.killScore;
				// The score is copied before this shared flag is cleared.
				context.scoreContext.canUpdateScore = false;
			} else {
				// translate only if the start duration was set
				// meaning that a soul picture was triggered				
				if (isTranslatingSoulPicture) {
					long currentTime = System.currentTimeMillis();
					// Movement is per call, not per unit of time; at 30 calls per second the
					// picture moves about 180 units over 3 s.
					if (currentTime - soulVisibilityStart <= SOUL_VISIBILITY_DURATION) {
						// Both tracks move together, so toggling isZoomed mid-animation keeps the
						// same drift.
						offsetY -= SOUL_PICTURE_MOVEMENT_UNIT;
						killedPositionY -= SOUL_PICTURE_MOVEMENT_UNIT;
						soulPictureSprite.visible = true;
						killScore.setVisible(true);
						
						if (isZoomed) {
							soulPictureSprite.setXY(offsetX, offsetY);
						} else {
							soulPictureSprite.setXY(killedPositionX, killedPositionY);
						}						
					} else {
						// isTranslatingSoulPicture stays true, so every later call falls here and
						// keeps the picture hidden until the next kill.
						soulPictureSprite.visible = false;
						killScore.setVisible(false);
					}
				} 
			}
			
			// update kill score value based on the current selected position
			updateKillScore(context, layer + 1);
		} else {
			// hide the soul picture while it cannot be updated
			if (soulPictureSprite != null) {
				soulPictureSprite.visible = false;
				killScore.setVisible(false);
			}
		}
	}
	
	/**
	 * update passes layer + 1, so the text sits one layer above the picture sprite.
	 */
	private void updateKillScore(UpdateContext context, int layer) {		
		this.context = context;
		this.layer = layer;
		
		if (canUpdateKillScore) {
			if (isZoomed) {
				// Centres the text over the sprite's width: a sprite 100 wide with text 40 wide
				// puts x at the sprite's x + 30, and y sits 18 units past the sprite's y.
				killScore.x = soulPictureSprite._x + (soulPictureSprite._width - killScore.getWidth(getNrOfChars(currentKillScore))) / 2f;
				killScore.y = soulPictureSprite._y + 18;
			} else {
				killScore.x = killedPositionX + (soulPictureSprite._width - killScore.getWidth(getNrOfChars(currentKillScore))) / 2f;
				killScore.y = killedPositionY + 18;
			}		
					
			killScore.update(context, "" + currentKillScore, layer);
		}
	}
	
	/**
	 * Counts decimal digits by repeated division: 4520 goes to 452, 45, 4 and 0, giving 4. Zero
	 * gives 0, and a negative number counts its digits without the sign.
	 */
	private int getNrOfChars(int number) {
		int i = 0;
		while (number != 0) {
		  number = (number / 10);
		  i++;
		}
		return i;
	}
}
