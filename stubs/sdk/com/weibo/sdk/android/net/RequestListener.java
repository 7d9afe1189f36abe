// Stand-in for the old Sina weibo SDK (com.weibo.sdk.android.net): receiver of an API answer.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
