/*
 * Shows the detail page for one partner. onCreate reads the id from the "partnerid" extra and
 * posts a getpartnerdetail request with the device, the user and the latest location. On success
 * it keeps the parsed PartnerDetailBean and fills in the header, the property icons, the partner's
 * own products, the comments and the recent products. Most click actions read that kept bean and
 * show a toast while it is still null, so they act only after a successful load. A separate
 * getfavoritepartner request sets the like button for a logged-in user, and liking posts
 * managefavorites, going through LoginActivity first when needed.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evdazo.emz.App;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.HasLikedManager;
import com.evdazo.emz.manager.PartnerDetailManger;
import com.evdazo.emz.modle.CommentBean;
import com.evdazo.emz.modle.PartnerDetailBean;
import com.evdazo.emz.modle.PartnerDetailBean.Product;
import com.evdazo.emz.modle.PartnerDetailBean.Property;
import com.evdazo.emz.modle.PartnerDetailBean.RecentProductList;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.ShowImageUtil;
import com.evdazo.emz.util.TimeUtil;
import com.evdazo.emz.util.ViewUtil;
import com.evdazo.emz.util.weixin.WeiXinManager;
import com.evdazo.emz.util.weixin.WeiXinManager.ShareType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PartnerDetailActivity extends BaseActivity implements
		OnClickListener {
	private final String TAG = PartnerDetailActivity.class.getSimpleName();
	/**
	 * Read once in onCreate and reused for every retry, the liked check, the comment list and the
	 * other-partner lookup; getStringExtra gives null when the extra is absent.
	 */
	private String partnerId;// 地酒主键id

	private ImageView mDetailPartnerLogoImageView;
	private TextView mPartnerNameTextView;
	private RatingBar mScoreRatingBar;
	private TextView mRenJunTextView;
	private LinearLayout mOtherDiscountContent;
	private ImageView mWifiImageView;
	private ImageView mCardImageView;
	private ImageView mParkImageView;
	private ImageView mAllyPartnerIconImageView;
	private TextView mAddrTextView;
	private TextView mPhoneTextView;
	/**
	 * Handler of the detail request in flight; a new request cancels it first and onFinish clears
	 * it, so this activity tracks at most one detail request at a time.
	 */
	private JsonHttpResponseHandler mResponseHandler;
	/**
	 * Stays null until a response parses as succeeded with a non-null bean; the click actions
	 * below test it before using any partner data.
	 */
	private PartnerDetailBean partnerDetailBean;
	private LinearLayout mCommentsContent;
	private RatingBar mAverageScoreRatingBar;
	private TextView mAverageScoreTextView;
	private Button mLikeButton;
	private TextView mScanMoreCommentsTextView;
	private TextView mAddOneTextView;
	/**
	 * mCommentsLayout is the whole comment section, while mMoreCommentsLayout is the row that
	 * opens the full list and is shown only for more than three comments.
	 */
	private View mCommentsLayout, mMoreCommentsLayout;
	private View mOtherDiscountLayout;
	private View mScanMoreGroupLayout;
	private View mSelfGroupLayout;
	private LinearLayout mSelfGroupContent;
	/**
	 * Passed to startActivityForResult when the like button is pressed while logged out;
	 * onActivityResult matches on it to run addLike once login returns OK.
	 */
	private final static int REQUESTCODE_FOR_LOGIN_ADDLIKE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partner_detail);
		partnerId = getIntent().getStringExtra("partnerid");
		LogUtil.d(TAG, "partnerId is " + partnerId);
		// Views must be looked up before the request starts, because its callbacks write straight
		// into these fields.
		initWidget();
		sendRequestForDetailPartner(partnerId);

		// The liked check sends Constants.user's customer id, so it is made only for a logged-in
		// user; otherwise the like button keeps its layout state.
		if (hasLogin())
			requestIfHadLiked();
		
	}

	/**
	 * Looks up every view the callbacks fill in and routes the title buttons, the like button, the
	 * retry button and the section rows to this activity's onClick.
	 */
	private void initWidget() {
		((TextView) findViewById(R.id.main_title))
				.setText(getString(R.string.partner_detail_info));

		findViewById(R.id.left_button_title).setOnClickListener(this);
		findViewById(R.id.right_button_title).setOnClickListener(this);

		mLikeButton = (Button) findViewById(R.id.partner_detail_like);
		mLikeButton.setOnClickListener(this);

		mAddOneTextView = (TextView) findViewById(R.id.partner_detail_like_addone);
		findViewById(R.id.activity_empty_ui_btn).setOnClickListener(this);

		mDetailPartnerLogoImageView = (ImageView) findViewById(R.id.detail_partner_logo);
		mAllyPartnerIconImageView = (ImageView) findViewById(R.id.iv_ally_partnerIcon);
		mPartnerNameTextView = (TextView) findViewById(R.id.partner_detail_name);
		mScoreRatingBar = (RatingBar) findViewById(R.id.partner_detail_score_ratingbar);
		mRenJunTextView = (TextView) findViewById(R.id.partner_detail_renjun);
		mWifiImageView = (ImageView) findViewById(R.id.partner_detail_wifi_imageview);
		mCardImageView = (ImageView) findViewById(R.id.partner_detail_card_imageview);
		mParkImageView = (ImageView) findViewById(R.id.partner_detail_park_imageview);
		mAddrTextView = (TextView) findViewById(R.id.partner_detail_address);
		mPhoneTextView = (TextView) findViewById(R.id.partner_detail_phoneNumber);
		mSelfGroupLayout = findViewById(R.id.partner_detail_self_group_layout);
		mSelfGroupContent = (LinearLayout) findViewById(R.id.partner_detai_self_group_content);
		mScanMoreGroupLayout = findViewById(R.id.partner_detail_self_group_more_layout);

		mCommentsLayout = findViewById(R.id.partner_detail_comments_layout);
		mCommentsContent = (LinearLayout) findViewById(R.id.group_detail_comment_content);
		mAverageScoreTextView = (TextView) findViewById(R.id.group_buy_list_item_averagescore_text);
		mAverageScoreRatingBar = (RatingBar) findViewById(R.id.group_buy_list_item_averagescore_ratingbar);
		mMoreCommentsLayout = findViewById(R.id.comment_list_more_layout);
		mScanMoreCommentsTextView = (TextView) findViewById(R.id.scan_more);

		mOtherDiscountLayout = findViewById(R.id.partner_detail_other_discount_layout);
		mOtherDiscountContent = (LinearLayout) findViewById(R.id.partner_detail_other_discount_content);

		findViewById(R.id.partner_detail_map_imageview)
				.setOnClickListener(this);
		findViewById(R.id.partner_detail_call_imageview).setOnClickListener(
				this);
		findViewById(R.id.partner_detail_self_group_more_layout)
				.setOnClickListener(this);
		findViewById(R.id.partner_detail_others_layout).setOnClickListener(this);
		findViewById(R.id.partner_detail_other_partner_layout)
				.setOnClickListener(this);
		findViewById(R.id.partner_detail_around_layout).setOnClickListener(this);
		findViewById(R.id.partner_detail_add_comment_layout).setOnClickListener(this);
		// Registered through the field rather than a fresh lookup; its id is the
		// comment_list_more_layout case in onClick.
		mMoreCommentsLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id not listed here does nothing.
		switch (v.getId()) {
		case R.id.left_button_title:
			finish();
			break;
		case R.id.right_button_title:
			sharedMsg();
			break;
		case R.id.partner_detail_map_imageview:
			toMapForAddress();
			break;
		case R.id.partner_detail_call_imageview:
			dialPhone();
			break;
		case R.id.partner_detail_self_group_more_layout:
			openOtherSelfMoreGroup();
			break;
		case R.id.partner_detail_others_layout:
			openOthers();
			break;
		case R.id.partner_detail_other_partner_layout:
			openOtherPartner();
			break;
		case R.id.comment_list_more_layout:
			openCommentList();
			break;
		case R.id.partner_detail_around_layout:
			openAroundPartner();
			break;
		case R.id.partner_detail_add_comment_layout:
			openSendComment();
			break;

		case R.id.partner_detail_like:
			// A logged-out user goes to LoginActivity first, and the like is sent from
			// onActivityResult after a successful login.
			if (hasLogin())
				addLike();
			else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent,
						REQUESTCODE_FOR_LOGIN_ADDLIKE);
			}
			break;
		case R.id.activity_empty_ui_btn:
			// Hides the empty view before re-requesting with the same partnerId; the response
			// shows it again if the retry also fails.
			hideEmptyUI();
			sendRequestForDetailPartner(partnerId);
			break;

		}
	}

	/**
	 * Passes the full product list, not only the two rows shown on this page, under
	 * "partner_detail_more_group". The cast requires the list object at runtime to be
	 * Serializable. Nothing happens before the detail has loaded.
	 */
	private void openOtherSelfMoreGroup() {
		if (partnerDetailBean != null) {
			List<Product> products = partnerDetailBean.getProducts();
			Intent intent = new Intent(this, OtherSelfMoreGroupActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("partner_detail_more_group",
					(Serializable) products);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 发送请求获取详情页面
	 * 
	 * @param partnerId
	 */
	private void sendRequestForDetailPartner(String partnerId) {
		// Any exception thrown while building the body or posting is only printed, so in that case
		// no request is sent and neither the loading nor the empty view appears.
		try {
			Location location = ((App) getApplication()).getLatestLocation();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("imei", Constants.imei);
			jsonObject.put("msisdn", Constants.userMobile);
			jsonObject.put("partnerid", partnerId);
			jsonObject.put("longitude", location.getLongitude());
			jsonObject.put("latitude", location.getLatitude());

			// Cancelling the earlier request stops its callbacks from overwriting the page, or the
			// shared field, after this newer one starts.
			if (mResponseHandler != null)
				mResponseHandler.cancel();

			mResponseHandler = new JsonHttpResponseHandler() {
				public void onSuccess(JSONObject response) {
					LogUtil.d(TAG, "success" + response);
					super.onSuccess(response);

					PartnerDetailManger detailManger = new PartnerDetailManger();
					PartnerDetailManger.DetailResult detailResult = detailManger
							.parserJson(response);
					// There are four outcomes. A null parse shows the empty view and a
					// parse-failure toast. A success with a bean fills the page. A success without
					// a bean shows the empty view. A non-success shows only the server's notice
					// and does not show the empty view.
					if (detailResult == null) {
						showEmptyUI();
						showToast(getResources().getString(
								R.string.analyse_data_failed));
					} else if (detailResult.isSucceed()) {
						partnerDetailBean = detailResult.getParterDetailBean();
						if (partnerDetailBean != null) {
							initUI(partnerDetailBean);
						} else {
							showEmptyUI();
							showToast(getString(R.string.loading_server_failure));
						}
					} else {
						showMsg(detailResult.getNotice());
					}
				};

				public void onStart() {
					LogUtil.d("start");
					super.onStart();
					// The loading dialog appears only while nothing has loaded yet, so a request
					// made after a successful load does not cover a filled page.
					if (partnerDetailBean == null)
						showLoading(getString(R.string.loading_please_wait));
				};

				public void onFinish() {
					hideLoading();
					// Clearing the field here means the next sendRequestForDetailPartner finds no
					// handler to cancel.
					mResponseHandler = null;
					super.onFinish();
				};

				public void onFailure(Throwable e, JSONObject errorResponse) {
					LogUtil.d("failure" + errorResponse);
					super.onFailure(e, errorResponse);
					// The error body is read for the server's notice; if building the
					// ResponseStatus throws, the generic server-failure message is shown instead.
					try {
						showMsg(new ResponseStatus(errorResponse).getNotice());
					} catch (Exception ex) {
						ex.printStackTrace();
						showMsg(R.string.loading_server_failure);
					}
					showEmptyUI();

				};

				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					showEmptyUI();
					showToast(R.string.loading_server_failure);
				};
			};
			ResponseClient.post("getpartnerdetail", jsonObject, false,
					mResponseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新界面上的数据
	 * 
	 * @param mDetailBean
	 */
	private void initUI(PartnerDetailBean mDetailBean) {
		// Called only from the success path; it swaps the empty view for the main layout before
		// filling it.
		hideEmptyUI();
		showUI();
		mPartnerNameTextView.setText(mDetailBean.getParterName());
		// The header stars come from the comment count and the good count, the same pair
		// setComments uses for the average score; without a score they stay as they are.
		if (mDetailBean.getPartnerScore() != null) {
			int goodNum = mDetailBean.getPartnerScore().getGoodNumber();
			int countNum = mDetailBean.getPartnerScore().getCommentNumber();
			float rating = PriceUtil.getRatingScore(countNum, goodNum);
			mScoreRatingBar.setRating(rating);
		}

		// The same score object drives the average-price line; without a score a fixed no-average
		// text is shown.
		PartnerListBean.PartnerScore mPartnerScore = mDetailBean
				.getPartnerScore();
		if (mPartnerScore != null) {
			String averagePrice = PriceUtil.getPersonalAvarege(mPartnerScore
					.getAveragePrice());
			mRenJunTextView.setText(getString(
					R.string.price_average_consume_partner, averagePrice));
		} else {
			mRenJunTextView.setText("暂无均价");
		}

		// Only the three known property names switch an icon to its present image; any other name
		// is logged and ignored, and icons for absent properties keep their layout images.
		List<Property> mPropertys = mDetailBean.getPropertys();
		if (mPropertys != null) {
			for (Property prop : mPropertys) {
				String propName = prop.getProperty();
				LogUtil.d(TAG, "mPropertys:" + propName);
				if (!TextUtils.isEmpty(propName)) {
					if ("无线上网".equals(propName))
						mWifiImageView
								.setImageResource(R.drawable.icon_detail_1);
					else if ("免费停车".equals(propName))
						mParkImageView
								.setImageResource(R.drawable.icon_detail_park);
					else if ("可以刷卡".equals(propName))
						mCardImageView
								.setImageResource(R.drawable.icon_detail_2);
				}

			}
		}
		mAddrTextView.setText(mDetailBean.getAddress());
		mPhoneTextView.setText(mDetailBean.getPhoneNumber());
		// The ally icon is only ever made visible here, never hidden, so it relies on its layout
		// visibility for partners without the level.
		if (mDetailBean.isPartnerLevel())
			mAllyPartnerIconImageView.setVisibility(View.VISIBLE);
		String imageUrl = mDetailBean.getIconUrl();
		AsyncImageLoaderNew.loadImageAsync(mDetailPartnerLogoImageView,
				imageUrl, 0, 0, true);

		// Own products, then comments, then recent products, each filling its own container
		// independently.
		setSelfPartnerGroup(mDetailBean);
		setComments(mDetailBean, mPartnerScore);

		setRecentOtherGroup(mDetailBean);
	}

	/**
	 * 设置地酒自身的团购和优惠
	 * 
	 * @param mDetailBean
	 */
	private void setSelfPartnerGroup(PartnerDetailBean mDetailBean) {
		// Shows at most the first two products. The "more" row appears only when there are more
		// than two, and a divider goes between rows. For example, five products give two rows, one
		// divider and a visible "more" row, while one product gives a single row with no divider.
		// The product list must not be null, since its size is read directly.
		List<Product> products = mDetailBean.getProducts();
		mScanMoreGroupLayout.setVisibility(View.GONE);
		if (products.size() != 0) {
			mSelfGroupLayout.setVisibility(View.VISIBLE);
			if (products.size() > 2)
				mScanMoreGroupLayout.setVisibility(View.VISIBLE);

			// Rows are added with addView and the container is not cleared here, so each call
			// appends to whatever it already holds.
			int len = products.size() <= 2 ? products.size() : 2;
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < len; i++) {
				final Product mProduct = products.get(i);
				// Per the click comments below, type 2 is a group buy and type 1 is a coupon; the
				// type also decides whether the price or the download image is shown.
				final int type = mProduct.getProuductType();
				boolean isPoint = mProduct.isProductAllowPoint();
				final String productId = mProduct.getProuductId();
				View view = inflater.inflate(
						R.layout.partner_detail_self_group_item,
						mSelfGroupContent, false);

				// The point line and its icon are shown only for products that allow points;
				// otherwise they keep their layout visibility.
				if (isPoint) {
					view.findViewById(R.id.product_point_layout).setVisibility(
							View.VISIBLE);
					view.findViewById(R.id.product_point_icon).setVisibility(
							View.VISIBLE);
					((TextView) view.findViewById(R.id.product_point_view))
							.setText(mProduct.getProductPoint());
				}

				// Only the first element of the split name is shown; the description line uses
				// getProductDesc rather than the rest of the split.
				String[] names = ProductNameAndIntroductionUtil
						.getNameAndIntroduction(mProduct.getProuductName());
				((TextView) view.findViewById(R.id.list_item_name)).setText(names[0]);
				((TextView) view.findViewById(R.id.partner_detail_product_name))
						.setText(mProduct.getProductDesc());
				((TextView) view.findViewById(R.id.price))
						.setText(PriceUtil.getPriceString(mProduct
								.getProductOnlinePrice()));
				((TextView) view.findViewById(R.id.list_item_primeprice))
						.setText(getString(
								R.string.group_purchase_list_primeprice,
								PriceUtil.getPriceString(mProduct
										.getProductPrimePrice())));
				((TextView) view.findViewById(R.id.list_item_primeprice))
						.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG
										| Paint.ANTI_ALIAS_FLAG);

				View priceLayout = view.findViewById(R.id.list_item_price_layout);
				ImageView downLoadImage = (ImageView) view
						.findViewById(R.id.list_download_image);
				// Type 1 hides the price and shows the download image, type 2 does the reverse,
				// and any other type leaves both as the layout has them.
				switch (type) {
				case 1:
					priceLayout.setVisibility(View.GONE);
					downLoadImage.setVisibility(View.VISIBLE);
					break;
				case 2:
					priceLayout.setVisibility(View.VISIBLE);
					downLoadImage.setVisibility(View.GONE);
					break;

				default:
					break;
				}

				// Product images are loaded only when ShowImageUtil allows it; otherwise the logo
				// view keeps its layout image.
				if (ShowImageUtil.isShowImage(this)) {
					ImageView imgView = (ImageView) view
							.findViewById(R.id.list_item_logo);
					AsyncImageLoaderNew.loadImageAsync(imgView,
							mProduct.getProductImageUrl(), 0, 0, true);
				}

				// A type 1 click needs a non-empty id that Integer.parseInt can read as a decimal
				// integer, because the coupon screen takes an int. A type 2 click passes the id
				// string as is, and any other type does nothing.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (type == 2) {// 团购
							ActivityManager.openGroupBydetail(
									PartnerDetailActivity.this, productId);
						} else if (type == 1 && !TextUtils.isEmpty(productId)) {// 优惠券
						
							ActivityManager
									.openCouponDetail_Group(PartnerDetailActivity.this,
											Integer.parseInt(productId));
						}
					}
				});

				mSelfGroupContent.addView(view);

				// A 2 px divider follows every row except the last, giving len minus one dividers.
				if (i != len - 1) {
					View line = new View(this);
					line.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 2));
					line.setBackgroundResource(R.drawable.line);
					mSelfGroupContent.addView(line);
				}

			}

		} else
			mSelfGroupLayout.setVisibility(View.GONE);

	}

	/**
	 * Lists up to four recent products by title only, with no dividers and no "more" row. Six
	 * entries give four rows. Clicks follow the same type rule as the partner's own products, and
	 * the list must not be null.
	 */
	private void setRecentOtherGroup(PartnerDetailBean mDetailBean) {
		List<RecentProductList> recentProductList = mDetailBean
				.getRecentProductLists();
		if (recentProductList.size() != 0) {
			mOtherDiscountLayout.setVisibility(View.VISIBLE);
			int len = recentProductList.size() <= 4 ? recentProductList.size()
					: 4;
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < len; i++) {
				final RecentProductList mRecentProduct = recentProductList
						.get(i);
				final int type = mRecentProduct.getRecentProductType();
				final String productId = mRecentProduct.getRecentProductId();
				View view = inflater.inflate(
						R.layout.other_relation_product_list,
						mOtherDiscountContent, false);
				((TextView) view.findViewById(R.id.other_relation_title))
						.setText(mRecentProduct.getRecentProductName());

				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (type == 2) {// 团购
							ActivityManager.openGroupBydetail(
									PartnerDetailActivity.this, productId);
						} else if (type == 1 && !TextUtils.isEmpty(productId)) {// 优惠券
							ActivityManager
									.openCouponDetail_Group(PartnerDetailActivity.this,
											Integer.parseInt(productId));
						}
					}
				});
				mOtherDiscountContent.addView(view);
			}
		} else
			mOtherDiscountLayout.setVisibility(View.GONE);

	}

	/**
	 * 设置最新的评论
	 * 
	 * @param mDetailBean
	 * @param mPartnerScore
	 */
	private void setComments(PartnerDetailBean mDetailBean,
			PartnerListBean.PartnerScore mPartnerScore) {
		// A null list hides the whole section. Otherwise the partner score must be non-null,
		// because its counts are read here. The section shows only when the comment number is
		// above zero, even if the list has items.
		List<CommentBean> mCommentBeans = mDetailBean.getCommentList();
		if (mCommentBeans == null) {
			mCommentsLayout.setVisibility(View.GONE);
		} else {
			int commentNum = mPartnerScore.getCommentNumber();
			mMoreCommentsLayout.setVisibility(View.GONE);
			int good = mPartnerScore.getGoodNumber();
			int count = mPartnerScore.getCommentNumber();
			// Both the text and the stars come from the total comment count and the good count, so
			// they always agree with each other and with the header stars set in initUI.
			String score = PriceUtil.getStringRatingScore(count, good);
			float ratingScore = PriceUtil.getRatingScore(count, good);
			if (commentNum > 0) {
				mAverageScoreTextView.setText(getString(
						R.string.group_buy_product_score_average, score));
				mAverageScoreRatingBar.setRating(ratingScore);
				mCommentsLayout.setVisibility(View.VISIBLE);

				// For example, a comment number of 10 with five comments in the list shows the
				// average, the "more" row and three comment rows; three or fewer comments hide the
				// "more" row.
				if (mCommentBeans.size() > 3) {
					mMoreCommentsLayout.setVisibility(View.VISIBLE);
					mScanMoreCommentsTextView
							.setText(getString(R.string.comment_list_scan_more));
				}
				int showCount = mCommentBeans.size() <= 3 ? mCommentBeans
						.size() : 3;

				LayoutInflater inflater = LayoutInflater.from(this);
				for (int index = 0; index < showCount; index++) {
					CommentBean commentBean = mCommentBeans.get(index);
					View itemView = inflater.inflate(
							R.layout.group_detail_comment_item,
							mCommentsContent, false);
					((TextView) itemView.findViewById(R.id.item_comment_name))
							.setText(commentBean.getNickName());
					((RatingBar) itemView
							.findViewById(R.id.item_comment_ratingbar))
							.setRating(commentBean.getOverAllAssess());
					((TextView) itemView.findViewById(R.id.item_comment_content))
							.setText(commentBean.getContent());
					// The add time arrives as a string; TimeUtil parses it to a Date and then
					// formats it for display.
					Date mDate = TimeUtil.getDateFromDateString(commentBean
							.getAddTime());
					((TextView) itemView.findViewById(R.id.item_comment_time))
							.setText(TimeUtil.getTimeString(this, mDate));
					mCommentsContent.addView(itemView);
				}
			} else {
				mCommentsLayout.setVisibility(View.GONE);
			}
		}
	}

	/***
	 * 如果用户已登录，则向服务器发送请求，判断用户是否已收藏该地酒
	 */
	private void requestIfHadLiked() {
		Bundle bundle = new Bundle();
		bundle.putInt("customerid", Constants.user.getCustomerId());
		bundle.putInt("pagesize", 10);// 每页10条
		bundle.putInt("pageindex", 1);// 获取第1页
		bundle.putString("partnerid", partnerId);
		ResponseClient.post("getfavoritepartner", bundle, false,
				new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject response) {

						super.onSuccess(response);
						LogUtil.d("requestIfHadLiked", "onSuccess:" + response);
						final HasLikedManager.Result result = new HasLikedManager()
								.parserJson(response);
						if (result == null) {
							mLikeButton.setEnabled(true);
							mLikeButton
									.setBackgroundResource(R.drawable.detail_like);
						} else {
							if (result.isHasLiked()) {
								LogUtil.d(TAG, "已喜欢");
								mLikeButton.setEnabled(false);
								mLikeButton
										.setBackgroundResource(R.drawable.detail_has_like);
							} else {
								LogUtil.d(TAG, "未喜欢");
								mLikeButton
										.setBackgroundResource(R.drawable.detail_like);
								mLikeButton.setEnabled(true);

							}
						}
					}

				});
	}

	/**
	 * Makes the main content visible; initUI calls it on every successful load.
	 */
	public void showUI() {
		findViewById(R.id.partner_detail_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the retry view on load failure; its button is routed through onClick to request again.
	 */
	public void showEmptyUI() {
		findViewById(R.id.activity_empty_ui).setVisibility(View.VISIBLE);

	}

	public void hideEmptyUI() {
		findViewById(R.id.activity_empty_ui).setVisibility(View.GONE);
	}

	/**
	 * Builds the share text from the name, then the address and phone only when they are
	 * non-empty, each ending with a full-width semicolon. For example, name A, no address and
	 * phone 123 give "A；电话：123；". The title, the partner show value and the icon URL are passed
	 * with it.
	 */
	private void sharedMsg() {
		if (partnerDetailBean != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(partnerDetailBean.getParterName()).append("；");
			if (!TextUtils.isEmpty(partnerDetailBean.getAddress())) {
				sb.append("地址：").append(partnerDetailBean.getAddress())
						.append("；");
			}
			if (!TextUtils.isEmpty(partnerDetailBean.getPhoneNumber())) {
				sb.append("电话：").append(partnerDetailBean.getPhoneNumber())
						.append("；");
			}
			showShareMenu("e拇指精彩推荐", sb.toString(),
					partnerDetailBean.getPartnerShow(),
					partnerDetailBean.getIconUrl());
		}
	}

	/**
	 * Uses the intent's partnerId for both the list id and the partner id, with list type "1";
	 * String.valueOf turns a null value into the text "null" rather than failing.
	 */
	private void openCommentList() {
		if (partnerDetailBean != null) {
			Intent intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("comment_list_id", String.valueOf(partnerId));
			intent.putExtra("comment_list_type", "1");
			intent.putExtra("add_comment_partner_id",
					String.valueOf(partnerId));
			intent.putExtra("add_comment_partner_name",
					String.valueOf(partnerDetailBean.getParterName()));
			startActivity(intent);
		} else {
			showToast(getString(R.string.partner_detail_info_isNull));
		}
	}

	/**
	 * Centres the search on the partner's stored coordinates, not on the device location sent with
	 * the detail request.
	 */
	public void openAroundPartner() {
		if (partnerDetailBean == null) {
			showToast(getString(R.string.partner_detail_info_isNull));
		} else {
			double longitude = partnerDetailBean.getLongitude();
			double latitude = partnerDetailBean.getLatitude();
			ActivityManager.openAroundPartner(this, longitude, latitude);
		}
	}

	/**
	 * Opens only when the others text is non-empty, and passes the description along with it.
	 */
	public void openOthers() {
		if (partnerDetailBean != null) {
			if (TextUtils.isEmpty(partnerDetailBean.getOthers())) {
				showToast(getString(R.string.partner_detail_other_info_isNull));
			} else {
				LogUtil.w(TAG, "others:" + partnerDetailBean.getOthers());
				Intent intent = new Intent(this, OtherInfoActivity.class);
				intent.putExtra("others", partnerDetailBean.getOthers());
				intent.putExtra("description", partnerDetailBean.getDescription());
				startActivity(intent);
			}
		} else {
			showToast(getString(R.string.partner_detail_info_isNull));
		}
	}

	/**
	 * An empty group id or one that parses to 0 means there are no other partners; any other value
	 * must parse as an integer before it is passed on.
	 */
	public void openOtherPartner() {
		if (partnerDetailBean != null) {
			String groupId = partnerDetailBean.getGroupId();
			if (TextUtils.isEmpty(groupId) || Integer.parseInt(groupId) == 0) {
				showToast(getString(R.string.partner_has_otherPartner_isNull));
			} else
				ActivityManager.openOtherPartner(this, groupId, partnerId);

		} else {
			showToast(getString(R.string.partner_detail_info_isNull));
		}
	}

	/**
	 * Refuses the route when either coordinate is exactly 0, then when the name or address is
	 * empty; only after both checks does it open the map route.
	 */
	public void toMapForAddress() {
		if (partnerDetailBean != null) {
			double longitude = partnerDetailBean.getLongitude();
			double latitude = partnerDetailBean.getLatitude();
			String name = partnerDetailBean.getParterName();
			String address = partnerDetailBean.getAddress();
			LogUtil.d(TAG, "经度：" + longitude);
			LogUtil.d(TAG, "纬度：" + latitude);
			LogUtil.d(TAG, "名称：" + name);
			LogUtil.d(TAG, "地址：" + address);
			if (longitude == 0 || latitude == 0) {
				showToast(getString(R.string.partner_lat_lon_failure));
			} else if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
				showToast(getString(R.string.partner_name_address_isNull));
			} else {
				ActivityManager.openMapRoute(this, name, address,
						longitude, latitude, -1, 0);
			}

		} else {
			showToast(getString(R.string.partner_detail_info_isNull));
		}
	}

	/**
	 * Hands a non-empty phone number to the system dial page; an empty one only shows a toast.
	 */
	public void dialPhone() {
		if (partnerDetailBean != null) {
			String phoneNumber = partnerDetailBean.getPhoneNumber();
			if (TextUtils.isEmpty(phoneNumber)) {
				showToast(getString(R.string.partner_phoneNumber_isNull));
			} else
				ActivityManager.openSystemDialPage(this, phoneNumber);

		} else {
			showToast(getString(R.string.partner_detail_info_isNull));
		}
	}

	/**
	 * 打开系统短信app
	 * 
	 * @param text
	 */
	protected void openSystemSMS(String text) {
		// An smsto URI with no recipient lets the user choose one; the text goes in the "sms_body"
		// extra and a chooser with no title picks the app.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:"));
		sendIntent.putExtra("sms_body", text);
		startActivity(Intent.createChooser(sendIntent, null));
	}

	/**
	 * 显示一起去popupwindow
	 */
	private void showTogether() {
		// Shows a bottom sheet anchored to the window's decor view with share-by-WeiXinManager,
		// SMS and cancel buttons, all handled by one listener. Each button dismisses the popup
		// after acting.
		if (partnerDetailBean != null) {

			// 1:加载布局
			View view = View.inflate(this, R.layout.together_way, null);
			// 2：获取布局里面的控件
			Button btn_together_weixin = (Button) view
					.findViewById(R.id.togther_weixin);
			Button btn_together_sms = (Button) view
					.findViewById(R.id.together_sms);
			Button btn_together_cancel = (Button) view
					.findViewById(R.id.together_cancel);

			// 3：创建pop对象
			final PopupWindow pw = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			// Giving the popup a background drawable, here a transparent one, lets the
			// outside-touch setting below dismiss it.
			pw.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));

			// 设置点击外部使之消失
			pw.setOutsideTouchable(true);
			// 设置动画
			pw.setAnimationStyle(R.style.mydialogstyle);
			pw.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

			// The share text contains the name, address and phone concatenated as they are, so an
			// empty field still leaves its label and separators in place.
			final String text = "饭局通知：【" + partnerDetailBean.getParterName()
					+ "】" + partnerDetailBean.getAddress() + "，电话:"
					+ partnerDetailBean.getPhoneNumber() + "。#e拇指推荐#";
			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.togther_weixin:
						WeiXinManager manager = new WeiXinManager();
						manager.share2Weixin(PartnerDetailActivity.this, "",
								text, null, null, ShareType.TEXT, false);
						pw.dismiss();
						break;
					case R.id.together_sms:
						openSystemSMS(text);
						pw.dismiss();
						break;
					case R.id.together_cancel:
						pw.dismiss();
						break;
					}

				}
			};
			btn_together_weixin.setOnClickListener(listener);
			btn_together_sms.setOnClickListener(listener);
			btn_together_cancel.setOnClickListener(listener);
		}
	}

	/**
	 * Sends the bean's own partner id rather than the intent's, with comment type "1" and the
	 * category and subcategory converted to strings.
	 */
	public void openSendComment() {
		if (partnerDetailBean != null) {
			final Intent intent = new Intent(this, AddCommentActivity.class);
			intent.putExtra("add_comment_partner_id",
					partnerDetailBean.getPartnerId());
			intent.putExtra("add_comment_partner_name",
					partnerDetailBean.getParterName());
			intent.putExtra("add_comment_type", "1");
			intent.putExtra("add_comment_category_id",
					String.valueOf(partnerDetailBean.getCategory()));
			intent.putExtra("add_comment_sub_category_id",
					String.valueOf(partnerDetailBean.getSubCategory()));
			startActivity(intent);
		} else {
			showToast(getString(R.string.partner_detail_info_isNull));
		}
	}

	/**
	 * An empty group purchase id or one that parses to 0 means no group buy; any other value must
	 * parse as an integer.
	 */
	public void openGroupBuy() {
		if (partnerDetailBean != null) {
			String groupBuyId = partnerDetailBean.getGroupPurchaseId();
			if (TextUtils.isEmpty(groupBuyId)
					|| Integer.parseInt(groupBuyId) == 0) {
				showToast(getString(R.string.partner_not_support_groupbuy));
			} else
				ActivityManager.openGroupBydetail(this, groupBuyId);
		} else {
			showToast(getString(R.string.partner_detail_info_isNull));
		}
	}

	/**
	 * Checks only for an empty product id, unlike openGroupBuy, which also rejects a 0 id.
	 */
	private void openGroupBuy_v2(Product mProduct) {
		if (TextUtils.isEmpty(mProduct.getProuductId())) {
			showToast(getString(R.string.partner_not_support_groupbuy));
		} else
			ActivityManager.openGroupBydetail(this, mProduct.getProuductId());
	}

	/**
	 * Checks only for an empty id; a non-empty id must parse as an integer for the coupon screen.
	 */
	private void openCoupon_v2(Product mProduct) {
		if (TextUtils.isEmpty(mProduct.getProuductId())) {
			showToast(getString(R.string.partner_has_no_coupon));
		} else
			ActivityManager.openCouponDetail_Group(this,
					Integer.parseInt(mProduct.getProuductId()));
	}

	/**
	 * An empty coupon id or one that parses to 0 shows the no-coupon toast; otherwise the parsed
	 * int opens the coupon detail.
	 */
	public void openCoupon() {
		if (partnerDetailBean != null) {
			String couponId = partnerDetailBean.getCouponId();
			if (TextUtils.isEmpty(couponId)
					|| Integer.parseInt(couponId) == 0) {
				showToast(getString(R.string.partner_has_no_coupon));
			} else
				ActivityManager.openCouponDetail_Group(this,
						Integer.parseInt(couponId));
		} else {
			showToast(getString(R.string.partner_detail_info_isNull));
		}
	}

	/**
	 * 发送添加喜欢的请求
	 */
	private void addLike() {

		// Needs the loaded bean for the partner id; the customer id comes from Constants.user, so
		// callers check hasLogin first.
		if (partnerDetailBean == null) {
			showToast(getString(R.string.partner_detail_info_isNull));
		} else {
			LogUtil.w(TAG, "like partnerId is"
					+ partnerDetailBean.getPartnerId());
			Bundle bundle = new Bundle();
			bundle.putInt("customerid", Constants.user.getCustomerId());
			bundle.putString("id", partnerDetailBean.getPartnerId());
			bundle.putInt("type", 1);
			// The request uses type 1 and optype 1 for this partner's id; optype 1 adds one like.
			bundle.putInt("optype", 1);// 喜欢+1
			ResponseClient.post("managefavorites", bundle, false,
					new JsonHttpResponseHandler() {
						// The +1 animation plays when the request starts, before the server
						// confirms the like.
						public void onStart() {
							super.onStart();
							ViewUtil.showOneViewAnimation(mAddOneTextView,
									PartnerDetailActivity.this);
						}

						public void onSuccess(JSONObject response) {
							LogUtil.d("like:" + response);
							try {
								ResponseStatus status = new ResponseStatus(
										response);
								// Only a succeeded status disables the button and shows the liked
								// image; a failed status shows the server notice and leaves the
								// button usable for another try.
								if (status.isSucceed()) {
									showToast(R.string.add_like_succeed);
									mLikeButton
											.setBackgroundResource(R.drawable.detail_has_like);
									mLikeButton.setEnabled(false);
								} else
									showMsg(status.getNotice());
							} catch (Exception e) {
								showMsg(R.string.analyse_data_failed);
							}

							super.onSuccess(response);
						}

						public void onFailure(Throwable e,
								JSONObject errorResponse) {

							// Reads the server notice from the error body; if that throws, the
							// generic server-failure message is shown.
							try {
								showMsg(new ResponseStatus(errorResponse)
										.getNotice());
							} catch (Exception ex) {
								showMsg(R.string.loading_server_failure);
							}
							super.onFailure(e, errorResponse);

						};

						public void onFailure(Throwable error, String content) {
							LogUtil.d("failure addlike" + content);
							super.onFailure(error, content);
							showToast(R.string.loading_server_failure);

						};
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK returns here, for every request code, so the superclass is only
		// reached with RESULT_OK.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUESTCODE_FOR_LOGIN_ADDLIKE:
			// Login is checked again before liking, so a returned OK alone never sends a like
			// request.
			if (hasLogin())
				addLike();
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Only delegates to the base class.
	 */
	protected void onDestroy() {
		super.onDestroy();
	};

}
