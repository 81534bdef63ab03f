/*
 * Resolves each background name in the background_options string array to a drawable resource ID
 * and decodes a downsampled preview bitmap for it. getCurrentBackground maps the PREF_BACKGROUND
 * preference, stored as a numeric string, to one of those IDs by index, so the preference and the
 * array order must agree.
 */
package com.lorlebex.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.lorlebex.devicelock.R;

import java.io.IOException;
import java.io.InputStream;

public final class BackgroundManager {
	
	private Context context;
	private int[] backgroundIds;
	Bitmap[] previews;
	
	public BackgroundManager(Context ctx) {
		context = ctx;
		
		String[] backgrounds = context.getResources().getStringArray(R.array.background_options);
		
		backgroundIds = new int[backgrounds.length];
		previews = new Bitmap[backgrounds.length];
		
		for (int i = 0; i < backgrounds.length; i++) {
			try {
				// Names are resolved against this package's drawable resources.
				backgroundIds[i] = context.getResources().getIdentifier(backgrounds[i], "drawable", context.getPackageName());
				previews[i] = decodeSampledBitmap(backgroundIds[i], 100);
			
			} catch (IllegalArgumentException iae) {
				// On this exception the loop moves to the next name, leaving that preview slot
				// null.
				iae.printStackTrace();
			}
		}				
	}
	
    public final Bitmap decodeSampledBitmap(int resId, int reqWidth)
    {
      BitmapFactory.Options bmOptions = new BitmapFactory.Options();
      bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
      // A sample size of 2 decodes at half width and half height, which is a quarter of the
      // pixels, and RGB_565 uses two bytes per pixel.
      bmOptions.inSampleSize = 2;
      bmOptions.inPurgeable = true;
      bmOptions.inInputShareable = true;
      InputStream stream = this.context.getResources().openRawResource(resId);
      Bitmap bitmap = BitmapFactory.decodeStream(stream, null, bmOptions);
      try {
        stream.close();
      } catch (IOException e) {
      }
      return bitmap;
    }
    
    public final int[] getBackgroundIds() {
    	return backgroundIds;
    }
    
    public final int getCurrentBackground() {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The default "0" selects the first background. The parsed index must fall within
		// backgroundIds, or an ArrayIndexOutOfBoundsException is thrown.
		int bgIndex = Integer.parseInt(pref.getString("PREF_BACKGROUND", "0"));
    	return backgroundIds[bgIndex];
    }
}
