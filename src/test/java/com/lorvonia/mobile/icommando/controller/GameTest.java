package com.lorvonia.mobile.icommando.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.TestHost;
import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.gl.RenderListener;
import com.lorvonia.mobile.icommando.menu.MissionAccomplishedActivity;
import com.lorvonia.mobile.icommando.menu.MissionBriefingActivity;
import com.lorvonia.mobile.icommando.menu.MissionFailedActivity;
import com.lorvonia.mobile.icommando.model.Actor;
import com.lorvonia.mobile.icommando.model.ActorState;
import com.lorvonia.mobile.icommando.model.AnimationState;
import com.lorvonia.mobile.icommando.model.Scene;
import com.lorvonia.mobile.icommando.model.level.levelConfig.NodeLevel;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import renderer.StandInRenderer;

/**
 * Mission 1 played from its briefing screen, opened as the missions map opens it, on the stand-in
 * renderer, on the 480x320 landscape screen the game is laid out for (robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private ActivityController<MissionBriefingActivity> briefing;
	private StandInRenderer renderer;
	private UpdateContext ctx;

	@Before
	public void setUp() {
		TestHost.boot();
	}

	@After
	public void tearDown() throws Exception {
		if (briefing != null) {
			briefing.pause().stop().destroy();
		}
		if (renderer != null) {
			// the game thread ends on the next frame and releases the engine
			waitFor(() -> Engine.getEngine().updateContext == null);
			renderer.stop();
		}
	}

	@Test
	public void continueStartsMission1OnTheStandInRenderer() {
		start(null);
		assertEquals(1, ctx.level.getLevelNumber());
		// the game thread updates the scene: the level's clock runs
		waitFor(() -> ctx.elapsedTime >= 1);
		assertTrue(TestHost.scene().getActors()[0].sprite.active);
	}

	@Test
	public void tapZoomsInAndFireKillsTheEnemyUnderTheCrosshair() {
		start(null);
		Actor enemy = waitForActorOnScreen(false);
		aimAt(enemy);
		assertTrue(GameInputHandler.isZoomed);

		fire();
		waitFor(() -> ctx.totalPrivatesKilled == 1);
		assertTrue(enemy.actorState.isShotDown);
		assertEquals(ctx.levelProgressUnit, ctx.levelProgressPercentage, 0.001f);
	}

	@Test
	public void enemyFireLowersTheLifeBar() {
		// every enemy shot hits
		start(context -> {
			for (NodeLevel nodeLevel : Engine.getEngine().updateContext.level.getLevelConfig().getNodeLevels()) {
				nodeLevel.setAccuracyShotLevel(100);
			}
		});
		waitFor(() -> ctx.userLifePercentage < 100);
	}

	@Test
	public void timeLimitRunningOutFailsTheMission() {
		start(context -> Engine.getEngine().updateContext.level.getLevelConfig().setTimeLimit(1));
		Intent next = waitForNextScreen();
		assertEquals(MissionFailedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("selectedMission", 0));
		assertFalse(next.getBooleanExtra("selectedMissionResult", true));
		assertTrue(briefing.get().isFinishing());
	}

	@Test
	public void killingTheBossAccomplishesTheMission() {
		// every private counted as killed brings the boss in at once; one hit kills him
		start(context -> {
			UpdateContext c = Engine.getEngine().updateContext;
			c.totalPrivatesKilled = c.level.getLevelConfig().getEnemies().size();
			c.level.getLevelConfig().setBossDamage(100f);
		});
		aimAt(waitForActorOnScreen(true));
		fire();
		waitFor(() -> ctx.bossIsDead);
		assertEquals(100f, ctx.levelProgressPercentage, 0.001f);

		Intent next = waitForNextScreen();
		assertEquals(MissionAccomplishedActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("selectedMissionResult", false));
	}

	@Test
	public void pausingTheBriefingScreenPausesTheGame() throws Exception {
		start(null);
		AtomicInteger updates = new AtomicInteger();
		// the longest step of game time an update gave the actors, in ms
		AtomicLong longestStep = new AtomicLong();
		Scene scene = TestHost.scene();
		RenderListener game = Engine.getEngine().renderListener;
		Engine.getEngine().renderListener = () -> {
			updates.incrementAndGet();
			for (Actor actor : scene.getActors()) {
				if (actor != null) {
					longestStep.accumulateAndGet(animation(actor).gameTimeElapsed, Math::max);
				}
			}
			game.onFinished();
		};
		waitFor(() -> updates.get() > 5);

		briefing.pause();
		// the update under way when the screen paused may still end
		int paused = -1;
		for (int i = 0; i < 10 && paused != updates.get(); i++) {
			paused = updates.get();
			Thread.sleep(300);
		}
		assertEquals(paused, updates.get());
		// the pause lasts over a second
		Thread.sleep(1000);

		longestStep.set(0);
		briefing.resume();
		int stopped = paused;
		waitFor(() -> updates.get() > stopped + 5);
		// the paused time is not played on the first update after the pause
		assertTrue(longestStep.get() < 1000);
	}

	@Test
	public void leavingTheBriefingWhileNoFrameIsDrawnEndsTheGame() throws Exception {
		start(null);
		// the frames stop, as when the surface goes, and the game thread waits for the context
		renderer.stop();
		waitFor(() -> ctx.state == 1);
		briefing.pause().stop().destroy();
		briefing = null;
		// the game thread ends and releases the engine
		waitFor(() -> Engine.getEngine().updateContext == null);
	}

	/**
	 * Opens the briefing of mission 1, presses Continue and starts the stand-in renderer; the
	 * listener, if any, runs once the level is loaded and before the first update.
	 */
	private void start(Engine.EngineListener listener) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionBriefingActivity.class);
		intent.putExtra("selectedMission", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		briefing = Robolectric.buildActivity(MissionBriefingActivity.class, intent).setup();
		MissionBriefingActivity activity = briefing.get();
		if (listener != null) {
			Engine.getEngine().addEngineListener(listener);
		}

		activity.view.findViewById(R.id.continue_btn).performClick();
		assertEquals(View.VISIBLE, activity.view.findViewById(R.id.loading_progressbar).getVisibility());
		renderer = StandInRenderer.start(Engine.getEngine());

		waitFor(() -> activity.view.getVisibility() == View.INVISIBLE);
		ctx = Engine.getEngine().updateContext;
		assertNotNull(ctx);
	}

	private Actor waitForActorOnScreen(boolean boss) {
		Actor[] found = new Actor[1];
		waitFor(() -> {
			for (Actor actor : TestHost.scene().getActors()) {
				if (actor != null && actor.boss == boss && actor.sprite != null && actor.sprite.active
						&& actor.actorState.getCurrentFrameID().contains("Standing")
						&& actor.actorState.currentNode.repeat == 0
						&& !actor.actorState.isShotDown && centreX(actor) > 0 && centreX(actor) < 480
						&& centreY(actor) > 0 && centreY(actor) < 320) {
					found[0] = actor;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The actor's animation state, which ActorState keeps to itself. */
	private static AnimationState animation(Actor actor) {
		try {
			Field field = ActorState.class.getDeclaredField("animationState");
			field.setAccessible(true);
			return (AnimationState) field.get(actor.actorState);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static float centreX(Actor actor) {
		return actor.sprite.getX() + actor.getWidth() / 2;
	}

	private static float centreY(Actor actor) {
		return actor.sprite.getY() + actor.getHeight() / 2;
	}

	/** Taps on the actor and waits until the zoom (4.8 times, in 5 steps) has brought it under the crosshair. */
	private void aimAt(Actor actor) {
		float scale = actor.sprite.getScaleX();
		touch(centreX(actor), centreY(actor));
		waitFor(() -> actor.sprite.getScaleX() > 4.5f * scale);
	}

	private void fire() {
		touch(GameInputHandler.fireBtn.x + 20, GameInputHandler.fireBtn.y + 20);
	}

	private void touch(float x, float y) {
		View screen = briefing.get().getWindow().getDecorView();
		long time = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
	}

	private Intent waitForNextScreen() {
		waitFor(() -> Shadows.shadowOf(briefing.get()).peekNextStartedActivity() != null);
		return Shadows.shadowOf(briefing.get()).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
