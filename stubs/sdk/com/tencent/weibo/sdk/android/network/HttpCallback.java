// Stand-in for the Tencent weibo SDK (com.tencent.weibo.sdk.android.network): receiver of an API answer.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	void onResult(Object object);
}
