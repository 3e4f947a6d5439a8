/*
 * Builds one sound table for a level and plays entries by their row index through a
 * SoundPoolManager. Each row is {resource id, type}: first the private fire sounds, then the
 * private dying sounds, then seven boss sounds, and the four user sounds last. init must run
 * before any play method. The random methods pick fire or dying sounds by each sound's probability
 * and pad any shortfall from the end of that group. A fireStop flag set by stopFire blocks fire
 * sounds until enableFire clears it.
 */
package com.lorvonia.mobile.icommando.audio;

import android.content.Context;

import com.lorvonia.mobile.icommando.controller.Probability;
import com.lorvonia.mobile.icommando.model.level.levelConfig.BossSounds;
import com.lorvonia.mobile.icommando.model.level.levelConfig.Sound;

import java.util.Arrays;

public class GameAudioService {
    private int[] fireSoundPositions;
    private int[] dyingSoundPositions;
	private SoundPoolManager soundManager;   
    private boolean fireStop;
    private Probability soundStatistics;
    private Context ctx;
    private Sound[] fireSounds;
    private Sound[] dyingSounds;   
    private int userFireSoundPos;
    private int userHitSoundPos;
    private int userKilledSoundPos;
    private int userGunReloadSoundPos;
    private int bossDyingKneelingSoundPos;
    private int bossDyingVerticalSoundPos;
    private int bossDyingLayedDownSoundPos;
    private int bossHurtSoundPos;
    private int bossShootingSoundPos;
    private int bossLongShootingSoundPos;
    private int bossTalkSoundPos;
    
    /**
     * Outcomes passed to Probability together with probs; the code treats 1 as "play this sound".
     */
    private int[] values = new int[] {1, 2};
	/**
	 * Type codes stored in column 1 of each row; stopFire passes a set of them as the types to
	 * keep playing.
	 */
	private static final int FIRE = 0;
    private static final int DYING = 1;
    private static final int BOSS_HURT = 2;
    private static final int TALKING = 3;
    private static final int USER_FIRE = 4;
    private static final int USER_HURT = 5;
    private static final int USER_KILLED = 6;
    private static final int USER_RELOAD = 7;
    /**
     * Reused buffer: probs[0] holds the sound's probability and probs[1] its complement. Both
     * random methods share it, and both are synchronized.
     */
    private float[] probs = new float[2];    
    
    public GameAudioService(Context ctx) {
    	this.ctx = ctx;
    	this.soundManager = new SoundPoolManager();
    	this.soundStatistics = new Probability();
	}

    public void init(final PrivateSounds privateSounds,
					 final BossSounds bossSounds,
					 final UserSounds userSounds) {
    	fireSounds = privateSounds.fireSounds;
    	dyingSounds = privateSounds.dyingSounds;
    	
    	// Example: 3 fire and 2 dying sounds give 3+2+7+4 = 16 rows, with fire at 0-2, dying at
    	// 3-4, boss at 5-11 and user at 12-15.
    	int[][] sounds = new int[fireSounds.length + dyingSounds.length + 7 + UserSounds.UserSoundsNo][2];
    	
    	fireSoundPositions = new int[fireSounds.length];
    	dyingSoundPositions = new int[dyingSounds.length];
    	
    	for (int i = 0; i < fireSounds.length; i++) {
    		sounds[i][0] = fireSounds[i].resourceId;
    		sounds[i][1] = FIRE;
    	}
    	
        for (int i = 0; i < dyingSounds.length; i++) {
        	sounds[fireSounds.length + i][0] = dyingSounds[i].resourceId;
        	sounds[fireSounds.length + i][1] = DYING;
    	}        
        
        // Boss rows follow the dying rows, and pos advances after each row except the last.
        int pos = fireSounds.length + dyingSounds.length;
        bossShootingSoundPos = pos;
        sounds[pos][0] = bossSounds.shootingResId;
        sounds[pos++][1] = FIRE;
        bossLongShootingSoundPos = pos;
        sounds[pos][0] = bossSounds.longShootingResId;
    	sounds[pos++][1] = FIRE;        
        bossHurtSoundPos = pos;
        sounds[pos][0] = bossSounds.hurtResId;
        sounds[pos++][1] = BOSS_HURT;        
        bossTalkSoundPos = pos;
        sounds[pos][0] = bossSounds.talkingResId;
        sounds[pos++][1] = TALKING;        
        bossDyingKneelingSoundPos = pos;
        sounds[pos][0] = bossSounds.dyingKneelingResId;
        sounds[pos++][1] = DYING;
        bossDyingLayedDownSoundPos = pos;
        sounds[pos][0] = bossSounds.dyingLayedDownResId;
        sounds[pos++][1] = DYING;        
        bossDyingVerticalSoundPos = pos;
        sounds[pos][0] = bossSounds.dyingVerticalResId;
       	sounds[pos][1] = DYING;
        
       	// User rows are addressed from the end, which lines up only because exactly seven boss
       	// rows precede them.
       	sounds[sounds.length - 4][0] = userSounds.userFireSoundId;
       	sounds[sounds.length - 4][1] = USER_FIRE;
       	userFireSoundPos = sounds.length - 4;
       	sounds[sounds.length - 3][0] = userSounds.userHitSoundId;
       	sounds[sounds.length - 3][1] = USER_HURT;
       	userHitSoundPos = sounds.length - 3;
       	sounds[sounds.length - 2][0] = userSounds.userKilledSoundId;
       	sounds[sounds.length - 2][1] = USER_KILLED;
       	userKilledSoundPos = sounds.length - 2;
       	sounds[sounds.length - 1][0] = userSounds.userGunReloadSoundId;
       	sounds[sounds.length - 1][1] = USER_RELOAD;
       	userGunReloadSoundPos = sounds.length - 1;
       	
    	soundManager.initSounds(ctx, sounds);
    	// -1 marks an empty slot; SoundPoolManager ignores negative indexes, so unfilled slots
    	// play nothing.
    	Arrays.fill(fireSoundPositions, -1);
    	Arrays.fill(dyingSoundPositions, -1);
    }
    
