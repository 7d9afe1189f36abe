// Stand-in for the Tencent weibo SDK (com.tencent.weibo.sdk.android.component): the web login screen, which cannot be reached.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class Authorize extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "腾讯微博登录页面无法打开", Toast.LENGTH_SHORT).show();
		finish();
	}
}
