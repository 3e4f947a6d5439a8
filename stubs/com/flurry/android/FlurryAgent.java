/*
 * Stand-in for the Flurry analytics service's client (com.flurry.android.FlurryAgent), which can't
 * be had here: it sends nothing and only logs the events the game reports.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		Log.i("FlurryAgent", eventId + " " + parameters);
	}
}
