/*
 * Shows two timed boss banners from the per-frame update call: a welcome label while the boss is
 * visible and a kill label once the boss is dead. Each banner records its start time on its first
 * update and builds its sprite from a boss texture named by level number. It then re-centres the
 * sprite every frame until its duration passes, after which its flag stays false. When the kill
 * label's time runs out, a successful LevelOverEvent is queued on the context, so the level ends
 * about five seconds after the boss dies.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;
import com.lorvonia.mobile.icommando.event.LevelOverEvent;

public class BossMessages {

	/**
	 * Seconds the kill label stays up; it is multiplied by 1000 to compare with millisecond clock
	 * readings.
	 */
	private static final int BOSS_DEAD_NOTIFICATION_DURATION = 5;
	private Sprite bossDeadMessage;
	private Sprite bossWelcomeMessage;
	/**
	 * Cleared once the welcome label's time runs out; nothing here sets it back, so the label
	 * shows at most once per instance.
	 */
	private boolean showWelcomeMessage = true;
	/**
	 * Zero means not started yet; it is set from the wall clock on the first update that shows the
	 * welcome label.
	 */
	private long welcomeMessageTime = 0;
	private boolean showBossDeadMessage = true;
	private long bossDeadMessageTime = 0;

	/**
	 * The two checks are independent, so both banners can be active in the same frame if the
	 * context reports the boss both visible and dead.
	 */
	public void update(UpdateContext ctx, int layer) {
		if (ctx.bossIsVisible) {
			updateBossWelcomeMessage(ctx, layer);
		}
		if (ctx.bossIsDead) {
			updateBossDeadMessage(ctx, layer);
		}
	}

	private void updateBossDeadMessage(UpdateContext ctx, int layer) {
		if (showBossDeadMessage) {
			if (bossDeadMessageTime == 0) {
				bossDeadMessageTime = System.currentTimeMillis();
			}
			final long currentTime = System.currentTimeMillis();
			// With a 5-second duration the threshold is 5000 ms: a start at t and a frame at
			// t+5000 hides the label and raises the event in that same frame.
			if ((currentTime - bossDeadMessageTime) >= 1000 * BOSS_DEAD_NOTIFICATION_DURATION) {
				bossDeadMessage.visible = false;
				showBossDeadMessage = false;

				LevelOverEvent levelOverEvent = new LevelOverEvent();
				levelOverEvent.success = true;
				levelOverEvent.score = 0;
				ctx.addEvent(levelOverEvent);
			} else {
				// The sprite and its texture are set up once; later frames only reposition and
				// re-layer it.
				if (bossDeadMessage == null) {
					bossDeadMessage = ctx.getSprite();
					final Texture texture = ctx.level.textureRepository.getBossResourceTexture("boss_0{0}_kill_label.png",
							ctx.level.getLevelNumber());
					bossDeadMessage.setWidth(texture.width);
					bossDeadMessage.setHeight(texture.height);
					bossDeadMessage.setTexture(texture);
					bossDeadMessage.initSprite();
				}
				bossDeadMessage.setScale(1, 1);
				// Centred on both axes, e.g. a 200-px-wide label on an 800-px-wide screen gets x =
				// 300.
				float posX = (Engine.getEngine().getWidth() - bossDeadMessage.getWidth()) / 2;
				float posY = (Engine.getEngine().getHeight() - bossDeadMessage.getHeight()) / 2;
				bossDeadMessage.setXY(posX, posY);
				bossDeadMessage.layer = layer;
			}
		}
	}

	private void updateBossWelcomeMessage(UpdateContext ctx, int layer) {
		if (showWelcomeMessage) {
			if (welcomeMessageTime == 0) {
				welcomeMessageTime = System.currentTimeMillis();
			}
			final long currentTime = System.currentTimeMillis();
			// Unlike the fixed kill-label constant, this duration comes from the level config, in
			// seconds.
			if ((currentTime - welcomeMessageTime) >= 1000 * ctx.level.getLevelConfig().getBossWelcomeMessageDuration()) {
				bossWelcomeMessage.visible = false;
				showWelcomeMessage = false;
			} else {
				if (bossWelcomeMessage == null) {
					bossWelcomeMessage = ctx.getSprite();
					final Texture texture = ctx.level.textureRepository.getBossResourceTexture("BossWelcomeMessage{0}.png",
							ctx.level.getLevelNumber());
					bossWelcomeMessage.setWidth(texture.width);
					bossWelcomeMessage.setHeight(texture.height);
					bossWelcomeMessage.setTexture(texture);
					bossWelcomeMessage.initSprite();
				}
				bossWelcomeMessage.setScale(1, 1);
				float posX = (Engine.getEngine().getWidth() - bossWelcomeMessage.getWidth()) / 2;
				// The y value is screen height minus label height, so the label sits flush against
				// that edge of the screen instead of being centred vertically.
				float posY = Engine.getEngine().getHeight() - bossWelcomeMessage.getHeight();
				bossWelcomeMessage.setXY(posX, posY);
				bossWelcomeMessage.layer = layer;
			}
		}
	}

}
