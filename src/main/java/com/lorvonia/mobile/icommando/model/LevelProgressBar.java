/*
 * Draws the top HUD strip each frame: a centred frame sprite, a fill sprite scaled to level
 * progress, a percent label and a countdown timer. update sets offsetX on its first call, and the
 * fill's position is taken from it once, when the fill sprite is created. The timer loads its
 * limit from the level config on its first run and counts down once per second while the boss
 * lives. It writes the elapsed seconds to the context and queues a failed LevelOverEvent when it
 * reaches zero.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;
import com.lorvonia.mobile.icommando.event.LevelOverEvent;

public class LevelProgressBar {

	private float offsetX;
	private float progressBarOffsetX;
	private float progressBarOffsetY;
	private Sprite progressBarSprite;
	public Sprite sprite;
	public Sprite textSprite;
	/**
	 * Built when this object is constructed, so Engine.getEngine() must already be available,
	 * since the timer text is placed from its width.
	 */
	private Text levelProgressText = new Text(4, Text.TextShade.LIGHT, 347 + Background.OFFSET_DIFF_X, 3 + Background.OFFSET_DIFF_Y, 1);
	private Text timerText = new Text(3, Text.TextShade.DARK, Engine.getEngine().getWidth() / 2, 20 + Background.OFFSET_DIFF_Y, 0.75f);
	private boolean timerStarted = false;
	private long lastTime = 0;
	private boolean canUpdateTimer = true;
	/**
	 * Seconds remaining; loaded once from the level config and then counted down.
	 */
	private int timeLimit;

	public void update(UpdateContext ctx, final int layer) {
		if (sprite == null) {
			sprite = ctx.getSprite();
			final Texture texture = ctx.level.textureRepository.getControlsTexture("PROGRESS_BAR");
			sprite.setWidth(texture.width);
			sprite.setHeight(texture.height);
			sprite.setTexture(texture);
			sprite.initSprite();
			// Centres the frame horizontally; computed only once because the texture is fixed
			// after creation.
			offsetX = (Engine.getEngine().getWidth() - texture.width) / 2;
		}
		sprite.setScale(1, 1);
		sprite.setXY(offsetX, 0);
		sprite.layer = layer;
		updateProgressBar(ctx, layer + 1);
		updateLevelProgressText(ctx, layer + 1);
		updateTimerText(ctx, layer + 1);
	}

	private void updateLevelProgressText(final UpdateContext ctx, final int layer) {
		// The percentage is rounded, e.g. 46.6 gives "47%".
		String progress = String.valueOf(Math.round(ctx.levelProgressPercentage)) + "%";
		if (!ctx.bossIsDead && progress.equals("100%")) {
			// Until the boss is dead, cap the level progress at 99% so that
			// 100% is only shown once the boss is actually dead.
			progress = "99%";
		}
		levelProgressText.update(ctx, progress, layer);
	}

	private void updateTimerText(final UpdateContext ctx, final int layer) {
		if (!ctx.bossIsDead && canUpdateTimer) {
			// The timer stops once the boss is dead.
			canUpdateTimer = false;

			if (!timerStarted) {
				timeLimit = ctx.level.getLevelConfig().getTimeLimit();
				lastTime = System.currentTimeMillis();
				timerStarted = true;
			}
			if (timeLimit > 0) {
				long currentTime = System.currentTimeMillis();
				// At most one second is subtracted per frame and lastTime jumps to now, so a 2.5 s
				// gap between frames still subtracts only 1.
				if (currentTime - lastTime >= 1000) {
					lastTime = currentTime;
					timeLimit--;
				}
			}

			// timeLimit stays at 0 once it gets there, so this branch runs on every later frame
			// while the boss lives.
			if (timeLimit == 0) {
				// The level is over. Raise the LevelOverEvent with success false, indicating the level failed to meet the time limit.
				if (!ctx.fireSoundsStopped) {
					ctx.fireSoundsStopped = true;
					Engine.getEngine().audioService.stopFire();
				}
				LevelOverEvent levelOverEvent = new LevelOverEvent();
				levelOverEvent.success = false;
				levelOverEvent.score = 0;
				ctx.addEvent(levelOverEvent);
			}
			// With a 90 s limit and 30 s left, elapsedTime becomes 60.
			ctx.elapsedTime = ctx.level.getLevelConfig().getTimeLimit() - timeLimit;
			timerText.update(ctx, "" + timeLimit, layer);
			canUpdateTimer = true;
		}
	}

	public void updateProgressBar(final UpdateContext ctx, final int layer) {
		if (progressBarSprite == null) {
			progressBarSprite = ctx.getSprite();
			final Texture texture = ctx.level.textureRepository.getControlsTexture("PROGRESS_UNIT");
			progressBarSprite.setWidth(texture.width);
			progressBarSprite.setHeight(texture.height);
			progressBarSprite.setTexture(texture);
			progressBarSprite.initSprite();
			// The fill is placed 92 px right of the frame's left offset and 6 px down. It uses
			// offsetX from update, so update must have run first.
			progressBarOffsetX = offsetX + 92;
			progressBarOffsetY = 6;
		}
		// A progress of 0 to 100 becomes an x-scale of 0 to 1, e.g. 25% gives 0.25.
		float scaleX = ctx.levelProgressPercentage / 100;
		progressBarSprite.setScale(scaleX, 1);
		progressBarSprite.setXY(progressBarOffsetX, progressBarOffsetY);
		progressBarSprite.layer = layer;
	}

}
