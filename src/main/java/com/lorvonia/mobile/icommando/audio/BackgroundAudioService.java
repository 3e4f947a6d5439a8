/*
 * Runs a bound Android service that plays one looping music track through a single MediaPlayer,
 * and clients use the binder to pause, stop, resume or switch tracks. Binding creates a player for
 * the navigation music without starting it. resume then starts a new track, restarts the current
 * one, or creates a player if none exists. A static state value records stopped, paused or playing
 * between calls, and a lock guards player creation. When resume or a track switch fails, the
 * player is released and rebuilt once; onDestroy stops and releases it.
 */
package com.lorvonia.mobile.icommando.audio;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.support.Logger;

import java.io.FileDescriptor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BackgroundAudioService extends Service {
	public static final int STOPPED_STATE = 1;
	public static final int PAUSED_STATE = 2;
	public static final int PLAYING_STATE = 3;
	/**
	 * Static, so every instance of the service shares it; pause and resume decide what to do from
	 * it.
	 */
	private static int currentState;
	public static final String AUDIO_RESOURCE_NAME = "resource_name";
	public static final int MISSION_COMPLETED_RES_ID = R.raw.missioncompleted;
	public static final int MISSION_FAILED_RES_ID = R.raw.missionfailed;
	public static final int NAVIGATION_MUSIC_RES_ID = R.raw.navigationmusic;
	public static final int MISSION_BRIEFING_MUSIC_RES_ID = R.raw.navigationlevelmusic;
	private MediaPlayer mediaPlayer;
	/**
	 * Set to 0 by releaseMP, and mediaPlayer is null then, so the next resume takes the creation
	 * branch.
	 */
	private int currentResource;
	/**
	 * Guards the null check and the creation in onBind and in resume's creation branch, so two
	 * callers cannot each build a player.
	 */
	private Lock mpLock = new ReentrantLock();
	
	public int streamType = AudioManager.STREAM_MUSIC;
	private final IBinder binder = new MyBinder();
	public class MyBinder extends Binder {
		public BackgroundAudioService getService() {
			return BackgroundAudioService.this;
		}
	}
	
	/**
	 * Does nothing unless the recorded state is playing, so a player that onBind created and left
	 * paused stays as it is.
	 */
	public void pause() {
		if (mediaPlayer != null && currentState == PLAYING_STATE) {
			mediaPlayer.pause();
			currentState = PAUSED_STATE;
		}
	}
	
	/**
	 * Checks the player itself rather than currentState, and records STOPPED so that resume calls
	 * prepare before it starts again.
	 */
	public void stop() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			currentState = STOPPED_STATE;
		}
	}	
	
	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}
	
	/**
	 * There are three cases: a different id switches track, the same id restarts a player that is
	 * not playing, and no player creates one. Any Throwable falls through to a single rebuild
	 * attempt.
	 */
	public void resume(int aMusicResourceId) {
		try {
			if (mediaPlayer != null ) {
				if (currentResource != aMusicResourceId) {
					startTrack(aMusicResourceId);
					currentResource = aMusicResourceId;
				} else if (!mediaPlayer.isPlaying()) {
					if (currentState == STOPPED_STATE) {
						// A stopped MediaPlayer has to be prepared again before start will work.
						mediaPlayer.prepare();
						startMP();
					} else {
						startMP();
					}
				} 				
			} else {
				try {
					mpLock.lock();
					if (mediaPlayer == null) {
						createAndStartMP(aMusicResourceId);
					}
				} finally {
					mpLock.unlock();
				}
			}
			
		} catch (Throwable t) {
			// Recreate the player from scratch and try once more
			try {
				// releaseMP clears mediaPlayer and currentResource, so createAndStartMP builds a
				// fresh player for the requested id.
				releaseMP();
				createAndStartMP(aMusicResourceId);
			} catch (Throwable t2) {
				Log.e(Logger.AUDIO, "Error playing with media player ", t2);
				releaseMP();
			}
		}
	}	

	private void releaseMP() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		} catch (Exception e) {
			Log.e(Logger.AUDIO, "Error releasing media player ", e);
		} finally {
			// Runs in finally, so the fields are cleared even if release throws and later calls
			// can create a new player.
			mediaPlayer = null;
			currentResource = 0;
		}
	}

	private void createAndStartMP(int aMusicResourceId) {
		createMP(aMusicResourceId);
		startMP();
	}

	private void startMP() {
		// Every start sets looping, so background music repeats until it is paused or stopped.
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
		currentState = PLAYING_STATE;	
	}

	/**
	 * reset puts the player back to idle so a new data source can be set. Playback then starts
	 * asynchronously in onPrepared, and only there does the state become PLAYING.
	 */
	public void startTrack(int aMusicResourceId) {
		mediaPlayer.reset();
		currentResource = aMusicResourceId;
		try {
			AssetFileDescriptor afd = getResources().openRawResourceFd(aMusicResourceId);
			long fileLength = afd.getLength();
			long startOffset = afd.getStartOffset();
			FileDescriptor fd = afd.getFileDescriptor();
			mediaPlayer.setDataSource(fd, startOffset, fileLength); 
			afd.close();
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					startMP();					
				}
			});
		}catch (Throwable t) {
			Log.e(Logger.AUDIO, "The message of the error is: " + t.getMessage(), t);
			try {
				releaseMP();
				createAndStartMP(aMusicResourceId);
			} catch (Throwable t2) {
				Log.e(Logger.AUDIO, "Error playing with media player ", t2);
				releaseMP();
			}
		}	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
		releaseMP();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Leaves a prepared player in the paused state, so the first resume with the navigation id
		// only needs to start it.
		try {
			mpLock.lock();
			if (mediaPlayer == null) {
				createMP(NAVIGATION_MUSIC_RES_ID);
			}
		} finally {
			mpLock.unlock();
		}
		return binder;
	}

	private void createMP(int resourceID) {
		// MediaPlayer.create returns a player that is already prepared, so startMP can start it
		// directly.
		mediaPlayer = MediaPlayer.create(this, resourceID);
		currentResource = resourceID;
		mediaPlayer.setAudioStreamType(streamType);
		// Recorded as paused, not stopped, so resume skips prepare for a freshly created player.
		currentState = PAUSED_STATE;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		super.onUnbind(intent);
		// The service stops itself as soon as a client unbinds; returning true asks for onRebind
		// on a later bind.
		stopSelf();
		return true;
	}	
}
