/*
 * Draws the player and boss status panels each frame. Each panel has a portrait icon, a name image
 * and a fill bar that is scaled horizontally by life percentage and recoloured yellow or red as
 * life falls. Sprites are taken from ctx.getSprite() on first use and repositioned on every update
 * call. Layout is chained: the user name sits under the user icon, the boss icon under the user
 * name, and the boss name and bar under the boss icon, so user sprites must be placed before boss
 * ones. A fresh drop in user life shows a hit overlay and plays a sound, and the overlay is hidden
 * again about 500 ms later.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;

public class Lifebar {

	/**
	 * Thresholds are on the same 0–100 scale as the context's life values, since bar width is life
	 * divided by 100.
	 */
	private static final float LIFE_66 = 66f;
	private static final float LIFE_100 = 100f;
	private static final float LIFE_33 = 33f;
	
	
	/**
	 * True selects the black icon textures and false the white ones; it is read on every update,
	 * so a change shows on the next frame.
	 */
	public boolean isZoomed = false;

	private UserHitView userHitView = new UserHitView();
	/**
	 * Zero means no hit timing is running; otherwise it holds the wall-clock milliseconds when the
	 * current hit overlay started.
	 */
	private long userHitViewTimer = 0;
	private boolean userIsHit = false;
	/**
	 * Lowest user life seen so far, used only to detect hits. It is separate from
	 * userLastLifePercentage, which tracks the bar colour.
	 */
	private float userLowestLifePercentage = LIFE_100;
	/**
	 * Added to every sprite position; the boss sprites reuse the user X offset, so both panels
	 * line up in one column.
	 */
	private float userLifeBarOffsetX = 5;
	private float userLifeBarOffsetY = 5;

	/**
	 * Holds the life value at the last colour change, not the current life; starting at 100 lets
	 * the first drop below 66 turn the bar yellow.
	 */
	private float userLastLifePercentage = LIFE_100;
	private float bossLastLifePercentage = LIFE_100;

	private Sprite userNameSprite;
	private Sprite userImageSprite;
	private Sprite userLifeProgressBarFillSprite;

	private Sprite bossNameSprite;
	private Sprite bossImageSprite;
	private Sprite bossLifePercentageBarFillSprite;

	/**
	 * The user must be updated first because updateBossImageSprite reads userNameSprite, which
	 * would still be null on the first frame otherwise.
	 */
	public void update(final UpdateContext ctx, final int layer) {
		updateUser(ctx, layer);
		updateBoss(ctx, layer);
	}

	private void updateUser(final UpdateContext ctx, final int layer) {
		// userLowestLifePercentage only ever falls, so a hit registers only when life drops below
		// the lowest value seen so far.
		if (ctx.userLifePercentage < userLowestLifePercentage) {
			userLowestLifePercentage = ctx.userLifePercentage;

			// The overlay goes at layer + 2, above the bar fill (layer + 1) and the icons (layer).
			this.userHitView.update(ctx, layer + 2);

			this.userHitView.setVisible(true);

			Engine.getEngine().audioService.playUserHitSound();

			userIsHit = true;
		}

		// This runs every frame, even with no new hit, so an expired overlay is still hidden.
		updateUserHitViewTimer(ctx);

		// The image is placed first because the bar and name positions read its texture height.
		updateUserImageSprite(ctx, layer);

		updateUserLifeProgressBarSprite(ctx, layer + 1);

		updateUserNameSprite(ctx, layer);
	}

	private void updateBoss(final UpdateContext ctx, final int layer) {
		// While the boss is hidden, no boss sprite is created or repositioned.
		if (ctx.bossIsVisible) {
			updateBossImageSprite(ctx, layer);

			updateBossLifeProgressBarSprite(ctx, layer + 1);

			updateBossNameSprite(ctx, layer);
		}
	}

	/**
	 * Sizes the sprite to the texture's own dimensions; the horizontal life scale is applied on
	 * top of that size afterwards.
	 */
	private void updateLifebarSprite(final UpdateContext ctx,
			final String resourceID, final Sprite lifebarSprite) {
		final Texture texture = ctx.level.textureRepository
				.getControlsTexture(resourceID);
		lifebarSprite.setWidth(texture.width);
		lifebarSprite.setHeight(texture.height);

		lifebarSprite.setTexture(texture);

		lifebarSprite.initSprite();
	}

	private void updateLifebarColorForBoss(final UpdateContext ctx,
			final float newLife) {
		// The colour only steps down: full to yellow when life lands strictly between 33 and 66,
		// full or yellow to red strictly below 33. Exact values of 33 or 66 change nothing.
		if (bossLastLifePercentage > LIFE_66) {
			if (newLife > LIFE_33 && newLife < LIFE_66) {
				bossLastLifePercentage = newLife;

				updateLifebarSprite(ctx, "LIFE_PROGRESSFILL_ID_YELLOW",
						bossLifePercentageBarFillSprite);
			}
		}
		// This check runs after the yellow check, so a big drop skips yellow: last 80 and new 20
		// fails the first test (20 is not above 33) and turns the bar red directly.
		if (bossLastLifePercentage > LIFE_33) {
			if (newLife < LIFE_33) {
				bossLastLifePercentage = newLife;

				updateLifebarSprite(ctx, "LIFE_PROGRESSFILL_ID_RED",
						bossLifePercentageBarFillSprite);
			}
		}

	}

	/**
	 * Same stepping as the boss version. The stored value is only ever set to a lower life, so the
	 * colour never goes back after life recovers.
	 */
	private void updateLifebarColorForUser(final UpdateContext ctx,
			final float newLife) {
		if (userLastLifePercentage > LIFE_66) {
			if (newLife > LIFE_33 && newLife < LIFE_66) {
				userLastLifePercentage = newLife;

				updateLifebarSprite(ctx, "LIFE_PROGRESSFILL_ID_YELLOW",
						userLifeProgressBarFillSprite);
			}
		}
		if (userLastLifePercentage > LIFE_33) {
			if (newLife < LIFE_33) {
				userLastLifePercentage = newLife;

				updateLifebarSprite(ctx, "LIFE_PROGRESSFILL_ID_RED",
						userLifeProgressBarFillSprite);
			}
		}

	}

	private void updateBossNameSprite(final UpdateContext ctx, final int layer) {
		if (bossNameSprite == null) {
			bossNameSprite = ctx.getSprite();

			final Texture texture = ctx.level.textureRepository
					.getBossResourceTexture("BossName{0}.png",ctx.level.getLevelNumber());
			bossNameSprite.setWidth(texture.width);
			bossNameSprite.setHeight(texture.height);

			bossNameSprite.setTexture(texture);

			bossNameSprite.initSprite();
		}

		// Subtracting 1 makes the boss name overlap the bottom of the boss icon by one unit.
		final float offsetY = bossImageSprite.getY()
				+ bossImageSprite.getTexture().height - 1;

		bossNameSprite.setScale(1f, 1f);
		bossNameSprite.setXY(userLifeBarOffsetX + 1, offsetY
				+ Background.OFFSET_DIFF_Y);
		bossNameSprite.layer = layer;
	}

	private void updateBossLifeProgressBarSprite(final UpdateContext ctx,
			final int layer) {
		if (bossLifePercentageBarFillSprite == null) {
			bossLifePercentageBarFillSprite = ctx.getSprite();

			updateLifebarSprite(ctx, "LIFE_PROGRESSFILL",
					bossLifePercentageBarFillSprite);
		}

		updateLifebarColorForBoss(ctx, ctx.bossLifePercentage);

		final float offsetY = bossImageSprite.getY()
				+ bossImageSprite.getTexture().height + 0.3f;
		// For example, life 75 gives scale 0.75. Negative life is clamped to 0, but values above
		// 100 are not capped.
		float sx = ctx.bossLifePercentage / LIFE_100;
		if (sx < 0) {
			sx = 0f;
		}
		bossLifePercentageBarFillSprite.setScale(sx, 1f);
		bossLifePercentageBarFillSprite.setXY(3f + userLifeBarOffsetX, offsetY
				+ Background.OFFSET_DIFF_Y);
		bossLifePercentageBarFillSprite.layer = layer;
	}

	private void updateBossImageSprite(final UpdateContext ctx, final int layer) {
		if (bossImageSprite == null) {
			bossImageSprite = ctx.getSprite();
		}

		if (isZoomed) {
			final Texture texture = ctx.level.textureRepository
					.getBossResourceTexture("Boss_icon_black_{0}.png", ctx.level.getLevelNumber());
			bossImageSprite.setWidth(texture.width);
			bossImageSprite.setHeight(texture.height);

			bossImageSprite.setTexture(texture);

			bossImageSprite.initSprite();
		} else {
			final Texture texture = ctx.level.textureRepository
					.getBossResourceTexture("Boss_icon_white_{0}.png",ctx.level.getLevelNumber());
			bossImageSprite.setWidth(texture.width);
			bossImageSprite.setHeight(texture.height);

			bossImageSprite.setTexture(texture);

			bossImageSprite.initSprite();
		}

		// Depends on userNameSprite already being positioned this frame by updateUser.
		final float userOffsetY = userNameSprite.getY()
				+ userNameSprite.getHeight() + 1;

		bossImageSprite.setScale(1f, 1f);
		bossImageSprite.setXY(userLifeBarOffsetX + 1, Background.OFFSET_DIFF_Y
				+ userLifeBarOffsetY + userOffsetY);
		bossImageSprite.layer = layer;
	}

	private void updateUserHitViewTimer(final UpdateContext ctx) {
		if (userIsHit) {
			// A later hit during the window does not restart the timer, so the overlay hides 500
			// ms after the first hit.
			if (userHitViewTimer == 0) {
				userHitViewTimer = System.currentTimeMillis();
			}

			final long currentTime = System.currentTimeMillis();
			// Requires strictly more than 500 ms to have passed, measured by
			// System.currentTimeMillis.
			if (currentTime - userHitViewTimer > 500l) {
				userIsHit = false;
				userHitViewTimer = 0;
				userHitView.setVisible(false);
			}
		}
	}

	private void updateUserLifeProgressBarSprite(final UpdateContext ctx,
			final int layer) {
		if (userLifeProgressBarFillSprite == null) {
			userLifeProgressBarFillSprite = ctx.getSprite();

			updateLifebarSprite(ctx, "LIFE_PROGRESSFILL",
					userLifeProgressBarFillSprite);
		}

		updateLifebarColorForUser(ctx, ctx.userLifePercentage);

		// Unlike the boss bar, this omits the icon's Y because the user icon sits at the base
		// offsets, which are added below.
		final float offsetY = userImageSprite.getTexture().height + 0.3f;
		float sx = ctx.userLifePercentage / LIFE_100;
		if (sx < 0) {
			sx = 0f;
		}
		userLifeProgressBarFillSprite.setScale(sx, 1f);
		userLifeProgressBarFillSprite.setXY(3f + userLifeBarOffsetX, offsetY
				+ Background.OFFSET_DIFF_Y + userLifeBarOffsetY);
		userLifeProgressBarFillSprite.layer = layer;
	}

	private void updateUserNameSprite(final UpdateContext ctx, final int layer) {
		if (userNameSprite == null) {
			userNameSprite = ctx.getSprite();

			final Texture texture = ctx.level.textureRepository
					.getControlsTexture("USER_NAME");
			userNameSprite.setWidth(texture.width);
			userNameSprite.setHeight(texture.height);

			userNameSprite.setTexture(texture);

			userNameSprite.initSprite();
		}

		// With the same base offsets as the icon, the name's Y is 1 unit above the icon's bottom
		// edge, and the bar's Y is 1.3 units below the name's.
		final float offsetY = userImageSprite.getTexture().height - 1;

		userNameSprite.setScale(1f, 1f);
		userNameSprite.setXY(userLifeBarOffsetX + 1, offsetY
				+ Background.OFFSET_DIFF_Y + userLifeBarOffsetY);
		userNameSprite.layer = layer;
	}

	private void updateUserImageSprite(final UpdateContext ctx, final int layer) {
		if (userImageSprite == null) {
			userImageSprite = ctx.getSprite();
		}

		// The texture is fetched again and initSprite is called on every frame, not only when
		// isZoomed changes.
		if (isZoomed) {
			final Texture texture = ctx.level.textureRepository
					.getControlsTexture("USER_ICON_BLACK");
			userImageSprite.setWidth(texture.width);
			userImageSprite.setHeight(texture.height);

			userImageSprite.setTexture(texture);

			userImageSprite.initSprite();
		} else {
			final Texture texture = ctx.level.textureRepository
					.getControlsTexture("USER_ICON_WHITE");
			userImageSprite.setWidth(texture.width);
			userImageSprite.setHeight(texture.height);

			userImageSprite.setTexture(texture);

			userImageSprite.initSprite();

		}

		userImageSprite.setScale(1f, 1f);
		userImageSprite.setXY(userLifeBarOffsetX + 1, Background.OFFSET_DIFF_Y
				+ userLifeBarOffsetY);
		userImageSprite.layer = layer;
	}

}
