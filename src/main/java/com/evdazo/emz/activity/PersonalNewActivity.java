/*
 * Builds the personal profile screen: onCreate reads the customer id and fires four POST requests
 * (customer info, wealth, points, and phone fee/flux), the last two only when Util.isHaiNanMobile
 * is true. Each request has an in-flight flag set when it starts and cleared in onFinish, and a
 * need-load flag cleared only by a successful network result. onNewIntent and the reload
 * broadcasts read these flag pairs to decide whether to request again. Cached responses arrive
 * through onCache and fill the same views without clearing the need-load flags, so a later network
 * success still replaces them. Row clicks open other screens, and the edit and login screens
 * report back through onActivityResult.
 */
package com.evdazo.emz.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.BrandManager;
import com.evdazo.emz.manager.EmzUserManager;
import com.evdazo.emz.manager.MyWealthManager;
import com.evdazo.emz.manager.PhoneFeeAndFluxManager;
import com.evdazo.emz.manager.PointUserManager;
import com.evdazo.emz.modle.EmzUser;
import com.evdazo.emz.modle.MyWealthBean;
import com.evdazo.emz.modle.PointUser;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.CustomRotateAnimation;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.TimeUtil;
import com.evdazo.emz.util.Util;
import com.evdazo.emz.widget.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/***
 * 个人信息
 * 
 * **/
