/*
 * Logs, under an empty tag, whether Engine.hasInternet reports a connection each time the receiver
 * fires; nothing else uses the result.
 */
package com.evdazo.emz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evdazo.emz.manager.Engine;

public class NetStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("", "NetWork Connect State，" + Engine.hasInternet(context));
	}
}
