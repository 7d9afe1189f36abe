// Stand-in for the old Sina weibo SDK (com.weibo.sdk.android): an error answer of the weibo server.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