@SuppressLint("SimpleDateFormat")
public class PersonalNewActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = PersonalNewActivity.class.getSimpleName();
	/**
	 * Last user parsed from a network or cached response; stays null until one arrives and is
	 * handed to the edit screen as is.
	 */
	private EmzUser mUserInfo;
	private CircleImageView mImageView_user_photo;
	private TextView mTextView_username;
	private ImageView mImageView_gender;
	private TextView mTextView_rank;
	private TextView mTextView_personal_wealth;
	private TextView mTextView_waiting_pay;
	private TextView mTextView_emz_quan_count;
	private TextView mTextView_point;
	private TextView mTextView_mycomment_count;
	private TextView mMobileFee;
	private TextView mMobileFlux;
	/**
	 * Sum of expired group-purchase and coupon numbers from the last user fill, passed to the
	 * group purchase screen as an extra.
	 */
	private int mExpiredQuanCount;
	private int mEmzQuanCount;
	// 用户信息加载状态
	private boolean mIsLoadingUserInfo = false;
	/**
	 * True until a network user-info success; the reload broadcast sets it back to true so
	 * loadAgain or an immediate reload fetches again.
	 */
	private boolean mNeedLoadUserInfo = true;
	// 财富信息加载状态
	private boolean mIsLoadingWealthInfo = false;
	/**
	 * Same contract as mNeedLoadUserInfo, for the wealth request.
	 */
	private boolean mNeedLoadWealthInfo = true;
	private MyWealthBean myWealth;
	/**
	 * Formatted wealth string from the last fill, forwarded to the edit screen; null until wealth
	 * has been shown.
	 */
	private String wealthNumber;
	private int customerId;
	private PreferencesManager manager;
	/**
	 * Request codes that onActivityResult switches on; the two must differ.
	 */
	private final int REQEUST_CODE_EDIT_DATA = 0;
	private final int REQEUST_CODE_LOGIN = 1;
	/**
	 * True when the stored integral time is at least three days old; sent as "isreadtime" with the
	 * points request and reused on later point reloads.
	 */
	private boolean isNow;
	
	// 积分信息加载状态
	private boolean mIsLoadingPointInfo = false;
	private boolean mNeedLoadPointInfo = true;
	
	// 话费和流量加载状态
	private boolean mIsLoadingFeeInfo = false;
	private boolean mNeedLoadFeeInfo = true;
	
	/**
	 * Action strings for the reload broadcasts; onCreate registers for both and the static helpers
	 * below send them.
	 */
	public static final String BROADCAST_RECEIVER_RELOAD_USER_INFO = "com.evdazo.emz.activity.PersonalNewActivity.reload_user_info";
	public static final String BROADCAST_RECEIVER_RELOAD_WEALTH_INFO = "com.evdazo.emz.activity.PersonalNewActivity.reload_wealth_info";

	/**
	 * The wealth, user-info and point handlers are kept so a new request can cancel the one still
	 * running; each handler nulls its own field in onFinish.
	 */
	private JsonHttpResponseHandler wealthResponseHandler;
	private JsonHttpResponseHandler userInfoResponseHandler;
	private JsonHttpResponseHandler pointResponseHandler;
	
	/**
	 * Sends the reload broadcast; the receiver always marks user info as needed, and with
	 * immediately set to true it fetches at once unless a fetch is already running.
	 */
	public static void reloadUserInfo(Context context, boolean immediately){
		context.sendBroadcast(new Intent(BROADCAST_RECEIVER_RELOAD_USER_INFO).putExtra("immediately", immediately));
	}
	
	/**
	 * Wealth counterpart of reloadUserInfo, handled by the same receiver.
	 */
	public static void reloadWealthInfo(Context context, boolean immediately){
		context.sendBroadcast(new Intent(BROADCAST_RECEIVER_RELOAD_WEALTH_INFO).putExtra("immediately", immediately));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_new);
		super.onCreate(savedInstanceState);
		// The preferences manager must exist before fillData reads the stored integral time, and
		// initWidget must run before initListener, which uses mTextView_personal_wealth.
		manager=new PreferencesManager(this);
		isHaiNanMobileShow();
		initWidget();
		initListener();
		fillData();
		IntentFilter intentFilter = new IntentFilter(BROADCAST_RECEIVER_RELOAD_USER_INFO);
		intentFilter.addAction(BROADCAST_RECEIVER_RELOAD_WEALTH_INFO);
		// Registered here and unregistered in onDestroy, so broadcasts reach this screen only
		// while it exists.
		registerReceiver(mReloadReceiver, intentFilter);
		
	}
	
	/**
	 * Shows or hides the points row and the mobile fee/flux row together, following the same check
	 * that gates the points and fee requests.
	 */
	private void isHaiNanMobileShow(){
		if(Util.isHaiNanMobile(this)){
			findViewById(R.id.ll_point).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_haimobile).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_point).setVisibility(View.GONE);
			findViewById(R.id.ll_haimobile).setVisibility(View.GONE);
		}
	}
	
	private void fillData() {
		// Every request below sends this id, so it must be read before any of them starts.
		customerId = Constants.user.getCustomerId();
		//获取当前时间
		String saveTime=manager.getIntegralTime(TimeUtil.getDateString(new Date(System.currentTimeMillis())));
		getUserInfo();
		getWealthInfo();
		// remainTime parses whatever string comes back; if it cannot be parsed it counts as zero
		// days.
		LogUtil.e(TAG, "SavePointTime="+saveTime);
		// For example, an integral time saved four days ago gives remain 4, so isNow is true; one
		// saved yesterday gives 1, so isNow is false.
		if(remainTime(saveTime)>=3){
			isNow=true;
		}else{
			isNow=false;
		}
		getUserPoint(isNow);
		getFeeGprs();
	}

	private void initWidget() {
		((TextView) findViewById(R.id.tv_title_content)).setText(getString(R.string.person));
		findViewById(R.id.btn_title_back).setVisibility(View.GONE);
		mImageView_user_photo = (CircleImageView) findViewById(R.id.iv_user_photo);
		mTextView_username = (TextView) findViewById(R.id.tv_username);
		mImageView_gender = (ImageView) findViewById(R.id.iv_gender);
		mTextView_rank = (TextView) findViewById(R.id.tv_rank);
		mTextView_personal_wealth = (TextView) findViewById(R.id.tv_personal_wealth);
		mTextView_waiting_pay = (TextView) findViewById(R.id.tv_waiting_pay);
		mTextView_emz_quan_count = (TextView) findViewById(R.id.tv_quan_count);
		mTextView_point = (TextView) findViewById(R.id.tv_point);
		mTextView_mycomment_count = (TextView) findViewById(R.id.tv_mycomment_count);
		mMobileFee = (TextView)findViewById(R.id.tv_mobilefee);
		mMobileFlux = (TextView)findViewById(R.id.tv_mobileflux);
		// createFromAsset throws when the font asset cannot be loaded; catching it leaves the
		// default typeface while the number is still set below.
		try {
			Typeface mFace=Typeface.createFromAsset(getAssets(), "fonts/Lct_7.ttf");
			((TextView) findViewById(R.id.tv_usernum)).setTypeface(mFace);
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_usernum)).setText(Constants.userMobile);
	}

	protected void initListener() {
		findViewById(R.id.rl_my_membership_card).setOnClickListener(this);
		findViewById(R.id.rl_emz_waiting_pay).setOnClickListener(this);
		findViewById(R.id.rl_my_emz_quan).setOnClickListener(this);
		findViewById(R.id.rl_my_favorite).setOnClickListener(this);
		findViewById(R.id.rl_my_comment).setOnClickListener(this);
		mTextView_personal_wealth.setOnClickListener(this);
		findViewById(R.id.btn_title_edit).setOnClickListener(this);
		findViewById(R.id.rl_point_change_detail).setOnClickListener(this);
		findViewById(R.id.rl_already_pay_order).setOnClickListener(this);
	}

	/**
	 * * 获取用户积分信息 
	 * **/
	public void getUserPoint(boolean isNow) {
		// When the check fails, nothing is requested and mIsLoadingPointInfo stays false, so
		// loadAgain calls this again each time and it does nothing.
		if(Util.isHaiNanMobile(this)){
			mIsLoadingPointInfo = true;
			Bundle bundle = new Bundle();
			bundle.putString("msisdn", Constants.userMobile);
			bundle.putString("imei", Constants.imei);
			bundle.putString("version", versionName);
			bundle.putString("source", "3");
			bundle.putString("customerid", String.valueOf(customerId));
			bundle.putBoolean("isreadtime", isNow);
			// Cancels a points request still in progress so only the newest handler updates the
			// view.
			if (pointResponseHandler != null) {
				pointResponseHandler.cancel();
			}
			pointResponseHandler = new JsonHttpResponseHandler() {
				
	
				@Override
				public void onSuccess(JSONObject response) {
					LogUtil.e(TAG, "success Point:" + response);
					PointUserManager.Result result = new PointUserManager().parseJSON(response);
					if (result != null ) {
						if(result.isSucceed()){
							// Only a parsed, succeeded network result stops loadAgain from
							// requesting points again; a failure or null result leaves the flag
							// true.
							mNeedLoadPointInfo = false;
							PointUser pointUser=result.getPointUser();
							mTextView_point.setVisibility(View.VISIBLE);
							fillPointShow(pointUser);
						}
					}
					super.onSuccess(response);
				}
				
				@Override
				public void onFinish() {
					LogUtil.e(TAG, "finish");
					// Clearing the field lets the next call skip cancel for a request that has
					// already ended.
					pointResponseHandler = null;
					mIsLoadingPointInfo = false;
					super.onFinish();
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					LogUtil.e(TAG, "error:" + content);
					super.onFailure(error, content);
				}
				
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					try {
						LogUtil.e(TAG, new ResponseStatus(errorResponse).getNotice());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					super.onFailure(e, errorResponse);
				}
				
				@Override
				public void onCache(String content) {
					if(!TextUtils.isEmpty(content)){
						try {
							PointUserManager.Result result = new PointUserManager().parseJSON(new JSONObject(content));
							if (result != null && result.isSucceed()) {
								mTextView_point.setVisibility(View.VISIBLE);
								fillPointShow(result.getPointUser());
							} else {
								LogUtil.e(TAG, "getCache Failure");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					super.onCache(content);
				}
			};
			ResponseClient.post("getintegral", bundle, true, pointResponseHandler);
		}
		
	}
	
	
	/**
	 * Stores the integral time the server returned, so the next fillData measures the days from
	 * that time; an empty point value is shown as an empty string.
	 */
	protected void fillPointShow(PointUser pointUser){
		if(pointUser!=null){
			String pointText = !TextUtils.isEmpty(pointUser.getPoint())? pointUser.getPoint() : "";
			Date pointTime=pointUser.getIntegralTime();
			String time=TimeUtil.getDateString(pointTime);
			LogUtil.d(TAG, "GetPointTime:"+time);
			manager.saveIntegralTime(time);
			mTextView_point.setText(getString(R.string.user_point, pointText));
		}
	}
	
	/**
	 * 计算距目标时间已过去的天数
	 * @param dstTime
	 * 目标时间字符串
	 */
	public static long remainTime(String dstTime){
		Date curDate = null;
		 Date dstDate = null;
		curDate = new Date(System.currentTimeMillis());
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			dstDate = format.parse(dstTime);
		} catch (ParseException e1) {
			dstDate = new Date();
			e1.printStackTrace();
		}
		// Integer division truncates: 2 days 23 hours gives 2. A dstTime in the future gives zero
		// or a negative count. 86,400,000 fits in an int, so the divisor does not overflow.
		long remain = (curDate.getTime()-dstDate.getTime())/(1000*60*60*24);
		LogUtil.e("remain time:" + remain);
		return remain;
	}
	
	//获取话费和流量信息
	private void getFeeGprs(){
		if(Util.isHaiNanMobile(this)){
			mIsLoadingFeeInfo = true;
			Bundle bundle = new Bundle();
			bundle.putString("imei", Constants.imei);
			bundle.putString("msisdn", Constants.userMobile);
			bundle.putString("version", versionName);
			bundle.putString("source", "3");
			bundle.putString("customerid", String.valueOf(customerId));
			bundle.putString("feegprs", "feegprs");
			ResponseClient.post("getfeegprs", bundle,true,  new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					LogUtil.d(TAG, "onSuccessFee:" + response);
					PhoneFeeAndFluxManager.Result result = new PhoneFeeAndFluxManager().parserJson(response);
					// A null parse shows a toast, while a parsed but unsuccessful result shows the
					// server notice; only success clears the need-load flag.
					if(result == null ){
						showToast("获取话费和流量信息失败");
					} else {
						if(result.isSucceed()){
							mNeedLoadFeeInfo = false;
							mMobileFee.setVisibility(View.VISIBLE);
							mMobileFlux.setVisibility(View.VISIBLE);
							fillPhoneInfoData(result);
						} else {
							showMsg(result.getNotice());
						}
					}
					super.onSuccess(response);
				}
				
				@Override
				public void onFinish() {
					mIsLoadingFeeInfo = false;
					super.onFinish();
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					LogUtil.d(TAG, "Failed:" + content);
					super.onFailure(error, content);
				}	
				
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					LogUtil.d(TAG, "Error:" + errorResponse);
					super.onFailure(e, errorResponse);
				}
				
				@Override
				public void onCache(String content) {
					super.onCache(content);
					if (!TextUtils.isEmpty(content)) {
						try {
							PhoneFeeAndFluxManager.Result result = new PhoneFeeAndFluxManager().parserJson(new JSONObject(content));
							if(result == null ){
								showToast("获取话费和流量信息失败");
							} else {
								if(result.isSucceed()){
									mMobileFee.setVisibility(View.VISIBLE);
									mMobileFlux.setVisibility(View.VISIBLE);
									fillPhoneInfoData(result);
								} else {
									LogUtil.d(TAG, "cache:" + result.getNotice());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	/**
	 * An empty fee counts as "0". A negative fee is shown with the owe text and its absolute
	 * value, zero with the plain price format, and a positive fee with the two-decimal format; for
	 * example -12.5 shows as owing 12.5 in the two-decimal form.
	 */
	private void fillPhoneInfoData(PhoneFeeAndFluxManager.Result result){
		String fee;
		if(!TextUtils.isEmpty(result.getmFeeValue())){
			fee = result.getmFeeValue();
		} else fee = "0";
		// Double.parseDouble throws NumberFormatException for text that is not a number; in the
		// onCache path that is caught, in onSuccess it is not.
		double mFee = Double.parseDouble(fee);
		String flux = result.getmGprsValue();
		if(mFee < 0){
			mMobileFee.setText(getString(R.string.person_emz_mobile_owe, PriceUtil.getPriceStringWithTwo(Math.abs(mFee))));
		} else if(mFee == 0){
			mMobileFee.setText(getString(R.string.person_emz_mobile_remain_fee, PriceUtil.getPriceString(mFee)));
		} else{
			mMobileFee.setText(getString(R.string.person_emz_mobile_remain_fee, PriceUtil.getPriceStringWithTwo(mFee)));
		}
		mMobileFlux.setText(PriceUtil.getFluxValue(this, flux));
	}

	@Deprecated
	private void getBrands(){
		if(Util.isHaiNanMobile(this)){
			Bundle bundle = new Bundle();
			bundle.putString("imei", Constants.imei);
			bundle.putString("msisdn", Constants.userMobile);
			bundle.putString("version", versionName);
			bundle.putString("source", "3");
			bundle.putString("customerid", String.valueOf(customerId));
			bundle.putString("brands", "brands");
			ResponseClient.post("getpointuserinfo", bundle, true,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					LogUtil.d(TAG, "brands:" + response);
					BrandManager.Result result = new BrandManager().parseJson(response);
					if(result != null){
						String brandsName = result.getBrandName();
						if(!TextUtils.isEmpty(brandsName)){
							LogUtil.d(TAG, "brands:" + result.getNotice());
						}
					}
				}
				
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					LogUtil.d(TAG, "brands-failed:" + errorResponse);
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LogUtil.d(TAG, "brands-error:" + content);
				}
			});
		}
	}

	private void getUserInfo() {
		// Set before the request so loadAgain and the receiver do not start a second fetch;
		// onFinish clears it.
		mIsLoadingUserInfo = true;
		Bundle bundle = new Bundle();
		bundle.putString("customerid", String.valueOf(customerId));
		bundle.putString("userinfo", "userinfo");
		// Cancels a running user-info request so a late response cannot overwrite the newer one.
		if (userInfoResponseHandler != null) {
			userInfoResponseHandler.cancel();
		}
		userInfoResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.d("MyUserInfo:" + response);
				super.onSuccess(response);
				EmzUserManager.Result result = new EmzUserManager().parseJSON(response);
				if (result == null) {
					showToast("获取我的信息失败");
				} else if (result.isSucceed()) {
					// A succeeded result with no user is only logged, so mNeedLoadUserInfo stays
					// true and the fetch is retried on the next loadAgain.
					mUserInfo = result.getUser();
					if (mUserInfo != null) {
						mNeedLoadUserInfo = false;
						// The user is saved to preferences before Constants.InitValue is called
						// with this activity, and only then are the views filled.
						manager.setEmzUser(mUserInfo);
						Constants.InitValue(PersonalNewActivity.this);
						fillUserDataToShow(mUserInfo);
					} else {
						LogUtil.d(TAG, "mUserInfo = null");
					}
				} else {
					showMsg(result.getNotice());
				}
			}

			@Override
			public void onCache(String content) {
				LogUtil.d("onCache:", content);
				try {
					if (!TextUtils.isEmpty(content)) {
						// Cached user data is also saved to preferences, but the need-load flag is
						// kept so the network result can still replace it.
						EmzUserManager.Result result = new EmzUserManager().parseJSON(new JSONObject(content));
						if (result != null ) {
							if(result.isSucceed()){
								mUserInfo = result.getUser();
								if(mUserInfo != null ){
									manager.setEmzUser(mUserInfo);
									Constants.InitValue(PersonalNewActivity.this);
									fillUserDataToShow(mUserInfo);
								} else {
									LogUtil.d(TAG, "mUserInfo = null");
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				super.onCache(content);
			}
			
			@Override
			public void onFinish() {
				mIsLoadingUserInfo = false;
				userInfoResponseHandler = null;
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				LogUtil.w("failure", errorResponse.toString());
				super.onFailure(e, errorResponse);
				try {
					// ResponseStatus construction or getNotice may throw on an unexpected body;
					// the catch keeps that from escaping the callback.
					showMsg(new ResponseStatus(errorResponse).getNotice());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		};
		ResponseClient.post("getcustomerinfo", bundle, true, userInfoResponseHandler);
	}

	private void getWealthInfo() {
		// Same in-flight and cancel pattern as getUserInfo, for wealth.
		mIsLoadingWealthInfo = true;
		Bundle bundle = new Bundle();
		bundle.putString("customerid", String.valueOf(customerId));
		bundle.putString("userwealth", "userwealth");
		if (wealthResponseHandler != null) {
			wealthResponseHandler.cancel(); // 取消之前的请求
		}
		wealthResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.d("MyWealthInfo:" + response);
				super.onSuccess(response);
				MyWealthManager.Result result = new MyWealthManager().parseJson(response);
				if (result == null) {
					showToast("获取我的财富失败");
				} else if (result.isSucceed()) {
					// Only a network success clears the need flag; a cached success further down
					// fills the view but leaves the flag set.
					mNeedLoadWealthInfo = false;
					myWealth = result.getWealthInfo();
					// 显示内容
					mTextView_personal_wealth.setVisibility(View.VISIBLE);
					fillWealthDataToShow(myWealth);
				} else {
					showMsg(result.getNotice());
				}
			}

			@Override
			public void onCache(String content) {
				LogUtil.d("cache", content);
				try {
					if (!TextUtils.isEmpty(content)) {
						MyWealthManager.Result result = new MyWealthManager().parseJson(new JSONObject(content));
						if (result != null) {
							if(result.isSucceed()){
								mTextView_personal_wealth.setVisibility(View.VISIBLE);
								myWealth = result.getWealthInfo();
								fillWealthDataToShow(myWealth);
							}
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				super.onCache(content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				mIsLoadingWealthInfo = false;
				wealthResponseHandler = null;
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				LogUtil.w("failure", errorResponse.toString());
				super.onFailure(e, errorResponse);
				try {
					showMsg(new ResponseStatus(errorResponse).getNotice());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The plain-content failure shows a toast here, unlike getUserInfo, whose matching
				// callback only defers to the superclass.
				showToast("刷新我的信息失败");
			}
		};
		ResponseClient.post("getcustomerwealth", bundle, true, wealthResponseHandler);
	}

	/**
	 * Uses the default icon URL when the user has none. A failed load shows the built-in default
	 * photo, and a completed load sets the bitmap directly on the circle view.
	 */
	protected void fillUserDataToShow(EmzUser mUserInfo) {
		String mImageUrl;
		if (TextUtils.isEmpty(mUserInfo.getIconUrl()))
			mImageUrl = mUserInfo.getDefaultIconUrl();
		else
			mImageUrl = mUserInfo.getIconUrl();
		ImageLoader.getInstance().loadImage(mImageUrl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				mImageView_user_photo.setImageResource(R.drawable.icon_default_user_photo);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mImageView_user_photo.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		mTextView_username.setText(mUserInfo.getScreenName());
		if (mUserInfo.isMale())
			mImageView_gender.setImageResource(R.drawable.ic_male);
		else
			mImageView_gender.setImageResource(R.drawable.ic_female);

		// getRankString also sets the rank icon on mTextView_rank as a side effect, so that view
		// must already be bound.
		mTextView_rank.setText(getRankString(mUserInfo.getCustomerLevel()));

		int tuangouCount = mUserInfo.getGroupPurchaseNumber();
		int couponCount = mUserInfo.getCouponNumber();
		// The badge shows group purchases plus coupons, and is hidden when the sum is zero or
		// less.
		mEmzQuanCount = tuangouCount + couponCount;

		if (mEmzQuanCount > 0) {
			mTextView_emz_quan_count.setVisibility(View.VISIBLE);
			mTextView_emz_quan_count.setText(String.valueOf(mEmzQuanCount));
		} else {
			mTextView_emz_quan_count.setVisibility(View.GONE);
		}
		mExpiredQuanCount = mUserInfo.getGroupExpiredNum() + mUserInfo.getCouponExpiredNum();

		int commentCount = mUserInfo.getCommentNumber();
		if (commentCount > 0){
			mTextView_mycomment_count.setVisibility(View.VISIBLE);
			// Counts up to 99 are shown as digits; 100 or more show the over-hundred string, so 99
			// gives "99" and 120 gives that string.
			mTextView_mycomment_count.setText(commentCount < 100 ? String.valueOf(commentCount) : getString(R.string.my_comment_over_hundred));
		}
		else{
			mTextView_mycomment_count.setVisibility(View.GONE);
		}

		int waiting_pay = mUserInfo.getUnPayNumber();
		if (waiting_pay > 0){
			mTextView_waiting_pay.setVisibility(View.VISIBLE);
			mTextView_waiting_pay.setText(String.valueOf(waiting_pay));
		}
		else{
			mTextView_waiting_pay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A zero total shows the no-wealth text. Any other total shows the wealth label with the
	 * formatted value, which is also kept in wealthNumber for the edit screen.
	 */
	protected void fillWealthDataToShow(MyWealthBean myWealth) {
		if (myWealth != null) {
			float wealth = wealthConvertToMoney(myWealth);
			String weaStr =  PriceUtil.getPriceString(String.valueOf(wealth));
			String wealthText = wealth != 0 ? getString(R.string.wealth) + getString(R.string.wealth_value, weaStr) : getString(R.string.wealth_has_null);
			wealthNumber=weaStr;
			mTextView_personal_wealth.setText(wealthText);
			LogUtil.d(TAG, "weaith:"+weaStr);
		} 
	}
	
	/**
	 * 金、银、铜换算成金额
	 * @param myWealth
	 * @return float
	 */
	public float wealthConvertToMoney(MyWealthBean myWealth) {
		float sum = 0f;
		try {
			int gold = myWealth.getGoldAmount();
			int silver = myWealth.getSilverAmount();
			int copper = myWealth.getCopperAmount();

			sum = 1f * gold + 0.1f * silver + 0.01f * copper;
			LogUtil.d(TAG, "gold=" + gold);
			LogUtil.d(TAG, "silver=" + silver);
			LogUtil.d(TAG, "copper=" + copper);
			LogUtil.d(TAG, "sum=" + sum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

 
	/**
	 * Returns the label for levels 0, 1, 2, 4 and 8. For 1, 2, 4 and 8 it also sets the matching
	 * left icon on mTextView_rank; any other level returns an empty string and leaves the current
	 * icon in place.
	 */
	public String getRankString(int grade) {
		// 会员等级,0不限制状态,1大拇指，2铜拇指，4银拇指，8金拇指
		String gradeStr = "";
		switch (grade) {
		case 0:
			gradeStr = "不限制状态";
			break;
		case 1:
			gradeStr = "大拇指";
			Drawable bigThumbIcon = getResources().getDrawable(R.drawable.ic_level_dama);
			// setCompoundDrawables draws only with bounds already set, so each icon is given its
			// intrinsic minimum size first.
			bigThumbIcon.setBounds(0, 0, bigThumbIcon.getMinimumWidth(), bigThumbIcon.getMinimumHeight());
			mTextView_rank.setCompoundDrawables(bigThumbIcon, null, null, null);
			break;
		case 2:
			gradeStr = "铜拇指";
			Drawable copperIcon = getResources().getDrawable(R.drawable.ic_level_tongdama);
			copperIcon.setBounds(0, 0, copperIcon.getMinimumWidth(), copperIcon.getMinimumHeight());
			mTextView_rank.setCompoundDrawables(copperIcon, null, null, null);
			break;
		case 4:
			gradeStr = "银拇指";
			Drawable silverIcon = getResources().getDrawable(R.drawable.ic_level_yindama);
			silverIcon.setBounds(0, 0, silverIcon.getMinimumWidth(), silverIcon.getMinimumHeight());
			mTextView_rank.setCompoundDrawables(silverIcon, null, null, null);
			break;
		case 8:
			gradeStr = "金拇指";
			Drawable goldIcon = getResources().getDrawable(R.drawable.ic_level_jindama);
			goldIcon.setBounds(0, 0, goldIcon.getMinimumWidth(), goldIcon.getMinimumHeight());
			mTextView_rank.setCompoundDrawables(goldIcon, null, null, null);
			break;
		}
		return gradeStr;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_title_edit: {
			Intent updateIntent = new Intent(PersonalNewActivity.this, UpdateMyInfoActivity.class);
			// Both extras may be null if the user or wealth data has not loaded yet.
			updateIntent.putExtra("user_info", mUserInfo);
			updateIntent.putExtra("user_wealth", wealthNumber);
			startActivityForResult(updateIntent, REQEUST_CODE_EDIT_DATA);
			break;
		}
			
		case R.id.rl_my_membership_card:
			start2Activity(PersonalNewActivity.this, MembershipCardActivity.class);
			break;

		case R.id.rl_emz_waiting_pay: // 团购未支付
			start2Activity(PersonalNewActivity.this, MyGroupBuyUnPayHomeActivity.class);
			break;

		case R.id.rl_my_emz_quan: { // 我的团购
			Intent gIntent = new Intent(this, MyGroupPurchaseHomeActivity.class);
			// Passes the expired count computed in fillUserDataToShow, which is 0 until user data
			// has been filled.
			gIntent.putExtra("expired_emz_quan", mExpiredQuanCount);
			startActivity(gIntent);
			break;
		}
		case R.id.rl_my_favorite: //我的收藏
			start2Activity(PersonalNewActivity.this, MyFavoritiesHomeActivity.class);
			break;

		case R.id.rl_my_comment: // 我的点评
			start2Activity(PersonalNewActivity.this, MyCommentListActivity.class);
			break;

		case R.id.tv_personal_wealth: // 我的财富
			Intent intent=new Intent(PersonalNewActivity.this, MyWealthDetailHomeActivity.class);
			startActivity(intent);
			break;
			
		case R.id.iv_refresh_point:// 刷新积分按钮
			getUserPoint(true);
			break;
		case R.id.rl_point_change_detail:// 积分明细
			start2Activity(PersonalNewActivity.this, PointChangeDetailActivity.class);
			break;
		case R.id.rl_already_pay_order://已支付订单
			start2Activity(PersonalNewActivity.this, MyAlreadyPayOrderHomeActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super.onActivityResult is called only on that
		// path.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQEUST_CODE_EDIT_DATA: // 编辑个人信息
				// After an edit, a logged-in user is reloaded. Otherwise the login screen is
				// opened with REQEUST_CODE_LOGIN, so its result comes back to the case below.
				if(hasLogin()){
					getUserInfo();
					break;
				}
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, REQEUST_CODE_LOGIN);
				break;
			case REQEUST_CODE_LOGIN: // 登录请求
				// Assumes the hosting parent is a FrameActivity. It drops the personal tab's
				// content, then reopens that tab if logged in or switches to home if not.
				FrameActivity frameActivity = (FrameActivity) getParent();
				frameActivity.destoryTabContent(FrameActivity.TAB_PERSONAL);
				if(hasLogin()){
					LogUtil.d(TAG, "hasLogin");
					frameActivity.onTabChanged(FrameActivity.TAB_PERSONAL);
				} else{
					LogUtil.d(TAG, "not hasLogin");
					frameActivity.onTabChanged(FrameActivity.TAB_HOME);
				}
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.d(TAG, "onNewIntent");
		// Visibility is checked again so the point and fee rows follow the current state before
		// any reload.
		isHaiNanMobileShow();
		CustomRotateAnimation animation = new CustomRotateAnimation();
		animation.setFillAfter(true);
		mImageView_user_photo.startAnimation(animation);
		// Retries only the data still marked as needed, after the photo starts its rotate
		// animation.
		loadAgain();
	}

	/**
	 * Each block requests again only when its need flag is still set and no request of that kind
	 * is running, so successful loads are not repeated and running ones are not doubled.
	 */
	private void loadAgain() {
		if (mNeedLoadUserInfo && !mIsLoadingUserInfo) {
			LogUtil.d(TAG, "load userinfo again");
			getUserInfo();
		}
		if (mNeedLoadWealthInfo && !mIsLoadingWealthInfo) {
			LogUtil.d(TAG, "load wealthinfo again");
			getWealthInfo();
		}
		if (mNeedLoadPointInfo && !mIsLoadingPointInfo) {
			LogUtil.d(TAG, "load pointinfo again");
			getUserPoint(isNow);
		}
		if(mNeedLoadFeeInfo && !mIsLoadingFeeInfo){
			LogUtil.d(TAG, "load feeinfo again");
			getFeeGprs();
		}
	}

	private BroadcastReceiver mReloadReceiver = new BroadcastReceiver (){
		@Override
		public void onReceive(Context context, Intent intent) {
			// A user-info reload always marks the data as needed. With immediately set, it fetches
			// now and also refreshes points unless a points request is running, whatever
			// mNeedLoadPointInfo holds.
			if (BROADCAST_RECEIVER_RELOAD_USER_INFO.equals(intent.getAction()) ){
				mNeedLoadUserInfo = true;
				if(intent.getBooleanExtra("immediately", false) && !mIsLoadingUserInfo){
					getUserInfo();
					if(!mIsLoadingPointInfo){
						LogUtil.d(TAG, "reload pointinfo again");
						getUserPoint(isNow);
					}
				}
			} else if (BROADCAST_RECEIVER_RELOAD_WEALTH_INFO.equals(intent.getAction())){
				// Without the immediately extra, only the flag changes, and the fetch waits for
				// the next onNewIntent through loadAgain.
				mNeedLoadWealthInfo = true;
				if(intent.getBooleanExtra("immediately", false) && !mIsLoadingWealthInfo){
					getWealthInfo();
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		if(mReloadReceiver != null){
			// Pairs with the registerReceiver in onCreate, before the base class tears down.
			unregisterReceiver(mReloadReceiver);
		}
		super.onDestroy();
	}

}
