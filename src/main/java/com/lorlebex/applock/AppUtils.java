/*
 * Collects static helpers shared by the activities. They read the app's version name, load a key
 * from a raw properties resource, update the PIN entry circles and build a feedback email intent
 * with device details. No state is kept beyond the public colors table.
 */
package com.lorlebex.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.widget.ImageView;

import com.lorlebex.devicelock.R;

import java.io.InputStream;
import java.util.Properties;

public final class AppUtils {


	/**
	 * Six colors running from red through orange and yellow to green.
	 */
	public static int[] colors = {
		Color.rgb(226, 32, 32), 
		Color.rgb(234, 71, 27), 
		Color.rgb(244, 124, 1),
		Color.rgb(244, 166, 39), 
		Color.rgb(249, 236, 49),
		Color.rgb(139, 197, 63)
	};
	
	/**
	 * @return application version in string
	 */
	public static String getAppVersion(Context ctx) {
		// This value is returned when the package info lookup throws.
		String result = "0.0.0";
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			result = pInfo.versionName;
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Returns "" when the resource cannot be loaded, or null when it loads but lacks the key,
	 * since Properties.get returns null for a missing key.
	 */
	public static String getAppProperty(Context ctx, int resID, String key) {
		String result = "";
		
		Properties props = loadProperties(ctx, resID);
		if (props != null) 
			result = (String)props.get(key);
		
		return result;
		
	}
	
	private static Properties loadProperties(Context ctx, int resourceId) {
		Properties props = null;
		try {
			InputStream is = ctx.getResources().openRawResource(resourceId);
			props = new Properties();
			props.load(is);
			is.close();
			
		} catch (Exception e) {
			// Any failure while opening or parsing logs the trace and yields null, which
			// getAppProperty treats as no properties.
			e.printStackTrace();
			props = null;
		}
		
		return props;
	}
	
	public static void updatePasswordCircles(int textLength, ImageView[] passwordImages) {
		// All circles are reset to gray first, so shortening the input clears circles that were
		// filled.
		for (int i = 0; i < passwordImages.length; i++) {
			passwordImages[i].setImageResource(R.drawable.password_circle_gray);
		}
		
		// The count is capped at 4, so 6 entered characters fill circles 0 to 3. The array must
		// hold at least as many images as the capped count.
		if (textLength > 4) {
			// at most four circles are filled
			textLength = 4;
		}
		for (int i = 0; i < textLength; i++) {
			passwordImages[i].setImageResource(R.drawable.password_circle);
		}
	}
	
	/**
	 * Build an email intent for feedback
	 * @return generated email intent
	 */
	public static Intent createFeedbackIntent(Context ctx) {
		// ACTION_SEND with text/plain lets the user pick any app that can send plain text.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "AppLock Master feedback");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@feedback.example"});

		intent.putExtra(Intent.EXTRA_TEXT, buildDeviceInfo(ctx));

		return intent;
	}
	
	/**
	 * Build the device info
	 * @return device info in string
	 */
	private static String buildDeviceInfo(Context ctx) {
		// The value stays "n/a" if the version cannot be read.
		String appVersion = "n/a";
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (Exception e1) {
		}

		StringBuilder sb = new StringBuilder();
		// The leading blank lines leave room above the device info for the user's message.
		sb.append("\n\n\nDevice Info: \n");
		sb.append("Model: ").append(Build.MANUFACTURER + "  " + Build.MODEL).append("\n");
		sb.append("SDK Version: ").append ("Android SDK" + Build.VERSION.SDK_INT).append("\n");
		sb.append("App Version: ").append(appVersion);

		return sb.toString();
	}
}
