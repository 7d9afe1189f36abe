/*
 * Runs the payment screen for an order that already exists. It reads the order data from the
 * launching Intent, computes and shows the totals, and starts server requests for pay ways, wealth
 * balance, wallet balance and points. Each paid channel calls tryPay, which posts "payorder" and
 * passes the returned PayBean to a per-channel callback; that callback either opens
 * BrowserActivity for a result or runs the Alipay client task. The fields isWealthPay, mMyWealth
 * and mNowPrice tie the wealth checkbox and the balance request to the amount sent to the server.
 * paySucceed decides whether finish() reports RESULT_OK, and for movie seat orders a countdown can
 * close the screen through a tips dialog.
 */
package com.evdazo.emz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.alipay.v2.AlipayTask;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.AliWebPayManager;
import com.evdazo.emz.manager.MyWealthManager;
import com.evdazo.emz.manager.PointUserManager;
import com.evdazo.emz.modle.MobileWalletBean;
import com.evdazo.emz.modle.PayBean;
import com.evdazo.emz.modle.PayWays;
import com.evdazo.emz.modle.PointUser;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.RemainTimeUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.TimeUtil;
import com.evdazo.emz.util.Util;
import com.evdazo.emz.util.ViewUtil;
import com.evdazo.emz.widget.CustomDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All pay rows, refresh icons and the back button send clicks to this activity's onClick, which
 * dispatches them by view id.
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = OrderPayActivity.class.getSimpleName();

	private final String mHelpUrl = "http://m.shop.example/help.html";

	/**
	 * Only the pay-way request keeps its handler in a field, so a repeat call to getPayWay can
	 * cancel a request still in flight before posting a new one.
	 */
	private JsonHttpResponseHandler mJsonHttpResponseHandler;

	/** 订单id */
	private String mOrderId;
	/** 产品title */
	private String mName;
	/** 产品单价 */
	private double mUnitPrice;
	/** 产品总价 */
	private double mTotalPrice;
	/** 购买的产品数量 */
	private int mQuantity;
	/** 产品单个积分价格 */
	private String mUnitPoint;
	/** 产品总的可以使用的积分 */
	private double mTotalPoint;
	/** 产品总的话费价格 */
	private double mTotalPhoneFee;
	/** 产品话费比总价格多出来的部分 */
	private double mProcedureValue;
	/** 现在的积分 */
	private String nowPoint;
	/** 需要付的价格 */
	private double mNowPrice;
	/** 是否允许手机充值支付 */
	private boolean isAllowPhoneFeePay;
	/** 是否允许手机钱包支付 */
	private boolean isAllowMobileWalletPay;
	/** 是否支持积分支付 */
	private boolean isSupportPoint;
	/** 是否使用储蓄 */
	private boolean isWealthPay;
	/** 单个产品的话费价格 */
	private String phoneFeeUnit;
	/** 第一步中 - 已经产生了订单,是否支付成功 */
	private boolean paySucceed;
	/** 储蓄布局 */
	private View mRemainPayView;
	/** 支付多余或者不足的金额 */
	private TextView mRemainPayTextView;
	/** 显示用户总的储蓄 */
	private TextView mWealthTextView;
	/** 使用储蓄的复选框 */
	private CheckBox mIsSelectWealthCheckBox;
	/** 裕付充值提示 */
	private TextView mHelpText;
	/** 总的话费支付价格 */
	private TextView mToatalPhoneFeeTextView;
	/** 和包 余额 */
	private TextView mTotalMobileWalletPay;
	/** 更新积分的布局动画 */
	private ImageView mUserPointRefeshImageView;
	/** 更新储蓄积分的布局动画 */
	private ImageView mUserWealthRefeshImageView;
	/** 积分显示布局 */
	private TextView mUserPointTextView;
	/** 支付宝支付布局 */
	private View mAliPayClientLayout;
	/** 手机充值布局 */
	private View mPhoneFeePayLayout;
	/** 移动支付布局 */
	private View mMobilePayLayout;
	/** 支付方式对象 */
	private PayWays mPayWays;
	/** 获取支付方式失败后是否已重新请求过 */
	private boolean payWaysRetried;
	/** 电影的支付时间布局 */
	private View remainiTimeLayout;
	/** 电影的座位图信息 */
	private TextView moviesSeatInfo;
	/** 电影的剩余时间显示 */
	private TextView moviesPayRemainTimeText;
	/** 电影的 影片时间 */
	private TextView moviesPlayTime;
	/** 电影布局 */
	private View moviesInfoLayout;
	/** 是否是电影选座 */
	private boolean isMoviesSeat;
	/** 电影选座的支付时间 */
	private String lockTime;
	/** 电影选座的影片时间 */
	private String playTime;
	/** 座位信息 */
	private String seatInfo;
	/** 影厅名称 */
	private String hallName;
	/** 电影支付剩余时间工具类 */
	private RemainTimeUtil remain;
	/** 电影订单是否已经过期 */
	private boolean isOrderExpired;

	/** 支付跳转code */
	private final int REQUEST_CODE_PAY_BY_ALI_BROWSER = 0;
	/** 充值跳转code */
	private final int REQUEST_CODE_PAY_BY_MOBILE_CHARGE = 1;
	/** 移动跳转code */
	private final int REQUEST_CODE_PAY_BY_MOBILE_POCKET = 2;
	/** 和包跳转code */
	private final int REQUEST_CODE_PAY_BY_MOBILE_WALLET = 3;
	/** 影片超时时间 */
	private final int DEAD_TIME = 16;
	/** 自己的储蓄 */
	private double mMyWealth = 0;

	/**
	 * Holds only dialogs built by showTipsDialog; the wealth confirm dialog and the Alipay failure
	 * dialog are local and not tracked here.
	 */
	private android.app.AlertDialog dialog;

	/**
	 * requestWindowFeature must run before setContentView, and the theme is set before it too.
	 * Intent params are read before initShowData because the totals come from them, and both run
	 * before the requests whose callbacks read those totals.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 高版本使用Holo主题
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			this.setTheme(android.R.style.Theme_Holo_Light);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 设置显示布局
		setContentView(R.layout.activity_order_pay_new);
		super.onCreate(savedInstanceState);
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.text_header)).setText(getString(R.string.order_pay_title));
		// 初始化参数
		getIntentParams();
		// 初始化显示数据
		initShowData();
		// 获取支付方式
		getPayWay();
		// 获取个人储蓄积分
		loadWealthInfo();
		// 获取和包余额
		if (isAllowMobileWalletPay) {
			// The wallet balance is only requested when the product allows wallet pay, matching
			// the wallet row that initShowData hides otherwise.
			loadMobileWalletInfo();
		}
		// 获取用户当前积分
		if (isSupportPoint && isLocalHaiNanMobile()) {
			// The same two checks, plus the server pay-way flag, gate the point pay row in
			// showPayWays.
			loadPointInfo();
		}
	}

	/**
	 * 获取传递过来的参数
	 */
	private void getIntentParams() {
		// Missing extras fall back to false, 0 or null. A null unit_point or phonefee_pay_value
		// counts as zero in initShowData, but a non-numeric one makes Double.parseDouble throw
		// NumberFormatException there.
		Intent intent = getIntent();
		isMoviesSeat = intent.getBooleanExtra("movies_select_seat_order", false);
		mOrderId = intent.getStringExtra("order_id");
		mName = intent.getStringExtra("name");
		mUnitPrice = intent.getDoubleExtra("unit_price", 0);
		mQuantity = intent.getIntExtra("quantity", 0);
		mUnitPoint = intent.getStringExtra("unit_point");
		isSupportPoint = intent.getBooleanExtra("is_support_point", false);
		isAllowPhoneFeePay = intent.getBooleanExtra("is_support_phonefee_pay", false);
		isAllowMobileWalletPay = intent.getBooleanExtra("is_support_mobile_wallet", false);
		phoneFeeUnit = intent.getStringExtra("phonefee_pay_value");

		// Movie extras are read whatever isMoviesSeat holds, but only the isMoviesSeat branch of
		// initShowData uses them.
		playTime = intent.getStringExtra("movies_play_time");
		lockTime = intent.getStringExtra("movies_seat_lock_time");
		seatInfo = intent.getStringExtra("movies_seat_info");
		hallName = intent.getStringExtra("movies_hall_name");
		LogUtil.d(TAG, "isMoviesSeat:" + isMoviesSeat);
		LogUtil.d(TAG, "mName:" + mName);
		LogUtil.d(TAG, "mOrderId:" + mOrderId);
		LogUtil.d(TAG, "mUnitPrice:" + mUnitPrice);
		LogUtil.d(TAG, "mQuantity:" + mQuantity);
		LogUtil.d(TAG, "mUnitPoint:" + mUnitPoint);
		LogUtil.d(TAG, "isSupportPoint:" + isSupportPoint);
		LogUtil.d(TAG, "isAllowPhoneFeePay:" + isAllowPhoneFeePay);
		LogUtil.d(TAG, "isAllowMobileWalletPay:" + isAllowMobileWalletPay);
		LogUtil.d(TAG, "phoneFeeUnit:" + phoneFeeUnit);
		LogUtil.d(TAG, "playTime:" + playTime);
		LogUtil.d(TAG, "lockTime:" + lockTime);
	}

	/**
	 * 初始化显示界面
	 */
	private void initShowData() {
		/** 初始化基本参数 */
		((TextView) findViewById(R.id.title_text)).setText(mName);
		// Totals are plain doubles. A unit price of 12.5 with quantity 3 gives 37.5, and a missing
		// quantity extra gives 0.
		mTotalPrice = mUnitPrice * mQuantity;
		((TextView) findViewById(R.id.order_price)).setText(getString(R.string.money_sign_n, PriceUtil.getPriceString(mTotalPrice)));
		LogUtil.w(TAG, "mTotalPrice:" + mTotalPrice);
		/** 计算用户总的可使用的积分 */
		double unitPoint = 0;
		if (!TextUtils.isEmpty(mUnitPoint)) {
			unitPoint = Double.parseDouble(mUnitPoint);
		}
		// For example, unit_point "100" and quantity 3 give mTotalPoint 300, which is shown with
		// PriceUtil formatting.
		mTotalPoint = mQuantity * unitPoint;
		// 默认支付总价
		mNowPrice = mTotalPrice;
		((TextView) findViewById(R.id.total_points)).setText(PriceUtil.getPriceString(mTotalPoint));
		/*
		 * 计算用户话费
		 */
		double unitPhoneFee = 0;
		if (!TextUtils.isEmpty(phoneFeeUnit)) {
			unitPhoneFee = Double.parseDouble(phoneFeeUnit);
		}
		// mProcedureValue is the phone fee total minus the cash total. Phone fee unit 10.5, unit
		// price 10 and quantity 2 give 21 - 20 = 1. Without the phone fee extra it is the negative
		// total.
		mTotalPhoneFee = mQuantity * unitPhoneFee;
		// 手续费价格
		mProcedureValue = mTotalPhoneFee - mTotalPrice;
		LogUtil.w(TAG, "mTotalPhoneFee:" + mTotalPhoneFee);
		LogUtil.w(TAG, "mProcedureValue:" + mProcedureValue);
		/** 成员变量初始化 */
		mUserPointTextView = (TextView) findViewById(R.id.user_point);
		mUserPointRefeshImageView = (ImageView) findViewById(R.id.user_point_refresh);
		mUserWealthRefeshImageView = (ImageView) findViewById(R.id.wealth_refresh);
		mIsSelectWealthCheckBox = (CheckBox) findViewById(R.id.is_select_wealth);
		// isWealthPay starts from the checkbox's layout state because the change listener is
		// attached only at the end of this method and does not fire for the initial state.
		isWealthPay = mIsSelectWealthCheckBox.isChecked();
		LogUtil.e(TAG, "isWealthPay:" + isWealthPay);
		mRemainPayView = findViewById(R.id.remain_layout);
		mRemainPayTextView = (TextView) findViewById(R.id.remain_remain);
		mWealthTextView = (TextView) findViewById(R.id.my_wealth);
		mToatalPhoneFeeTextView = (TextView) findViewById(R.id.phone_fee_total);
		mTotalMobileWalletPay = (TextView) findViewById(R.id.mobile_wallet_pay);
		/** 设置相应的点击事件 */
		mUserPointRefeshImageView.setOnClickListener(this);
		mUserWealthRefeshImageView.setOnClickListener(this);
		findViewById(R.id.point_pay).setOnClickListener(this);
		/** 支付宝客户端支付 */
		mAliPayClientLayout = findViewById(R.id.pay_by_ali_client_layout);
		mAliPayClientLayout.setOnClickListener(this);
		/** 移动支付 */
		mMobilePayLayout = findViewById(R.id.pay_by_mobile_pocket);
		mMobilePayLayout.setOnClickListener(this);
		/** 手机话费支付 */
		mPhoneFeePayLayout = findViewById(R.id.pay_by_phone_pay);
		mPhoneFeePayLayout.setOnClickListener(this);
		// 和包支付
		findViewById(R.id.pay_by_mobile_wallet).setOnClickListener(this);
		// The wallet row and its divider are shown or hidden together from the same Intent flag.
		findViewById(R.id.pay_by_mobile_wallet).setVisibility(isAllowMobileWalletPay ? View.VISIBLE : View.GONE);
		findViewById(R.id.pay_by_mobile_wallet_line).setVisibility(isAllowMobileWalletPay ? View.VISIBLE : View.GONE);
		/** 裕付充值 */
		mHelpText = (TextView) findViewById(R.id.mobile_phonepay_help);
		mHelpText.setOnClickListener(this);
		/** 电影支付支付时间 */
		moviesPayRemainTimeText = (TextView) findViewById(R.id.movies_pay_time_text);
		moviesInfoLayout = findViewById(R.id.movies_show_time_text_layout);
		remainiTimeLayout = findViewById(R.id.movies_pay_time_layout);
		moviesPlayTime = (TextView) findViewById(R.id.movie_play_time);
		moviesSeatInfo = (TextView) findViewById(R.id.movie_seat_info);
		// 电影布局处理
		if (isMoviesSeat) {
			// Both movie layouts are only made visible here; for other orders they keep their
			// layout visibility.
			remainiTimeLayout.setVisibility(View.VISIBLE);
			moviesInfoLayout.setVisibility(View.VISIBLE);
			// This notice is stored in the dialog field; a later tips dialog dismisses and
			// replaces it.
			showTipsDialog("选座票购买后无法退换，请仔细核对购票信息", false);
			// A null hall or seat becomes an empty string, because concatenating null would show
			// the text "null".
			String hall = TextUtils.isEmpty(hallName) ? "" : hallName;
			String s = TextUtils.isEmpty(seatInfo) ? "" : seatInfo;
			moviesSeatInfo.setText(hall + "\t\t" + s);
			// playTime is parsed and reformatted with a weekday pattern.
			Date date = TimeUtil.getDateFromDateString(playTime);
			moviesPlayTime.setText(TimeUtil.getDateString(date, "yyyy-MM-dd  E HH:mm"));
			// DEAD_TIME is handed to RemainTimeUtil as its timeout, and lockTime goes to
			// startRemainTime together with the listener below.
			remain = new RemainTimeUtil(DEAD_TIME);
			// 开始 计时器
			remain.startRemainTime(lockTime, new RemainTimeUtil.TimeListener() {

				@Override
				public void onUpdate(String updateStr) {
					// 更新 剩余时间文本
					moviesPayRemainTimeText.setText(updateStr);
				}

				@Override
				public void onFinish() {
					// 更新时间 文本
					moviesPayRemainTimeText.setText("支付超时");
					// Both timeout callbacks show a non-cancelable dialog with finish set to true,
					// so confirming it closes the screen. onExpired also sets isOrderExpired,
					// which stops selectWealthByTotalPrice from offering a full wealth payment.
					showTipsDialog("支付已经超时，请重新选座后购买", true);
				}

				@Override
				public void onExpired() {
					LogUtil.e(TAG, "the order par is expired");
					// 当订单已经过期
					isOrderExpired = true;
					moviesPayRemainTimeText.setText("已经过期");
					showTipsDialog("支付超时，该订单已失效，请重新选座购买", true);
				}
			});
		}
		// 选取储蓄
		mIsSelectWealthCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtil.d(TAG, "isChecked:" + isChecked);
				// isWealthPay is read by every pay method except payByPoint and payByWealth. Each
				// toggle either recomputes mNowPrice or offers the full wealth payment.
				isWealthPay = isChecked;
				selectWealthByTotalPrice(isWealthPay);
			}
		});
	}

	/**
	 * 是否是本地海南用户
	 * 
	 * @return
	 */
	private boolean isLocalHaiNanMobile() {
		return Util.isHaiNanMobile(this);
	}

	@Override
	public void onClick(View v) {
		// A view whose id matches no case falls through and nothing happens.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.point_pay:
			LogUtil.d(TAG, "point pay");
			payByPoint();
			break;
		case R.id.user_point_refresh:
			LogUtil.d(TAG, "point refesh");
			loadPointInfo();
			break;
		case R.id.mobile_phonepay_help:
			ActivityManager.openBrowserOfApp(this, mHelpUrl);
			break;
		case R.id.wealth_refresh:
			LogUtil.d(TAG, "wealth refesh");
			loadWealthInfo();
			break;
		case R.id.pay_by_mobile_wallet:
			LogUtil.d(TAG, "mobile_wallet pay");
			payByMobileWallet();
			break;
		case R.id.pay_by_phone_pay:
			LogUtil.d(TAG, "mobile_charge pay");
			payByMobileCharge();
			break;
		case R.id.pay_by_ali_client_layout:
			LogUtil.d(TAG, "client pay");
			payByAliClient(isWealthPay);
			break;
		case R.id.pay_by_ali_browser_layout:
			LogUtil.d(TAG, "brower pay");
			payByAliBrowser(isWealthPay);
			break;
		case R.id.pay_by_mobile_pocket:
			LogUtil.d(TAG, "mobile_pocket pay");
			payByMobilePocket();
			break;
		}
	}

	/**
	 * 积分服务支付
	 */
	private void payByPoint() {
		// 说明用户非本地
		if (!isLocalHaiNanMobile()) {
			// The local-user check runs first, so a non-local user gets this message even when the
			// product supports points.
			showMsg(R.string.point_pay_isnot_for_you);
			return;
		} else if (!isSupportPoint) {
			// 是否支持积分支付
			showMsg(R.string.the_products_pay_isnot_for_point);
			return;
		}
		// Point payment goes to PointOrderPayActivity through plain startActivity, so no result
		// returns here and paySucceed is left unchanged.
		Intent payPointBuy = new Intent(this, PointOrderPayActivity.class);
		payPointBuy.putExtra("point_order_id", mOrderId);
		payPointBuy.putExtra("point_product_name", mName);
		payPointBuy.putExtra("point_buy_count", mQuantity);
		payPointBuy.putExtra("point_pay_value", mUnitPoint);
		startActivity(payPointBuy);
	}

	/**
	 * 中国移动手机钱包支付
	 */
	private void payByMobilePocket() {
		// 是否是本地海南用户
		if (!isLocalHaiNanMobile()) {
			showMsg(R.string.pay_isnot_for_you);
			return;
		}
		// The price is sent as a String, so 37.5 becomes "37.5" and tryPay stores it with
		// putString.
		tryPay(isWealthPay, String.valueOf(mNowPrice), 245, new OnGetPayInfo() {
			@Override
			public void onGetPayInfo(PayBean payBean) {
				Intent intent = new Intent(OrderPayActivity.this, BrowserActivity.class);
				intent.putExtra("html", payBean.getFormInfo());
				intent.putExtra("result_url", payBean.getReturnUrl());
				startActivityForResult(intent, REQUEST_CODE_PAY_BY_MOBILE_POCKET);
				// This is set as soon as the payment page opens, before any outcome is known;
				// onActivityResult clears it again when the payment fails.
				paySucceed = true;
			}
		});
	}

	/**
	 * 和包支付
	 */
	private void payByMobileWallet() {
		// 产品是否支持和包支付
		if (!isAllowMobileWalletPay) {
			showMsg(R.string.the_products_pay_isnot_for_mobilewallet);
			return;
		}
		// 和包支付
		tryPay(isWealthPay, mNowPrice, 248, new OnGetPayInfo() {
			// mNowPrice was boxed to a Double in the call above, so tryPay's instanceof check
			// stores it with putDouble, unlike the String the other channels send.
			@Override
			public void onGetPayInfo(PayBean payBean) {
				Intent intent = new Intent(OrderPayActivity.this, BrowserActivity.class);
				intent.putExtra("html", payBean.getFormInfo());
				intent.putExtra("result_url", payBean.getReturnUrl());
				intent.putExtra("PhoneFeePay", true);
				intent.putExtra("isMoviesSeatPhoneFeePay", isMoviesSeat);
				startActivityForResult(intent, REQUEST_CODE_PAY_BY_MOBILE_WALLET);
				paySucceed = true;
			}
		});
	}

	/**
	 * 裕付充值支付
	 */
	private void payByMobileCharge() {
		// 是否是本地海南用户
		if (!isLocalHaiNanMobile()) {
			showMsg(R.string.pay_isnot_for_you);
			return;
		}
		// 产品是否支持裕付充值
		if (!isAllowPhoneFeePay) {
			showMsg(R.string.the_products_pay_isnot_for_phonefee);
			return;
		}
		// 裕付充值超过单笔限额
		if (mNowPrice > 200) {
			// mNowPrice already has any wealth deducted, so a price of 200 passes and 200.01 is
			// rejected here. Ticking the wealth box can bring an order under this limit.
			showMsg(R.string.the_products_pay_isnot_enough_for_phonefee);
			return;
		}
		// 裕付充值支付
		tryPay(isWealthPay, String.valueOf(mNowPrice), 247, new OnGetPayInfo() {
			@Override
			public void onGetPayInfo(PayBean payBean) {
				Intent intent = new Intent(OrderPayActivity.this, BrowserActivity.class);
				intent.putExtra("html", payBean.getFormInfo());
				intent.putExtra("result_url", payBean.getReturnUrl());
				intent.putExtra("PhoneFeePay", true);
				intent.putExtra("isMoviesSeatPhoneFeePay", isMoviesSeat);
				startActivityForResult(intent, REQUEST_CODE_PAY_BY_MOBILE_CHARGE);
				paySucceed = true;
			}
		});
	}

	/**
	 * 储蓄支付
	 */
	private void payByWealth() {
		// 全额使用储蓄支付
		tryPay(true, String.valueOf(mTotalPrice), 225, new OnGetPayInfo() {
			// payByWealth is reached only from the confirm button of the full wealth dialog. It
			// always sends the full mTotalPrice with useblance set to true, not mNowPrice.
			@Override
			public void onGetPayInfo(PayBean payBean) {
				if (!TextUtils.isEmpty(payBean.getNotifyUrl()) && !TextUtils.isEmpty(payBean.getReturnUrl()) && payBean.getTotalFee() != 0
						&& !TextUtils.isEmpty(payBean.getTradeNumber()) && !TextUtils.isEmpty(payBean.getFormInfo())) {
					showMsg(R.string.order_pay_failed);
				} else {
					buySucceed();
				}
			}
		});
	}

	/**
	 * 阿里浏览器支付
	 * 
	 * @param useWealth
	 */
	private void payByAliBrowser(boolean useWealth) {
		// 支付宝网页支付
		tryPay(useWealth, String.valueOf(mNowPrice), 225, new OnGetPayInfo() {
			@Override
			public void onGetPayInfo(PayBean payBean) {
				Intent intent = new Intent(OrderPayActivity.this, BrowserActivity.class);
				intent.putExtra("html", payBean.getFormInfo());
				intent.putExtra("result_url", payBean.getReturnUrl());
				startActivityForResult(intent, REQUEST_CODE_PAY_BY_ALI_BROWSER);
				paySucceed = true;
			}
		});
	}

	/**
	 * 阿里客户端支付
	 * 
	 * @param useWealth
	 */
	private void payByAliClient(boolean useWealth) {
		// 支付宝客户端支付
		tryPay(useWealth, String.valueOf(mNowPrice), 225, new OnGetPayInfo() {
			@Override
			public void onGetPayInfo(PayBean payBean) {
				// The Alipay task gets the trade number, subject, total fee and notify URL from
				// the server's PayBean, and the local mName as the body. Success goes straight to
				// buySucceed, with no onActivityResult step.
				new AlipayTask().pay(OrderPayActivity.this, payBean.getTradeNumber(), payBean.getSubject(), mName, payBean.getTotalFee(),
						payBean.getNotifyUrl(), new AlipayTask.ResultListener() {

							@Override
							public void onSuccess(String code, String msg) {
								buySucceed();
							}

							@Override
							public void onFailure(String code, String msg) {
								// Both listeners are null, so the failure dialog only closes and
								// the user stays on this screen.
								showDialog(getString(R.string.tips), getString(R.string.pay_failure_and_status, msg, code),
										android.R.drawable.ic_dialog_info, null, null);
							}
						});
			}
		});
	}

	/**
	 * 支付结果提示弹窗
	 * 
	 * @param strTitle
	 *            标题
	 * @param strText
	 *            内容
	 * @param icon
	 *            图标ID
	 * @param onClickListener
	 *            点击监听器
	 * @param onCancleListener
	 *            取消按钮监听器
	 */
	private void showDialog(String strTitle, String strText, int icon, DialogInterface.OnClickListener onClickListener,
			DialogInterface.OnCancelListener onCancleListener) {
		// A new builder is used on each call and the dialog is not stored, so onDestroy does not
		// dismiss it.
		AlertDialog.Builder tDialog = new AlertDialog.Builder(this);
		tDialog.setIcon(icon);
		tDialog.setTitle(strTitle);
		tDialog.setMessage(strText);
		tDialog.setPositiveButton(R.string.Ensure, onClickListener);
		tDialog.setOnCancelListener(onCancleListener);
		tDialog.show();
	}

	/**
	 * 刷新用户储蓄
	 */
	private void loadWealthInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("customerid", Constants.userId);

		ResponseClient.post("getcustomerwealth", bundle, false, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The spinning icon is hidden only on success, and onFinish stops the animation.
				// After a failure the icon stays visible, and because it is clickable the user can
				// tap it to retry.
				mUserWealthRefeshImageView.setVisibility(View.VISIBLE);
				ViewUtil.showRoatationView(mUserWealthRefeshImageView, OrderPayActivity.this);
			}

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.d(TAG, "onSuccess:" + response);
				super.onSuccess(response);
				MyWealthManager.Result result = new MyWealthManager().parseJson(response);
				if (result == null) {
					showToast(getString(R.string.wealth_get_failure));
				} else if (result.isSucceed()) {
					mUserWealthRefeshImageView.setVisibility(View.GONE);
					// 获取储蓄
					mMyWealth = result.getWealthInfo().getWealth();
					mWealthTextView.setText(getString(R.string.money_sign_n, PriceUtil.getPriceString(mMyWealth)));
					selectWealthByTotalPrice(isWealthPay);
					// 同步刷新主页面的储蓄
					PersonalNewActivity.reloadWealthInfo(OrderPayActivity.this, false);
				} else {
					showMsg(result.getNotice());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mUserWealthRefeshImageView.clearAnimation();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				LogUtil.d(TAG, "onFailure:" + errorResponse);
				super.onFailure(e, errorResponse);
				// If building the notice from the error body throws, the catch falls back to a
				// generic toast.
				try {
					showMsg(new ResponseStatus(errorResponse).getNotice());
				} catch (Exception e1) {
					e1.printStackTrace();
					showToast(R.string.order_pay_get_wealth_info_failed);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				LogUtil.d(TAG, "onFailure:" + content);
				super.onFailure(error, content);
				showToast(R.string.order_pay_get_wealth_info_failed);
			}
		});
	}

	/**
	 * 根据储蓄和总价决定是否直接用储蓄支付
	 * 
	 * @param isUseWealthPay
	 */
	private void selectWealthByTotalPrice(boolean isUseWealthPay) {
		// 使用账户余额 并且账户余额大于或等于总的数量
		if (mTotalPrice <= mMyWealth && isUseWealthPay) {
			// Example with a total of 30 and the box checked: a balance of 50 hides the remain row
			// and offers the confirm dialog, while a balance of 20 goes to the else branch and
			// mNowPrice becomes 10.
			mRemainPayView.setVisibility(View.GONE);
			// An expired movie order still hides the remain row but never gets the wealth dialog.
			if (isOrderExpired) {
				return;
			}
			showWealthPayDialog();
		} else {
			showRemainPayLayoutAndRemainPay(mMyWealth, isUseWealthPay);
		}
	}

	/**
	 * 显示剩余支付，并计算剩余支付的金额
	 * 
	 * @param wealth
	 * @param isSelectWealth
	 */
	private void showRemainPayLayoutAndRemainPay(double wealth, boolean isSelectWealth) {
		// A zero or negative balance hides the row and leaves mNowPrice as it was.
		if (wealth == 0 || wealth < 0) {
			mRemainPayView.setVisibility(View.GONE);
		} else {
			// 需要多少钱
			mRemainPayView.setVisibility(View.VISIBLE);
			if (isSelectWealth) {
				// This branch runs only when the balance is below the total, because the caller
				// handles the case where the total fits, so the difference stays positive: 30 - 20
				// = 10.
				mNowPrice = mTotalPrice - wealth;
			} else {
				// Unchecking the box restores the full total as the amount to pay.
				mNowPrice = mTotalPrice;
			}
			mRemainPayTextView.setText(getString(R.string.order_pay_remain_money_pay, PriceUtil.getPriceString(mNowPrice)));
		}
	}

	/**
	 * 显示使用储蓄积分支付提示弹窗
	 */
	private void showWealthPayDialog() {
		CustomDialog.CallBack callBack = new CustomDialog.CallBack() {

			@Override
			public void confirm() {
				LogUtil.d(TAG, "wealth pay.");
				payByWealth();
			}

			// Unchecking the box fires the checkbox listener, which recalculates with isWealthPay
			// false and restores mNowPrice to the total.
			@Override
			public void cancel() {
				// 恢复为未选中状态
				mIsSelectWealthCheckBox.setChecked(false);
			}
		};
		// Touches outside the dialog do not dismiss it, so the user has to pick confirm or cancel.
		CustomDialog dialog = new CustomDialog(this, getString(R.string.order_pay_by_wealth_enlough), null, callBack);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 获取和包账户余额
	 */
	private void loadMobileWalletInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("msisdn", Constants.userMobile);
		bundle.putString("imei", Constants.imei);
		bundle.putString("version", versionName);
		bundle.putString("source", "3");
		bundle.putString("customerid", Constants.userId);
		ResponseClient.post("gethebaofee", bundle, false, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.i(TAG, "wallet: " + response);
				// The label changes only on success; a failure is logged and the label keeps its
				// layout text.
				MobileWalletBean mw = new MobileWalletBean(response);
				String merBalance = PriceUtil.getPriceString(mw.getMerBalance());
				mTotalMobileWalletPay.setText("(和包余额： " + merBalance + "元)");
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				LogUtil.e(TAG, "wallet-failed: " + errorResponse);
			}
		});
	}

	/**
	 * 获取积分
	 */
	private void loadPointInfo() {

		Bundle bundle = new Bundle();
		bundle.putString("msisdn", Constants.userMobile);
		bundle.putString("imei", Constants.imei);
		bundle.putString("version", versionName);
		bundle.putString("source", "3");
		bundle.putString("customerid", Constants.userId);
		bundle.putBoolean("isreadtime", true);
		ResponseClient.post("getintegral", bundle, false, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// 显示动画
				mUserPointRefeshImageView.setVisibility(View.VISIBLE);
				ViewUtil.showRoatationView(mUserPointRefeshImageView, OrderPayActivity.this);
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.d(TAG, "onSuccess:" + response);
				PointUserManager.Result result = new PointUserManager().parseJSON(response);
				// 操作失败
				if (result == null) {
					showToast(R.string.analyse_data_failed);
				} else if (result.isSucceed()) {
					// 操作成功
					// 隐藏动画
					mUserPointRefeshImageView.setVisibility(View.GONE);
					// 处理数据
					PointUser poUser = result.getPointUser();
					// The point string is shown as the server returned it, without price
					// formatting.
					nowPoint = poUser.getPoint();
					mUserPointTextView.setText(nowPoint);
				} else {
					showMsg(result.getNotice());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mUserPointRefeshImageView.clearAnimation();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				showMsg(new ResponseStatus(errorResponse).getNotice());
				super.onFailure(e, errorResponse);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showToast(getString(R.string.point_now_get_failure));
				super.onFailure(error, content);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the browser and pocket codes check the result code to choose between buySucceed and
		// a failure path.
		switch (requestCode) {
		case REQUEST_CODE_PAY_BY_ALI_BROWSER:
			if (resultCode == RESULT_OK) {
				buySucceed();
			} else {
				// Clearing the flag before the finish below keeps RESULT_OK from reaching the
				// caller.
				paySucceed = false;
				reloadUserInfo();
			}
			finish();
			break;
		// The charge and wallet codes only close the screen. paySucceed was set when their page
		// opened, so finish reports RESULT_OK whatever the result code.
		case REQUEST_CODE_PAY_BY_MOBILE_CHARGE:
			finish();
			break;
		case REQUEST_CODE_PAY_BY_MOBILE_POCKET:
			if (resultCode == RESULT_OK) {
				buySucceed();
			} else {
				paySucceed = false;
				showToast(R.string.order_pay_failed);
			}
			finish();
			break;
		case REQUEST_CODE_PAY_BY_MOBILE_WALLET:
			finish();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * 支付
	 * 
	 * @param useWealth
	 *            是否使用储蓄
	 * @param mOrderPrice
	 *            订单价格（String 或 Double）
	 * @param payChannel
	 *            支付类型
	 * @param callBack
	 *            支付回调
	 */
	private void tryPay(boolean useWealth, Object mOrderPrice, int payChannel, final OnGetPayInfo callBack) {
		// Every paid channel goes through here. The order id, wealth flag, channel id and price
		// are posted to "payorder", and a loading indicator covers the request from onStart to
		// onFinish.
		Bundle bundle = new Bundle();
		bundle.putString("imei", Constants.imei);
		bundle.putString("url", "");
		// Constants.user must not be null here, because getCustomerId is called on it directly.
		bundle.putInt("customerid", Constants.user.getCustomerId());
		bundle.putString("mobile", Constants.userMobile);
		bundle.putString("orderid", mOrderId);
		bundle.putBoolean("useblance", useWealth);
		bundle.putInt("paychannelid", payChannel);
		// The price goes out as a String or a Double depending on the caller; any other type
		// leaves orderprice out of the request.
		if (mOrderPrice instanceof String) {
			bundle.putString("orderprice", (String) mOrderPrice);
		} else if (mOrderPrice instanceof Double) {
			bundle.putDouble("orderprice", (Double) mOrderPrice);
		}
		ResponseClient.post("payorder", bundle, false, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				LogUtil.d(TAG, "onSuccess:" + response);
				super.onSuccess(statusCode, response);
				AliWebPayManager.Result result = new AliWebPayManager().parseJson(response);
				if (result == null) {
					showMsg(R.string.loading_server_failure);
				} else if (result.isSucceed()) {
					// The callback runs only for a parsed, successful result. A null parse or a
					// server notice only shows a message, and paySucceed stays as it was.
					callBack.onGetPayInfo(result.getPayBean());

				} else {
					showMsg(result.getNotice());
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				LogUtil.d(TAG, "onFailure:" + errorResponse);
				super.onFailure(e, errorResponse);
				try {
					showMsg(new ResponseStatus(errorResponse).getNotice());
				} catch (Exception e1) {
					e1.printStackTrace();
					showMsg(R.string.loading_server_failure);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoading(R.string.loading_submit);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				LogUtil.d(TAG, "onFailure:" + content);
				super.onFailure(error, content);
				showMsg(R.string.loading_server_failure);
			}
		});

	}

	/**
	 * 同步刷新用户以及我的积分储蓄
	 */
	private void reloadUserInfo() {
		// Both refreshes ask PersonalNewActivity to reload its user and wealth data after a
		// payment attempt, successful or not.
		PersonalNewActivity.reloadUserInfo(this, false);
		PersonalNewActivity.reloadWealthInfo(this, false);
	}

	/**
	 * 购买成功
	 */
	private void buySucceed() {
		// Setting the flag before finish() makes the override report RESULT_OK. The success screen
		// is started before this one closes.
		paySucceed = true;
		// 同步刷新用户以及我的积分储蓄
		reloadUserInfo();
		// 订单列表跳转
		Intent buySucceedIntent = new Intent(OrderPayActivity.this, OrderBuySucceedActivity.class);
		buySucceedIntent.putExtra("name", mName);
		buySucceedIntent.putExtra("status", getString(R.string.order_payed));
		buySucceedIntent.putExtra("order_id", mOrderId);
		buySucceedIntent.putExtra("quantity", mQuantity);
		startActivity(buySucceedIntent);
		finish();
	}

	@Override
	public void finish() {
		// Only a true flag sets a result; otherwise the caller gets Android's default,
		// RESULT_CANCELED.
		if (paySucceed) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	/** 获取支付方式 */
	private void getPayWay() {
		Bundle bundle = new Bundle();
		bundle.putString("imei", Constants.imei);
		bundle.putString("msisdn", Constants.userMobile);
		// Cancelling the earlier handler means the retry from showPayWays replaces the first
		// request instead of running next to it.
		if (mJsonHttpResponseHandler != null) {
			mJsonHttpResponseHandler.cancel();
		}
		mJsonHttpResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.d(TAG, "payway:" + response);
				try {
					// A JSONException leaves mPayWays as it was, null on the first run, and
					// onFinish then passes that to showPayWays.
					mPayWays = new PayWays(response);
					LogUtil.e(TAG, "支付方式：" + mPayWays.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Log.w(TAG, "onFinish()");
				// showPayWays is called from onFinish rather than onSuccess, so a failed request
				// also reaches it with whatever mPayWays holds, and a null there triggers the
				// single retry.
				showPayWays(mPayWays);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, content);
				super.onFailure(error, content);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				Log.i(TAG, errorResponse != null ? errorResponse.toString() : "return errorresponse is null");
			}
		};
		ResponseClient.post("getpayway", bundle, false, mJsonHttpResponseHandler);

	}

	/**
	 * 根据参数显示相应的购买方式
	 * 
	 * @param ways
	 */
	private void showPayWays(PayWays ways) {
		// A null PayWays, from a failed request or a JSON parse error, requests the pay ways
		// again once; after a second failure the pay ways shown by default stay.
		if (ways == null) {
			if (!payWaysRetried) {
				payWaysRetried = true;
				getPayWay();
			}
			return;
		}
		// 支付宝客户端支付
		if (!ways.isAliPayClient()) {
			// This method only hides the Alipay row and only shows the other rows, so their
			// starting visibility comes from the layout.
			mAliPayClientLayout.setVisibility(View.GONE);
			findViewById(R.id.pay_by_ali_client_line).setVisibility(View.GONE);
		}
		// 手机充值支付
		if (isAllowPhoneFeePay && ways.isPhoneFeePay()) {
			mPhoneFeePayLayout.setVisibility(View.VISIBLE);

			findViewById(R.id.pay_by_phone_pay_line).setVisibility(View.VISIBLE);
			// Example: a phone fee total of 21 and a cash total of 20 give a fee of 1, shown with
			// the fee string; a difference of exactly zero uses the text without a fee.
			if (mProcedureValue != 0) {
				mToatalPhoneFeeTextView.setText(getString(R.string.order_pay_user_total_phonefee, PriceUtil.getPriceStringWithTwo(mTotalPhoneFee),
						PriceUtil.getPriceStringWithTwo(mProcedureValue)));
			} else {
				mToatalPhoneFeeTextView.setText(getString(R.string.order_pay_user_total_phonefee_has_not_procdure,
						PriceUtil.getPriceStringWithTwo(mTotalPhoneFee)));
			}
			mHelpText.setVisibility(View.VISIBLE);
		}
		// 移动支付
		if (ways.isMobilePay()) {
			mMobilePayLayout.setVisibility(View.VISIBLE);

			findViewById(R.id.pay_by_mobile_pocket_line).setVisibility(View.VISIBLE);
		}
		// 积分支付
		if (isSupportPoint && ways.isPointPay() && isLocalHaiNanMobile()) {
			findViewById(R.id.point_pay_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.point_pay_line).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 提示显示提示弹窗
	 */
	private void showTipsDialog(String content, final boolean finish) {
		// Movie seat notices and timeout messages all go through here, and each new dialog
		// replaces the one held in the field.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(content);
		// The dialog has only this button, and setCancelable(false) below blocks back and outside
		// touches, so pressing it is the only way out. When finish is true, pressing it closes the
		// screen.
		builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (finish) {
					finish();
				}
			}
		});
		// The dialog is kept in a field so onDestroy can dismiss it if it is still showing; one
		// still showing here is dismissed before it is replaced.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * tryPay invokes this only on a successful payorder response, handing each pay method the
	 * server's PayBean.
	 */
	private interface OnGetPayInfo {
		public void onGetPayInfo(PayBean payBean);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// 停止 定时器
		if (remain != null) {
			// remain is created only for movie seat orders, which is why it is null-checked before
			// the countdown is stopped.
			remain.stopRemainTime();
		}
	}
}
