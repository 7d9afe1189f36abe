/*
 * Shows one order's detail screen: onCreate reads the order and coupon ids from the launching
 * intent, binds views and calls loadOrderDetail, which posts them to the getorderdetail endpoint.
 * On a successful parse the result is stored in mOrderDetail and fillDataToView picks the coupon,
 * formats its code by channel id, shows movie seat info when present, and builds a two-column grid
 * of validity and payment fields. onClick routes taps on the title bar, retry, map, coupon and
 * movie views. The map, coupon and movie branches read mOrderDetail, channeId or moviesDetail,
 * which stay null or zero until a load has filled them.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.OrderDetailManager;
import com.evdazo.emz.modle.OrderDetailBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.StringUtil;
import com.evdazo.emz.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = OrderDetailActivity.class.getSimpleName();
	private ImageView mImageview;
	private TextView mName;
	private TextView mCodeNumber;
	private OrderDetailBean mOrderDetail;
	private View mEmptyView;
	private View mContentLayout;
	private View mPwdLayout;
	private TextView mPwdNumber;
	/**
	 * Channel id of the selected coupon, set in fillDataToView. There 3001 and 3004 choose the
	 * code layout, and 3004 also sends coupon taps to the movie partner screen. It stays 0 until a
	 * coupon is shown.
	 */
	private int channeId;
	private String mOrderId, mCouponId;
	private View mMapButton;
	private View mPartnerInfoLayout;
	private View mMoviesSeatInfoLayout;
	private TextView mMoviesName;
	private TextView mMiviesTime;
	private TextView mMoviesSeatInfo;

	/**
	 * First movie entry of the order, set only when the order carries movie info; onClick checks
	 * it for null before opening the movie screen.
	 */
	private OrderDetailBean.MoviesOrderDetaiInfo moviesDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail);
		super.onCreate(savedInstanceState);
		findViewById(R.id.titlebar_button_left).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebar_text)).setText(R.string.order_detail_title);
		mContentLayout = findViewById(R.id.scrollView_content);
		mEmptyView = findViewById(R.id.linear_Empty);
		mEmptyView.findViewById(R.id.btn_homeRefresh_Empty).setOnClickListener(this);
		mMapButton = findViewById(R.id.buttonToMap);
		mMapButton.setOnClickListener(this);
		Intent intent = getIntent();
		mOrderId = intent.getStringExtra("order_id");
		mCouponId = intent.getStringExtra("coupon_id");
		// A missing coupon id becomes "0", so it is never null when posted or when compared with
		// equals in fillDataToView.
		if (mCouponId == null)
			mCouponId = "0";
		LogUtil.d(TAG, "mOrderId = " + mOrderId);
		LogUtil.d(TAG, "mCouponId = " + mCouponId);
		findViewById(R.id.coupon_layout).setOnClickListener(this);
		mImageview = (ImageView) findViewById(R.id.coupon_img);
		mName = (TextView) findViewById(R.id.coupon_name);
		mCodeNumber = (TextView) findViewById(R.id.Coupon_number);
		mPwdLayout = findViewById(R.id.coupon_pwd_layout);
		mPwdNumber = (TextView) findViewById(R.id.Coupon_pwd);
		mPartnerInfoLayout = findViewById(R.id.notSeatInfo);
		mMoviesSeatInfoLayout = findViewById(R.id.seatInfo);
		mMoviesName = (TextView) findViewById(R.id.movies_name);
		mMiviesTime = (TextView) findViewById(R.id.movies_show_time);
		mMoviesSeatInfo = (TextView) findViewById(R.id.seat_info);
		loadOrderDetail();
	}

	/**
	 * Posts the customer, order and coupon ids. The loading indicator is shown in onStart and
	 * hidden in onFinish. An unparsable response or a network failure makes the empty view
	 * visible, and that view's refresh button calls this method again.
	 */
	private void loadOrderDetail() {
		Bundle data = new Bundle();
		data.putString("customerid", Constants.userId);
		data.putString("orderid", mOrderId);
		data.putString("couponid", mCouponId);
		ResponseClient.post("getorderdetail", data, false, new JsonHttpResponseHandler() {
			public void onSuccess(int httpCode, JSONObject response) {
				LogUtil.d(TAG, "onSuccess:" + response);
				super.onSuccess(httpCode, response);
				OrderDetailManager.Result result = new OrderDetailManager().parseResult(response);
				if (result == null) {
					showMsg(R.string.analyse_data_failed);
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					if (result.isSucceed()) {
						// An order with no coupons is reported and not stored, so mOrderDetail
						// keeps its earlier value, which is null on the first load.
						if (result.getOrderDetail().getCoupons().size() == 0)
							showMsg(R.string.lack_coupon_info);
						else {
							mOrderDetail = result.getOrderDetail();
							fillDataToView();
						}
					} else {
						showMsg(result.getNotice());
					}
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				LogUtil.d(TAG, "onFailure:" + errorResponse);
				super.onFailure(e, errorResponse);
				mEmptyView.setVisibility(View.VISIBLE);
				// The error body is read as a ResponseStatus to show the server's notice; if that
				// throws, a generic server-failure message is shown instead.
				try {
					ResponseStatus status = new ResponseStatus(errorResponse);
					showMsg(status.getNotice());
				} catch (Exception e1) {
					e1.printStackTrace();
					showMsg(R.string.loading_server_failure);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoading(R.string.loading_please_wait);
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
				showToast(R.string.loading_server_failure);
				mEmptyView.setVisibility(View.VISIBLE);
			}

		});
	}

	/**
	 * Requires mOrderDetail to be set. With more than one coupon it picks the one whose id, as a
	 * string, equals mCouponId; for example, mCouponId "0" matches none, and the missing-coupon
	 * message is shown. With exactly one coupon, that coupon is used whatever mCouponId holds.
	 */
	private void fillDataToView() {
		if (mOrderDetail.getCoupons().size() == 0) {
			showMsg(R.string.my_coupon_detail_lack_coupon);
			return;
		}
		OrderDetailBean.CouponInfo coupon = null;
		int len = mOrderDetail.getCoupons().size();
		LogUtil.e(TAG, "coupon.size:" + len);
		if (len > 1) {
			for (int i = 0; i < len; i++) {
				if (mCouponId.equals(String.valueOf(mOrderDetail.getCoupons().get(i).getCouponId()))) {
					coupon = mOrderDetail.getCoupons().get(i);
					break;
				}
			}
		} else {
			coupon = mOrderDetail.getCoupons().get(0);
		}
		if (coupon == null) {
			showMsg(R.string.my_coupon_detail_lack_coupon);
			return;
		}
		channeId = coupon.getChannelId();
		// The content replaces the empty view only once a coupon has been found.
		mEmptyView.setVisibility(View.GONE);
		mContentLayout.setVisibility(View.VISIBLE);

		mName.setText(mOrderDetail.getProductName());
		String codeNumber = coupon.getCouponCode();
		String[] codes = null;
		String couponCode, couponPwd;
		// Channel 3001 shows a code and a password split from one coupon string, each passed
		// through indexSpaceOfStringNum. Channel 3004 shows both halves unchanged under relabelled
		// captions. Every other channel hides the password row and shows only the code.
		if (channeId == 3001) {// 密码类
			mPwdLayout.setVisibility(View.VISIBLE);
			codes = StringUtil.indexOfStringNumByLine(codeNumber);
			if (codes != null) {
				couponCode = StringUtil.indexSpaceOfStringNum(codes[0]);
				couponPwd = StringUtil.indexSpaceOfStringNum(codes[1]);
				mCodeNumber.setText(couponCode);
				mPwdNumber.setText(couponPwd);
			}
		} else if(channeId == 3004){//电影座位
			mPwdLayout.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.mycoupon_code_tv)).setText("序列号");
			((TextView)findViewById(R.id.mycoupon_pwd_tv)).setText("验证码");
			codes = StringUtil.indexOfStringNumByLine(codeNumber);
			if (codes != null) {
				mCodeNumber.setText(codes[0]);
				mPwdNumber.setText(codes[1]);
			}
		}else {// 编码类
			mPwdLayout.setVisibility(View.GONE);
			String barCode = StringUtil.indexSpaceOfStringNum(codeNumber);
			mCodeNumber.setText(barCode);
		}

		List<OrderDetailBean.MoviesOrderDetaiInfo> moviesInfos = mOrderDetail.getMoviesInfos();
		// The partner block is shown by default and swapped for the seat block when the order has
		// movie info; only then does the coupon info row become clickable.
		mPartnerInfoLayout.setVisibility(View.VISIBLE);
		if (moviesInfos.isEmpty()) {
			mMoviesSeatInfoLayout.setVisibility(View.GONE);
		} else {
			findViewById(R.id.conponInfo_layout).setOnClickListener(this);
			mMoviesSeatInfoLayout.setVisibility(View.VISIBLE);
			mPartnerInfoLayout.setVisibility(View.GONE);
			moviesDetail = moviesInfos.get(0);
			mMoviesName.setText("影片:《" + moviesDetail.getMoviesName() + "》");
			Date date = TimeUtil.getDateFromDateString(moviesDetail.getPlayTime());
			mMiviesTime.setText("场次: " + TimeUtil.getDateString(date, "yyyy-MM-dd  E HH:mm"));
			mMoviesSeatInfo.setText("座位: " + moviesDetail.getHallName() + "\t\t" + moviesDetail.getSeatInfo());
		}

		LinearLayout otherInfoLayout = (LinearLayout) findViewById(R.id.coupon_otherinfo_layout);
		List<KeyValue> keyValues = new ArrayList<KeyValue>();
		keyValues.add(new KeyValue(getString(R.string.order_detail_valid_date), TimeUtil.getDateString(mOrderDetail.getEndDate(), "yyyy-MM-dd")));
		keyValues.add(new KeyValue(getString(R.string.order_detail_pay_way), mOrderDetail.isOfflinePay() ? getString(R.string.order_detail_pay_offline) : getString(R.string.order_detail_pay_online)));
		keyValues.add(new KeyValue(getString(R.string.order_detail_create_time), TimeUtil.getDateString(mOrderDetail.getAddTime(), "yyyy-MM-dd HH:mm")));
		// Offline orders with no pay time show the offline label in place of a time.
		keyValues.add(new KeyValue(getString(R.string.order_detail_pay_time), mOrderDetail.isOfflinePay()&&mOrderDetail.getPayTime()==null ? getString(R.string.order_detail_pay_offline) : TimeUtil.getDateString(mOrderDetail.getPayTime(), "yyyy-MM-dd HH:mm")));
		int keyValueSize = keyValues.size();
		if (keyValueSize > 0) {
			otherInfoLayout.setVisibility(View.VISIBLE);
			List<View> subViews = new ArrayList<View>();
			// two key/value pairs per row
			int childViewSize = keyValueSize / 2 + (keyValueSize % 2 != 0 ? 1 : 0);
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < childViewSize; i++) {
				// A divider is added before every row except the first.
				if (i > 0) {
					View dividerView = new View(this);
					dividerView.setBackgroundResource(2130837778);
					otherInfoLayout.addView(dividerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				View subView = inflater.inflate(R.layout.activity_mycoupon_detail_item, otherInfoLayout, false);
				subViews.add(subView);
				otherInfoLayout.addView(subView);
			}
			LogUtil.d(TAG, "keyValues.size = " + keyValueSize);
			LogUtil.d(TAG, "childViewSize = " + childViewSize);
			LogUtil.d(TAG, "subViews.size = " + subViews.size());
			for (int i = 0; i < keyValueSize; i++) {
				KeyValue keyValue = keyValues.get(i);
				// Entry i goes into row i / 2, on the left when i is even and on the right when it
				// is odd; for example, entry 3 is the right half of row 1.
				View subView = subViews.get(i / 2);
				if (i % 2 == 0) {
					((TextView) subView.findViewById(R.id.coupon_left_detail_key_tv)).setText(keyValue.getKey());
					((TextView) subView.findViewById(R.id.coupon_left_detail_value_tv)).setText(keyValue.getValue());
				} else {
					((TextView) subView.findViewById(R.id.coupon_right_detail_key_tv)).setText(keyValue.getKey());
					((TextView) subView.findViewById(R.id.coupon_right_detail_value_tv)).setText(keyValue.getValue());
				}
			}
		} else {
			otherInfoLayout.setVisibility(View.GONE);
		}

		AsyncImageLoaderNew.loadImageAsync(mImageview, mOrderDetail.getImageUrl(), 0, 0, false);
        findViewById(2131165621).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Any call to finish reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_button_left:
			finish();
			break;
		case R.id.btn_homeRefresh_Empty:
			loadOrderDetail();
			break;
		case R.id.conponInfo_layout:
			if (moviesDetail != null) {
				Intent intent = new Intent(this, MoviesIntroduceDetailActivity.class);
				intent.putExtra("movies_detail_movie_number", moviesDetail.getMovieNum());
				startActivity(intent);
			}
			break;
		case R.id.buttonToMap:
			// Opens a route to the first partner's address and coordinates, only after an order
			// with at least one partner has loaded.
			if (mOrderDetail != null&&mOrderDetail.getPartners().size()>0) {
				OrderDetailBean.Partner partner = mOrderDetail.getPartners().get(0);
				ActivityManager.openMapRoute(this, mOrderDetail.getPartnerName(), partner.getAddress(), partner.getLongitude(), partner.getLatitude(), mOrderDetail.getCategory(), mOrderDetail.getSubCategory());
			}
			break;
		case R.id.coupon_layout:
			if (mOrderDetail != null) {
				// Movie-seat coupons (channel 3004) open the cinema screen; all others open the
				// product page chosen by product type.
				if (channeId == 3004)
				{
					toMoviesPartnerDetail();
				} else
				toGroupurchesDetail(mOrderDetail.getProductId(),mOrderDetail.getProductType());
			}
			break;
		case 2131165621:
			if (mOrderDetail != null) {
				toGroupurchesDetail(mOrderDetail.getProductId(),mOrderDetail.getProductType());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the partner id and name, plus the first partner's address or an empty string if there
	 * is none. movies_partner_is_seat is true only when channeId is 3004, which is the only path
	 * in onClick that calls this method.
	 */
	private void toMoviesPartnerDetail() {
		String address = "";
		if (!mOrderDetail.getPartners().isEmpty()) {
			OrderDetailBean.Partner partner = mOrderDetail.getPartners().get(0);
			address = partner.getAddress();
		}
		Intent intent = new Intent(this, MoviesOnlineSeatDetailActivity.class);
		intent.putExtra("movies_partner_id", String.valueOf(mOrderDetail.getPartnerId()));
		intent.putExtra("movies_partner_name", mOrderDetail.getPartnerName());
		intent.putExtra("movies_partner_address", address);
		intent.putExtra("movies_partner_is_seat", channeId == 3004);
		startActivity(intent);
	}

	/**
	 * Type 1 opens the coupon group detail with the numeric id, and type 2 opens the group-buy
	 * detail with the id as a string; any other type does nothing.
	 */
	private void toGroupurchesDetail(int productId, int type) {
		switch (type) {
		case 1:
			ActivityManager.openCouponDetail_Group(this, productId);
			break;
		case 2:
			ActivityManager.openGroupBydetail(this, String.valueOf(productId));
			break;
		}
	}

	/**
	 * Caption and value pair for one cell of the other-info grid.
	 */
	private class KeyValue {
		private String key;
		private String value;

		public KeyValue(String key, String value) {
			super();
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

}