    public synchronized void playFireSoundRandom() {
    	if (!fireStop) {    	
    		playFireSoundsRandom(1);
    	}
    }
    
    /**
     * The loop stops once idx reaches number-1, then pads from the end of the group. Example with
     * 3 fire sounds and number 2: if sound 0 passes, idx becomes 1, the loop breaks and index 2 is
     * added. If none pass, indexes 2 and 1 are played.
     */
    public synchronized void playFireSoundsRandom(int number) {
    	if (!fireStop) {
	    	Arrays.fill(fireSoundPositions, -1);
	    	int idx = 0;
	    	int val = 0;
	    	
	    	for (int i = 0; i < fireSounds.length; i++) {
	    		probs[0] = fireSounds[i].probability;
	    		probs[1] = 1 - probs[0];
	    		val = soundStatistics.getValueByProbability(values, probs);
	    		if (val == 1) {
	    			fireSoundPositions[idx++] = i;
	    			if (idx >= number - 1) {
	    				break;
	    			}
	    		}
	    	}
	    	// Fill the remaining slots with sounds taken from the end of the list
	    	int fromEnd = 1;
	    	// The cap at the array length keeps a number larger than the group from overflowing
	    	// the position array.
	    	while(idx < number && idx < fireSoundPositions.length) {
	    		fireSoundPositions[idx++] = fireSounds.length - fromEnd++;
	    	}
	    	
	    	soundManager.playSounds(fireSoundPositions);
    	}
    }
    
    public synchronized void playDyingSoundsRandom(int number) {   
    	Arrays.fill(dyingSoundPositions, -1);
    	int idx = 0;
    	int val = 0;    
    	for (int i = 0; i < dyingSounds.length; i++) {
    		probs[0] = dyingSounds[i].probability;
    		probs[1] = 1 - probs[0];
    		val = soundStatistics.getValueByProbability(values, probs);
    		if (val == 1) {
    			// Table indexes are offset by fireSounds.length because the dying rows come after
    			// the fire rows.
    			dyingSoundPositions[idx++] = fireSounds.length + i;
    			if (idx >= number - 1) {
    				break;
    			}
    		}
    	}
    	// Fill the remaining slots with sounds taken from the end of the list
    	int fromEnd = 1;
    	while(idx < number && idx < dyingSoundPositions.length) {
    		dyingSoundPositions[idx++] = fireSounds.length + dyingSounds.length - fromEnd++;
    	}
    	
    	soundManager.playSounds(dyingSoundPositions);
    	// Cleared after playing, so stale picks never carry over to the next call.
    	Arrays.fill(dyingSoundPositions, -1);
    }
    
    public synchronized void playUserFireSound() {
    	soundManager.playSound(userFireSoundPos);
    }
    
    public synchronized void playUserHitSound() {
    	// Factor 3 scales the current/max stream volume ratio for this one sound.
    	soundManager.playSound(userHitSoundPos, UserSounds.USER_HIT_VOLUME_FACTOR);
    }
    
    public synchronized void playUserKilledSound() {
    	soundManager.playSound(userKilledSoundPos);
    }    
    
    public synchronized void playUserGunReloadSound() {
    	soundManager.playSound(userGunReloadSoundPos);
    }
    
    public synchronized void playBossHurt() {
    	soundManager.playSound(bossHurtSoundPos);
    }
    
    public synchronized void playBossTalk() {
    	soundManager.playSound(bossTalkSoundPos);
    }
    
    public synchronized void playBossShooting() {
    	if (!fireStop) {
    		soundManager.playSound(bossShootingSoundPos);
    	}
    }
    
    public synchronized void playBossLongShooting() {
    	if (!fireStop) {
    		soundManager.playSound(bossLongShootingSoundPos);
    	}
    }
    
    public synchronized void playBossDyingKneeling() {
    	soundManager.playSound(bossDyingKneelingSoundPos);
    }
    
    public synchronized void playBossDyingVertical() {
    	soundManager.playSound(bossDyingVerticalSoundPos);
    }
    
    public synchronized void playBossDyingLayedDown() {
    	soundManager.playSound(bossDyingLayedDownSoundPos);
    }    
    
    public synchronized void enableFire() {
        fireStop = false;    	
    }
    
    /**
     * Stops every recorded stream whose type is not listed. Fire, boss-hurt and talking sounds
     * therefore stop, and so does any stream with no recorded row (type -1); dying and user sounds
     * keep playing.
     */
    public synchronized void stopFire() {
    	fireStop = true;
    	soundManager.stopSounds(new int[]{USER_HURT, DYING, USER_RELOAD, USER_FIRE, USER_KILLED});
    }
    
    /**
     * Releases the whole pool, whereas stopAllSounds only stops streams and keeps the loaded
     * sounds.
     */
    public void stop() {
    	if (soundManager != null) {
    		soundManager.stop();
    	}
    }
    
    public void stopAllSounds() {
    	if (soundManager != null) {
    		soundManager.stopAllSounds();
    	}
    }
}
