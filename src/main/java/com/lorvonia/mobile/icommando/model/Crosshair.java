/*
 * Draws the crosshair sprite each frame at a fixed spot and plays a short recoil while the
 * context's fire flag is set. The recoil shifts stored offsets one way and then back on every
 * update. After 150 ms it clears the fire flag and the offsets, so the next shot starts from rest.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;

public class Crosshair {


	/**
	 * Length of one recoil in milliseconds.
	 */
	private static final float CROSSHAIR_ANIMATION_TIME = 150;
	private static final float CROSSHAIR_TRANSLATION_OFFSET_X = 1.5f;
	private static final float CROSSHAIR_TRANSLATION_OFFSET_Y = 4;
	/**
	 * These bounds are shifted by the same background offset that is used when placing the sprite.
	 */
	public static final float CROSSHAIR_LEFT_MARGIN = 90 + Background.OFFSET_DIFF_X;
	public static final float CROSSHAIR_RIGHT_MARGIN = 400 + Background.OFFSET_DIFF_X;
	public static final float CROSSHAIR_TOP_MARGIN = -10 + Background.OFFSET_DIFF_Y;
	public static final float CROSSHAIR_BOTTOM_MARGIN = 340 + Background.OFFSET_DIFF_Y;
	private Sprite sprite;
	/**
	 * Zero means no recoil is running; it is reset to zero when the recoil ends.
	 */
	private long crosshairAnimationStartTime = 0l;
	private float offsetX = 0;
	private float offsetY = 0;

	public void update(UpdateContext ctx, int layer) {
		if (sprite == null) {
			sprite = ctx.getSprite();
			sprite.name = "crosshair";
			final Texture crosshairTxt = ctx.level.textureRepository.getControlsTexture("CROSSHAIR");
			sprite.setWidth(crosshairTxt.width);
			sprite.setHeight(crosshairTxt.height);
			sprite.setTexture(crosshairTxt);
			sprite.initSprite();
		}
		sprite.setScale(1, 1);
		if (ctx.userPressedFireBtn) {
			animateCrosshair(ctx);
		}
		// The offsets are zero outside a recoil, so at rest the sprite sits at the background
		// offset minus 50 on each axis.
		sprite.setXY((offsetX + Background.OFFSET_DIFF_X) - 50, (offsetY + Background.OFFSET_DIFF_Y) - 50);
		sprite.layer = layer;
	}

	private void animateCrosshair(final UpdateContext ctx) {
		// Handle the crosshair animation. During CROSSHAIR_ANIMATION_TIME the
		// crosshair moves by CROSSHAIR_TRANSLATION_OFFSET_X in X and
		// CROSSHAIR_TRANSLATION_OFFSET_Y in Y on every update: away during the
		// first quarter of the animation time, back for the rest of it.
		if (crosshairAnimationStartTime == 0) {
			crosshairAnimationStartTime = System.currentTimeMillis();
		}
		long elapsedTime = System.currentTimeMillis() - crosshairAnimationStartTime;
		// With 150 ms the outward phase lasts up to 37.5 ms. Each update moves the offsets by a
		// fixed step, so the distance travelled depends on how many frames fall in each phase, not
		// on time.
		if (elapsedTime <= (CROSSHAIR_ANIMATION_TIME / 4)) {
			offsetX -= CROSSHAIR_TRANSLATION_OFFSET_X;
			offsetY -= CROSSHAIR_TRANSLATION_OFFSET_Y;
		} else {
			offsetX += CROSSHAIR_TRANSLATION_OFFSET_X;
			offsetY += CROSSHAIR_TRANSLATION_OFFSET_Y;
		}

		if (elapsedTime >= CROSSHAIR_ANIMATION_TIME) {
			// Reset the crosshair
			ctx.userPressedFireBtn = false;
			offsetX = 0;
			offsetY = 0;
			crosshairAnimationStartTime = 0;
		}
	}

	/**
	 * Has no effect before the first update, because the sprite is created there.
	 */
	public void setVisible(boolean visible) {
		if (sprite != null) {
			sprite.visible = visible;
		}
	}
}
