package com.lorvonia.mobile.icommando.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvonia.mobile.icommando.graphics.Point;

import org.junit.Test;

/**
 * The game time of an actor advances in ticks of 20 ms, whatever the frame rate.
 */
public class AnimationStateTest {

	@Test
	public void framesShorterThanATickCarryTheirTimeToTheNextTick() {
		AnimationState state = new AnimationState(new Point(0, 0), 1, 1, false);
		// 60 frames a second, as GLSurfaceView draws
		assertFalse(state.updateGameTime(12));
		assertTrue(state.updateGameTime(12));
		assertEquals(20, state.gameTimeElapsed);
		assertFalse(state.updateGameTime(12));
		assertTrue(state.updateGameTime(12));
	}
}
