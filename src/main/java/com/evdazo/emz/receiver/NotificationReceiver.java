/*
 * Opens a detail screen for a NoticeListBean passed as the serializable extra "notice", picking
 * the screen from the notice's integer type. Before that, a customer id of 0 on Constants.user
 * makes Constants.InitValue reload the shared values. Any exception is printed and swallowed, and
 * in that case no screen opens.
 */
package com.evdazo.emz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdazo.emz.Constants;
import com.evdazo.emz.activity.BrowserActivity;
import com.evdazo.emz.activity.CouponDetailAndOrderActivity;
import com.evdazo.emz.activity.GroupBuyDetailActivity;
import com.evdazo.emz.activity.PartnerDetailActivity;
import com.evdazo.emz.modle.NoticeListBean;
import com.evdazo.emz.util.LogUtil;

@Deprecated
public class NotificationReceiver extends BroadcastReceiver {

	private final String TAG = NotificationReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d(TAG, "onReceive");
		if (intent != null) {
			try {

				// A customer id of 0 is taken to mean the user values are not loaded yet.
				if (Constants.user.getCustomerId() == 0) {
					Constants.InitValue(context);
				}

				NoticeListBean notice = (NoticeListBean) intent
						.getSerializableExtra("notice");
				if (notice != null) {
					LogUtil.e(TAG, "notice..............=" + notice.toString());

					// Type 0 needs a non-empty url, and types 1 to 3 need a non-empty relation id.
					// If that value is empty, or the type is any other number, nothing is opened.
					switch (notice.getType()) {
					case 0:
						if (!TextUtils.isEmpty(notice.getRelationurl())) {
							Intent uIntent = new Intent(context,
									BrowserActivity.class);
							uIntent.putExtra("url", notice.getRelationurl());
							// A receiver's Context is not an Activity, so each start needs
							// FLAG_ACTIVITY_NEW_TASK.
							uIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(uIntent);
						}
						break;
					case 1:
						if (!TextUtils.isEmpty(notice.getRelationid())) {
							Intent pIntent = new Intent(context,
									PartnerDetailActivity.class);
							pIntent.putExtra("partnerid", notice.getRelationid());
							pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(pIntent);
						}
						break;
					case 2:
						if (!TextUtils.isEmpty(notice.getRelationid())) {
							Intent cIntent = new Intent(context,
									CouponDetailAndOrderActivity.class);
							// Unlike the other cases, the coupon id is passed as an int. "57"
							// becomes 57, while "abc" throws NumberFormatException, which the
							// catch below swallows.
							cIntent.putExtra("productid_coupon", Integer.parseInt(notice.getRelationid()));
							cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(cIntent);
						}
						break;
					case 3:
						if (!TextUtils.isEmpty(notice.getRelationid())) {
							Intent gIntent = new Intent(context,
									GroupBuyDetailActivity.class);
							gIntent.putExtra("id", notice.getRelationid());
							gIntent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
							context.startActivity(gIntent);
						}
						break;
					default:
						break;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
