/*
 * Navigation contract for a host that supplies a Context, handles home and back, and starts
 * activities by class, optionally with a request code, or for an IActivityForwarder.
 */
package com.evdazo.emz.manager;

import android.content.Context;
import android.content.Intent;

public interface IActivtyManager {
	public Context getContext();
	public void goHome();
	public void goBack();
	public void startNewActivity(Class<?> clz, Intent intent);
	public void startNewActivity(Class<?> clz, Intent intent, int requestCode);
	public void startTopActivity(Class<?> clz, Intent intent);
	public void startForwardActivity(IActivityForwarder forwarder, Intent intent, int requestCode);
}
