/*
 * Plays menu sound effects. The constructor sets the music stream to 30% of its maximum and loads
 * five short effects into a SoundPoolManager, which plays them at a boosted volume. A separate,
 * lazily created MediaPlayer plays the longer mission-unlocking sound and reports completion to a
 * listener the caller supplies. release frees both players.
 */
package com.lorvonia.mobile.icommando.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.support.Logger;

public class MenuSounds {
    /**
     * A no-op listener for callers that need nothing done when the unlocking sound ends.
     */
    public static final MediaPlayer.OnCompletionListener DEFAULT_COMPLETION_LISTENER = new
            MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    };
	private static final float INITIAL_VOLUME_FACTOR = 0.3f;
	/**
	 * Multiplies the current/max volume ratio; for example, 3 of 15 gives 0.2 × 5 = 1.0.
	 */
	private static final float MENU_SOUND_VOLUME_FACTOR = 5f;
	private static final int PLAYING = 1;
	private static final int STOPPED = 2;	
	private static final int BULLET_SOUND = R.raw.gun_luger;
	private static final int GUN_RELOAD = R.raw.gun_reload;
	private static final int MISSION_LOCKED = R.raw.missionlocked;
	private static final int MISSION_UNLOCKED = R.raw.missionunlocked;
	private static final int MISSION_UNLOCK_ANIMATION_SOUND = R.raw.missionunlocking;
	private static final int CHANGE_TAB = R.raw.changetab;
	private static final int MENU_SOUND_NO = 5;
	
	private int bulletSoundPos;
	private int gunReloadPos;
	private int missionLockedPos;
	private int missionUnlockedPos;
	private int changeTabPos;
	private MediaPlayer mediaPlayer; 
	/**
	 * -1 means never played; only STOPPED causes a prepare before the next start.
	 */
	private int currentState = -1;
	
	public int streamType = AudioManager.STREAM_MUSIC;
	private SoundPoolManager soundPoolManager;
	private Context context;
	
	public MenuSounds(Context context) {
		this.context = context;
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		soundPoolManager = new SoundPoolManager();
		// Example: a maximum of 15 gives 4.5, which truncates to 4. Flags 0 means no volume UI is
		// shown.
		int volume = (int) (audioManager.getStreamMaxVolume(streamType) * INITIAL_VOLUME_FACTOR);
		audioManager.setStreamVolume(streamType, volume, 0);
		// The type column stays 0 for every row, since these effects are only played by index.
		int[][] sounds = new int[MENU_SOUND_NO][2];
		missionLockedPos = 0;
		sounds[missionLockedPos][0] = MISSION_LOCKED;
		missionUnlockedPos = missionLockedPos + 1;
		sounds[missionUnlockedPos][0] = MISSION_UNLOCKED;
		gunReloadPos = missionUnlockedPos + 1;
		sounds[gunReloadPos][0] = GUN_RELOAD;
		bulletSoundPos = gunReloadPos + 1;
		sounds[bulletSoundPos][0] = BULLET_SOUND;
		changeTabPos = bulletSoundPos + 1;
		sounds[changeTabPos][0] = CHANGE_TAB;
		soundPoolManager.initSounds(context, sounds);
	}
	
	public void playChangeTabSound() {
		soundPoolManager.playSound(changeTabPos, MENU_SOUND_VOLUME_FACTOR);
	}
	
	public void playButtonClickSound() {
		// The button click reuses the gun-reload effect.
		soundPoolManager.playSound(gunReloadPos, MENU_SOUND_VOLUME_FACTOR);
	}	
	
	public void playBulletSound() {
		soundPoolManager.playSound(bulletSoundPos, MENU_SOUND_VOLUME_FACTOR);
	}
	
	public void playMissionLockedSound() {
		soundPoolManager.playSound(missionLockedPos, MENU_SOUND_VOLUME_FACTOR);
	}
	
	public void playMissionUnlockedSound() {
		soundPoolManager.playSound(missionUnlockedPos, MENU_SOUND_VOLUME_FACTOR);
	}
	
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
        // stop releases the underlying SoundPool.
        soundPoolManager.stop();
	}

	public void playMissionUnlockingSound(MediaPlayer.OnCompletionListener completionListener) {
		// The player is created on first use; create returns it prepared, so the first start needs
		// no prepare.
		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(context, MISSION_UNLOCK_ANIMATION_SOUND);
		}
		mediaPlayer.setOnCompletionListener(completionListener);
		// A stopped MediaPlayer must be prepared again before start.
		if (currentState == STOPPED) {
			try {
				mediaPlayer.prepare();
				mediaPlayer.start();
				currentState = PLAYING;
			} catch (Throwable e) {
				Log.e(Logger.AUDIO, "MenuSounds - PlayUnlockingSound error", e);
			}
		} else {
			mediaPlayer.start();
			currentState = PLAYING;
		}
	}
	
	public void stopMissionUnlockingSound() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			currentState = STOPPED;
		}
	}

	/**
	 * Requires playMissionUnlockingSound to have run first, because mediaPlayer is null until
	 * then.
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		mediaPlayer.setOnCompletionListener(completionListener);
	}
}
