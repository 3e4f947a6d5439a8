/*
 * Wraps a SoundPool. initSounds loads a table of {resource id, type} rows, and sounds are then
 * played by row index at a volume taken from the current music stream level. The stream id of each
 * play is recorded per row, so stopSounds can find a stream's type and stop all streams except the
 * listed types. initSounds must run before any play, because the no-argument constructor leaves
 * the pool and the AudioManager null.
 */
package com.lorvonia.mobile.icommando.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The layout of a sound entry is {resource id, sound type}.
 */
public class SoundPoolManager {
    public int streamType = AudioManager.STREAM_MUSIC;
    public int poolSize = 12;
    private SoundPool soundPool;
    private int[] loadIds;
    private int[] playIds;
    private int[][] sounds;
    private AudioManager mgr;
    private int lastStreamId;
    
    public SoundPoolManager() {}
    
    public SoundPoolManager(Context context) {
    	// This one-stream pool is replaced when initSounds creates a new one.
    	soundPool = new SoundPool(1, streamType, 0);
    	mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void initSounds(Context context, int[][] soundArray) {
    	sounds = soundArray;
    	soundPool = new SoundPool(poolSize, streamType, 0);
    	loadIds = new int[soundArray.length];
        playIds = new int[soundArray.length];
        for (int i = 0; i < soundArray.length; i++) {
        	// Rows whose id is -1 are skipped and keep load id 0.
        	if (soundArray[i][0] != -1) {
	        	loadIds[i] = soundPool.load(context, soundArray[i][0], 1);
        	}
        }
        mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }
    
    public void playSounds(int[] soundIdxArray) {
    	for (int i = 0; i < soundIdxArray.length; i++) {
    		playSoundInternal(soundIdxArray[i]);
    	}
    }
    
    public void playSound(int soundIdx) {
    	playSoundInternal(soundIdx);
    }
    
    public void playSound(int soundIdx, float volumeFactor) {
    	playSoundInternal(soundIdx, volumeFactor);
    }
    
    private int playSoundInternal(int soundIdx) {
    	int id = -1;
    	if (soundIdx >= 0 && soundIdx < loadIds.length) {
    		float streamVolumeCurrent = mgr.getStreamVolume(streamType);
            float streamVolumeMax = mgr.getStreamMaxVolume(streamType);
            // Example: 6 of 15 gives 0.4 for both channels; play uses priority 1, no loop and rate
            // 1.
            float volume = streamVolumeCurrent / streamVolumeMax;
            	     
            id = soundPool.play(loadIds[soundIdx], volume, volume, 1, 0, 1f);
            // Only the latest stream per row is kept, so an earlier stream from the same row no
            // longer maps to a type.
            playIds[soundIdx] = id;
            lastStreamId = id;
    	}
    	return id;
    }
    
    private int playSoundInternal(int soundIdx, float volumeFactor) {
    	int id = -1;
    	if (soundIdx >= 0 && soundIdx < loadIds.length) {
    		float streamVolumeCurrent = mgr.getStreamVolume(streamType);
            float streamVolumeMax = mgr.getStreamMaxVolume(streamType);
            float volume = (streamVolumeCurrent * volumeFactor) / streamVolumeMax;
            	     
            id = soundPool.play(loadIds[soundIdx], volume,volume, 1, 0, 1f);
            playIds[soundIdx] = id;
            lastStreamId = id;
    	}
    	return id;
    }
    
    public void stopSounds(int[] soundTypes) {
    	// Treats every integer from the latest stream id down to 0 as a possible stream; ids with
    	// no recorded row get type -1 and are stopped unless -1 is listed.
    	for (int i = lastStreamId; i >= 0; i--) {
    		if (!contains(soundTypes, getTypeForStreamId(i))) {
    			soundPool.stop(i);
    		}
    	}
    }   
    
    public void stopAllSounds() {
    	for (int i = lastStreamId; i >= 0; i--) {
    		soundPool.stop(i);
    	}
    }

	private boolean contains(int[] soundTypes, int type) {
		for (int i = 0; i < soundTypes.length; i++) {
			if (soundTypes[i] == type) {
				return true;
			}
		}
		return false;
	}

	private int getTypeForStreamId(int streamId) {
		for (int i = 0; i < playIds.length; i++) {
			if (playIds[i] == streamId) {
				// The type is read from the row that last played this stream id.
				return sounds[i][1];
			}
		}
		return -1;
	}

	public void stop() {
		if (soundPool != null) {
			soundPool.release();
		}		
	}	
}
