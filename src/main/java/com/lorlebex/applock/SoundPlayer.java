/*
 * Plays short sounds by resource ID unless PREF_DISABLESOUND was set when the player was built.
 * Each play releases the previous MediaPlayer and creates a new one for the requested sound.
 */
package com.lorlebex.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

public final class SoundPlayer {
	
	private Context context;
	private MediaPlayer mMediaPlayer;
	private boolean soundDisabled = false;
	
	public SoundPlayer(Context ctx) {
		mMediaPlayer = new MediaPlayer();
		context = ctx;
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The setting is read once here, so a later change only affects players built afterwards.
		soundDisabled = pref.getBoolean("PREF_DISABLESOUND", false);
	}
	
	public final void play(int soundId) {
		if (!soundDisabled) {
			// The old player is stopped and released before create, so only one player holds
			// resources at a time.
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) 
					mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			
			mMediaPlayer = MediaPlayer.create(context, soundId);
			mMediaPlayer.start();
		}		
	}

}
