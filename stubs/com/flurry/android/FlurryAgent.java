/*
 * Stand-in for Flurry Analytics' com.flurry.android.FlurryAgent, which no registry serves. It holds
 * only the two calls the app makes and does nothing, so the activities run without analytics.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
