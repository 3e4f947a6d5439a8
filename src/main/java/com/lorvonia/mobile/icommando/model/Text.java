/*
 * Draws a string of digits and '%' as one sprite per character, each cut from a dark or light text
 * atlas. Sprites are created on first use and get a new texture only when the character at their
 * position changes. Characters sit one cell apart, pulled back by a per-shade distance.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;

public class Text {

	public static final String CHARS = "0123456789%";
	private int CHAR_OFFSET_LIGHT = 8;
	private int CHAR_OFFSET_DARK = 14;
	private static final float DISTANCE_DARK = 5.0f;
	private static final float DISTANCE_LIGHT = 0.0f;
	private boolean areThereInvisibleSprites = false;
	public String text;
	float characterOffset = 0.0f;
	private Sprite[] textSprites;
	public int numberOfCharacters;
	private boolean[] canUpdate;
	private Texture textTexture;
	private TextShade shade;
	public float x;
	public float y;
	private float scaleFactor;
	
	public Text(int numberOfCharacters, TextShade shade, float x, float y, float scaleFactor) {
		this.numberOfCharacters = numberOfCharacters;
		this.canUpdate = new boolean[numberOfCharacters];
		for (int i = 0; i < numberOfCharacters; i++) {
			this.canUpdate[i] = true;
		}
		this.shade = shade;
		this.x = x;
		this.y = y;
		this.scaleFactor = scaleFactor;
	}

	private Sprite getCharacter(UpdateContext ctx, Sprite sprite, String character) {
		// The character's position in CHARS selects its cell in the atlas strip.
		int index = CHARS.indexOf(character);
		if (!textureInitialised) {
			if (this.shade.equals(TextShade.DARK)) {
				textTexture = ctx.level.textureRepository.getControlsTexture("TEXT_DARK");
			} else if (this.shade.equals(TextShade.LIGHT)) {
				textTexture = ctx.level.textureRepository.getControlsTexture("TEXT_LIGHT");

			}
			textureInitialised = true;
		}
		// Example: DARK '3' has index 3, so atlasX moves by 42 and the width becomes 14.
		Texture texture = new Texture(textTexture);
		texture.atlasX += (getCharOffset() * index);
		texture.width = getCharOffset();
		sprite.setTexture(texture);
		sprite.setWidth(texture.width);
		sprite.setHeight(texture.height);
		sprite.initSprite();
		return sprite;
	}

	private boolean textureInitialised = false;

	public int getCharOffset() {

		return this.shade.equals(TextShade.DARK) ? CHAR_OFFSET_DARK : CHAR_OFFSET_LIGHT;

	}

	public void update(UpdateContext ctx, String newText, int layer) {

		// On the first call the old text equals the new one, so only the initial all-true
		// canUpdate flags cause textures to be set.
		if (text == null) {
			text = newText;
		}

		for (int i = 0; i < newText.length(); i++) {
			
			// newText must be no longer than numberOfCharacters, or canUpdate and textSprites are
			// indexed past their ends.
			if (i < text.length()) {
				if (text.charAt(i) != newText.charAt(i)) {
					canUpdate[i] = true;
				}
			} else {
				canUpdate[i] = true;
			}
			updateSprite(i, ctx, newText.charAt(i), layer);
		}
		// Sprites beyond a shorter text are hidden, and they are shown again once a full-length
		// text arrives.
		if (newText.length() < this.numberOfCharacters) {
			for (int i = newText.length(); i < this.numberOfCharacters; i++) {
				textSprites[i].visible = false;
			}
			areThereInvisibleSprites = true;
		} else if (areThereInvisibleSprites) {
			for (int i = 0; i < this.numberOfCharacters; i++) {
				textSprites[i].visible = true;
			}
		}
		text = newText;
		// Reset so that the next update lays the characters out from x again.
		characterOffset = 0.0f;
	}
	
	public enum TextShade {
		DARK, LIGHT;
			
	}

	private void updateSprite(int index, UpdateContext ctx, char newChar, int layer) {
		if (textSprites == null) {
			textSprites = new Sprite[this.numberOfCharacters];
			for (int i = 0; i < this.numberOfCharacters; i++) {
				textSprites[i] = ctx.getSprite();
			}
		}
		if (canUpdate[index]) {
			textSprites[index] = getCharacter(ctx, textSprites[index], newChar + "");
			canUpdate[index] = false;

		}
		textSprites[index].setScale(this.scaleFactor, this.scaleFactor);
		// Example: DARK at scale 1 puts characters at x, x+9, x+18, because each cell is 14 and
		// each step pulls back a further 5.
		float offsetX = this.x + (getCharOffset() * index);
		offsetX -= characterOffset;
		characterOffset += getDistance() * this.scaleFactor;
		textSprites[index].setXY(offsetX, y);
		textSprites[index].layer = layer;

	}

	private float getDistance() {
		return this.shade.equals(TextShade.DARK) ? DISTANCE_DARK : DISTANCE_LIGHT;

	}

}
