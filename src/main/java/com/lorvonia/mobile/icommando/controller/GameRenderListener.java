package com.lorvonia.mobile.icommando.controller;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.gl.RenderListener;
import com.lorvonia.mobile.icommando.model.Scene;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;

/**
 * This class performs some logic after a render, once the game model is updated.
 * For example, it re-enables the input flags and plays the boss sounds.
 */
public class GameRenderListener implements RenderListener
{

	private UpdateContext ctx;

	private Scene scene;
	
	public GameRenderListener(final UpdateContext ctx, final Scene scene)
	{
		this.ctx = ctx;
		this.scene = scene;
	}
	
	/**
	 * Handle the touch and fire events after the game model updates.
	 */
	public void onFinished()
	{
		// Each input flag is re-armed only after its event was consumed, which allows one pending
		// event per input at a time.
		if(ctx != null)
		{
			if(ctx.touchEvent.consumed)
				ctx.touchEnabled = true;
			
			if(ctx.sharedAccelEvent.consumed)
				ctx.accelerometerEnabled = true;
			
			if(ctx.fireEvent.consumed)
			{	
				// do not put this back in if the boss is dead
				if(!ctx.bossIsDead)
				{
					ctx.fireEnabled = true;
				}					
			}
			
			// special code for playing a one-time sound when the boss is dying (in the state)
			// also verify if another state of the Boss has played what it needs to
			// and start a new sound if so
			
			if(scene.boss != null)
			{
				// The dying sound plays once. The flag is set only when a dying position matches,
				// so the check repeats each render until the boss reaches one.
				if(ctx.bossIsShotDown && !ctx.bossDyingSoundPlayed)
				{
					final CombatPositionType cpt = scene.boss.actorState.currentCP.getCombatPositionType();
					if(cpt.isDyingVertical())
					{
						Engine.getEngine().audioService.playBossDyingVertical();
						ctx.bossDyingSoundPlayed = true;
					}	
					else if(cpt.isDyingLayedDown())
					{
						Engine.getEngine().audioService.playBossDyingLayedDown();
						ctx.bossDyingSoundPlayed = true;
					}	
					else if(cpt.isDyingKneeling())
					{
						Engine.getEngine().audioService.playBossDyingKneeling();
						ctx.bossDyingSoundPlayed = true;
					}
				}
				else if(!scene.boss.actorState.firedInCp && scene.boss.actorState.isFiring)
				{
					long currentTime = System.currentTimeMillis();
					// bossSoundLastTime starts at 0, so the first shooting sound is never delayed.
					if(currentTime - bossSoundLastTime > 300) // wait more than 0.3 seconds between consecutive boss shooting sounds
					{
						bossSoundLastTime = currentTime;
						
						// Marks the combat position so it plays only one shooting sound.
						scene.boss.actorState.firedInCp = true;
						final CombatPositionType cpt = scene.boss.actorState.currentCP.getCombatPositionType();
						
						if(cpt.isKneelingFiring())
						{
							// this is a longer lasting shooting sound
							Engine.getEngine().audioService.playBossLongShooting();
						}	
						else
						{
							Engine.getEngine().audioService.playBossShooting();
						}
					}
				}
			}
			
		}
	}

	private long bossSoundLastTime;
}
