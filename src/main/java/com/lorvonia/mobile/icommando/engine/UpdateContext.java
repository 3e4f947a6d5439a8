package com.lorvonia.mobile.icommando.engine;

import com.lorvonia.mobile.icommando.graphics.Point;
import com.lorvonia.mobile.icommando.model.level.Level;

import java.util.Arrays;

/**
 * The game state shared by the render thread, the game thread and the input handlers. The render
 * thread hands it to the game thread by setting state 2, and the game thread gives it back with
 * state 1; both change it only while holding its lock. It takes SpriteFactory's pool when it is
 * created, so SpriteFactory.init must run first.
 */
public class UpdateContext {

	public int state;
	public Level level;

	final Sprite[] sprites = SpriteFactory.getSprites();
	private int nextSprite;
	private Object[] events = new Object[4];
	private int eventCount;

	public final TouchEvent touchEvent = new TouchEvent(0, 0);
	public final FireEvent fireEvent = new FireEvent(0, 0);
	public final AccelerometerEvent sharedAccelEvent = new AccelerometerEvent(0, 0, 0);
	public final AccelerometerEvent currentAccelEvent = new AccelerometerEvent(0, 0, 0);
	public final AccelerometerEvent previousAccelEvent = new AccelerometerEvent(0, 0, 0);

	public volatile boolean touchEnabled = true;
	public volatile boolean fireEnabled = true;
	public volatile boolean accelerometerEnabled = true;
	public boolean canReloadGun;
	public boolean userPressedFireBtn;
	public long fireEventTime;

	public float levelProgressUnit;
	public float levelProgressPercentage;
	public float userLifePercentage = 100;
	public float bossLifePercentage = 100;

	public boolean bossIsVisible;
	public boolean bossIsDead;
	public boolean bossIsShotDown;
	public boolean bossDyingSoundPlayed;
	public boolean bossStartedTalking;
	public boolean bossTalked;
	public long bossTalkingStartTime;
	public boolean isBossMachineGunMode;
	public Point bossTopLeftCorner;
	public boolean fireSoundsStopped;

	public int fires;
	public int deaths;
	public int totalPrivatesKilled;
	/** Seconds played. */
	public int elapsedTime;

	/**
	 * Hands out the pool's sprites in turn, each one once.
	 */
	public Sprite getSprite() {
		return sprites[nextSprite++];
	}

	public void addEvent(Object event) {
		if (eventCount == events.length) {
			events = Arrays.copyOf(events, events.length * 2);
		}
		events[eventCount++] = event;
	}

	/**
	 * The events added since the last clearEvents, followed by empty slots.
	 */
	public Object[] getEvents() {
		return events;
	}

	public void clearEvents() {
		Arrays.fill(events, null);
		eventCount = 0;
	}
}
