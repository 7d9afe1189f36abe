/*
 * Shows the exit prompt: confirming finishes the owning activity, cancelling just closes the
 * dialog, and a grid of shortcuts opens list screens and then closes it. After the layout is set,
 * an ad request is posted to run later. A cached or fresh response is parsed, the first ad is kept
 * in mAdBean and its text is shown. Tapping that text opens a target chosen by the ad's link type
 * and closes the dialog; it does nothing while no ad has arrived.
 */
package com.evdazo.emz.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.activity.CouponListActivity;
import com.evdazo.emz.activity.GroupPurchaseListActivity;
import com.evdazo.emz.activity.ListPartnerActivity;
import com.evdazo.emz.activity.RankingHomeActivity;
import com.evdazo.emz.adapter.ExitAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.AdListManager;
import com.evdazo.emz.modle.ADListBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出提示框
 */
public class ExitDialog extends Dialog {

	private Button positiveBtn, negativeBtn;
	private GridView gridView;
	private TextView advertisementText;
	private Activity context;

	/**
	 * Set only by anaylyseAdJSON; stays null until a response with at least one ad is parsed.
	 */
	private ADListBean mAdBean;

	public ExitDialog(Activity context) {
		super(context, R.style.dialog_exit);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOwnerActivity(context);
		setContentView(R.layout.dlg_exit);

		positiveBtn = (Button) findViewById(R.id.dlgexit_positiveBtn);
		negativeBtn = (Button) findViewById(R.id.dlgexit_negativeBtn);
		gridView = (GridView) findViewById(R.id.pic_grid);
		advertisementText = (TextView) findViewById(R.id.advertisement_text);

		// The ad line stays hidden until an ad has been parsed, so a failed or empty response
		// leaves it hidden.
		advertisementText.setVisibility(View.GONE);

		setWidth();

		// Posting puts off the request until after onCreate returns, once the views it updates
		// have been found.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				requestAd();
			}
		});

		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
				dismiss();
			}
		});

		negativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		advertisementText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mAdBean != null) {
					ADListBean bean = mAdBean;
					int linkType = bean.getLinkType();
					LogUtil.e(" ExitDialog linkType=" + linkType);
					// 按广告的链接类型打开网页、商家、券或团购
					switch (linkType) {
					// Type 0 opens the link URL in a browser unless the URL is empty or just "#".
					case 0:
						if (!TextUtils.isEmpty(bean.getLinkUrl())
								&& !"#".equals(bean.getLinkUrl())) {
							ActivityManager.openBrowserOfApp(context,
									bean.getLinkUrl());
						}
						break;
					case 1:
						 ActivityManager.openPartnerDetail(context,
								bean.getRelationid()+"");
						break;
					// Type 2 passes the relation id as a number, 0 when it is empty; a non-numeric
					// id makes Integer.parseInt throw before the dialog is dismissed.
					case 2:
						int relationId = 0;
						if (!TextUtils.isEmpty(bean.getRelationid())) {
							relationId = Integer.parseInt(bean.getRelationid());
						}
				        ActivityManager.openCouponDetail_Group(context, relationId);
						break;
					case 3:
						 ActivityManager.openGroupBydetail(context,
								bean.getRelationid()+"");
					default:
						break;
					}

					// Any other link type opens nothing but still closes the dialog.
					dismiss();
				}
			}
		});

		gridView.setAdapter(new ExitAdapter(context));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Positions 0 to 4 open the partner list with fixed category and subcategory
				// pairs, positions 5 to 7 open the coupon, group-purchase and ranking screens, and
				// any other position only closes the dialog.
				switch (position) {
				case 0:
					openListPartner(context, 1, 0, null, null);
					break;
				case 1:
					openListPartner(context, 0, 33, null, null);
					break;
				case 2:
					openListPartner(context, 0, 31, null, null);
					break;
				case 3:
					openListPartner(context, 3, 0, null, null);
					break;
				case 4:
					openListPartner(context, 0, 101, null, null);
					break;
				case 5:
					start2Activity(context, CouponListActivity.class);
					break;
				case 6:
					start2Activity(context, GroupPurchaseListActivity.class);
					break;
				case 7:
					start2Activity(context, RankingHomeActivity.class);
					break;
				}
				dismiss();
			}
		});
	}

	/**
	 * Sets the content layout to 90% of the screen width, truncated: 1080 pixels gives 972.
	 */
	private void setWidth() {
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout layout = (LinearLayout) findViewById(R.id.content_layout);
		layout.getLayoutParams().width = (int) (width * 0.9);
	}

	/**
	 * 发送请求：获取广告列表
	 */
	public void requestAd() {
		JSONObject mRequest = new JSONObject();
		try {
			// A JSONException here is only printed, and the request is still sent with whatever
			// fields were added.
			mRequest.put("imei", Constants.imei);
			mRequest.put("msisdn", Constants.userMobile);
			mRequest.put("adarea", "101");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ResponseClient.post("getnewadlist", mRequest, true,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						LogUtil.d("ExitDialog", "onSuccess:" + response);
						super.onSuccess(response);
						anaylyseAdJSON(response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						LogUtil.d("ExitDialog",
								"onFailure" + errorResponse.toString());
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onStart() {
						LogUtil.d("ExitDialog", "onStart");
						super.onStart();
					}

					@Override
					public void onFinish() {
						LogUtil.d("ExitDialog", "onFinish");
						super.onFinish();
					}

					// Cached content, when present, is parsed the same way as a live response, so
					// the ad can show before the network reply or without it; text that fails to
					// parse is only printed.
					public void onCache(String content) {
						super.onCache(content);
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject jObj = new JSONObject(content);
								anaylyseAdJSON(jObj);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * 解析请求的广告列表
	 * 
	 * @param jObj
	 */
	private void anaylyseAdJSON(JSONObject jObj) {
		// Leaves the dialog unchanged when parsing returns null, reports failure or yields no ads;
		// otherwise only the first ad is used.
		final AdListManager manager = new AdListManager();
		AdListManager.Result result = manager.parseJson(jObj);
		if (result != null) {
			if (result.isSucceed() && result.getAdList().size() > 0) {
				mAdBean = result.getAdList().get(0);
				advertisementText.setText(mAdBean.getText());
				advertisementText.setVisibility(View.VISIBLE);
			}
		}
	}

	public void start2Activity(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}
	
	/** 打开券种列表 */
	public static void openListPartner(Activity context, int type, int subType,
			String bigzonecode, String districtcode) {
		Intent intent = new Intent();
		intent.setClass(context, ListPartnerActivity.class);
		Bundle b = new Bundle();
		b.putInt("category", type);
		b.putInt("subCategory", subType);
		b.putString("bigZoneCode", bigzonecode);
		b.putString("districtCode", districtcode);
		intent.putExtras(b);
		context.startActivity(intent);
	}
}
