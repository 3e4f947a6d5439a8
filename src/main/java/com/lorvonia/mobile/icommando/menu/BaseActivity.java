package com.lorvonia.mobile.icommando.menu;

import android.app.Activity;

import com.lorvonia.mobile.icommando.ICommandoApplication;

/**
 * Every screen's base. A screen that is left through one of the app's own leave events (1 info,
 * 2 feedback, 3 play, 4 back, 5 send) says so first; a screen left without one, and not finishing,
 * was left with Home, and the menu music pauses until a screen's own resume call brings it back.
 */
public class BaseActivity extends Activity {

	private int lastLeaveEvent;

	private boolean homePressed;

	public void updateLastLeaveEvent(int leaveEvent) {
		lastLeaveEvent = leaveEvent;
	}

	public boolean homePressed() {
		return homePressed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		lastLeaveEvent = 0;
		homePressed = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		homePressed = lastLeaveEvent == 0 && !isFinishing();
		if (homePressed && ICommandoApplication.getBackgroundAudioPlaybackService() != null) {
			ICommandoApplication.getBackgroundAudioPlaybackService().pause();
		}
	}
}
