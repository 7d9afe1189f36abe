/*
 * Lets a component expose its host Activity and receive activity results forwarded to it.
 */
package com.evdazo.emz.manager;

import android.app.Activity;
import android.content.Intent;

public interface IActivityForwarder {
	public Activity getActivity();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
