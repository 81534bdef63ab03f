/*
 * A receiver for system-dialog broadcasts that SelectUnlockHours registers in onCreate and
 * unregisters in onDestroy, on the context it was made with. register() and unregister() are
 * paired and guarded as in ScreenActionReceiver. It keeps the UnlockHoursCallback it is given;
 * that callback declares nothing, so nothing is handed on when a broadcast arrives.
 */
package com.lorlebex.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class DialogReceiverManager extends BroadcastReceiver {
	private final Context context;
	private UnlockHoursCallback listener;
	private boolean registered = false;

	DialogReceiverManager(Context context) {
		this.context = context;
	}

	final void setListener(UnlockHoursCallback listener) {
		this.listener = listener;
	}

	final void register() {
		if (!registered) {
			registered = true;
			context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	}

	final void unregister() {
		if (registered) {
			registered = false;
			context.unregisterReceiver(this);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
