/*
 * Receives a broadcast and only writes an info log entry; it starts no work and changes no state.
 */
package com.evdazo.emz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("com.evdazo.emz", "Power ReStart");
	}
}
