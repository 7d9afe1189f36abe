/*
 * Backs a list of unpaid group-buy orders: each row shows the product name, the total price (plus
 * total points for point orders), the quantity and an optional image, and carries pay and cancel
 * buttons. Tapping pay or the row fetches the order detail first when both the adapter-wide seat
 * flag and the order's own seat flag are set. Otherwise pay opens the payment screen directly and
 * the row opens the product page. Cancel asks for confirmation, then posts a cancel request and
 * removes the row on success, guarded by a shared in-progress flag. The order list is the caller's
 * own list, so removals and appends show up there too.
 */
package com.evdazo.emz.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.activity.BaseActivity;
import com.evdazo.emz.activity.MyGroupBuyUnPayHomeActivity;
import com.evdazo.emz.activity.OrderPayActivity;
import com.evdazo.emz.activity.PersonalNewActivity;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.OrderDetailManager;
import com.evdazo.emz.modle.MyOrderListBean;
import com.evdazo.emz.modle.OrderDetailBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.ShowImageUtil;
import com.evdazo.emz.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyGroupBuyUnPayAdapter extends BaseAdapter {

	/**
	 * Typed as BaseActivity rather than Context because the callbacks use its showLoading,
	 * hideLoading, showToast, showMsg and startActivityForResult.
	 */
	private BaseActivity context;
	/**
	 * The constructor replaces this empty list with the caller's reference, so addMoreOrderItem
	 * and a successful cancel change the caller's list as well.
	 */
	private List<MyOrderListBean> myOrderList = new ArrayList<MyOrderListBean>();
	private String TAG = "MyGroupBuyUnPayAdapter";
	/**
	 * Set in onStart and cleared in onFinish of the cancel request; while it is true, cancelOrder
	 * sends nothing, so at most one cancel runs once a request has started.
	 */
	private boolean isCanceling;
	/** 选中座位标志 */
	private boolean seatSelect = false;

	public MyGroupBuyUnPayAdapter(BaseActivity context, List<MyOrderListBean> myOrderList) {
		this.context = context;
		this.myOrderList = myOrderList;
	}

	/**
	 * No redraw is needed, because the click listeners read this field when clicked, not when the
	 * row was bound.
	 */
	public void setSeatSelect(boolean seatSelect) {
		this.seatSelect = seatSelect;
	}

	public List<MyOrderListBean> getMyOrderList() {
		return myOrderList;
	}

	/**
	 * Appends to the shared list and redraws so the new rows appear below the existing ones.
	 */
	public void addMoreOrderItem(List<MyOrderListBean> list) {
		myOrderList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.myOrderList.size();
	}

	@Override
	public MyOrderListBean getItem(int position) {
		return this.myOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes for later rows whenever a cancelled order is
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh view is inflated and gets its holder; a recycled view reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mygrouppurchase_item_no_pay, null);

			viewHolder = new ViewHolder();
			viewHolder.couponName = (TextView) convertView.findViewById(R.id.mygrouppurchase_item_dateout_name);
			viewHolder.couponValue = (TextView) convertView.findViewById(R.id.mygrouppurchase_item_value);
			viewHolder.count = (TextView) convertView.findViewById(R.id.mygrouppurchase_item_count);
			viewHolder.imageIcon = (ImageView) convertView.findViewById(R.id.mygrouppurchase_item_imgurl);
			viewHolder.pay = (Button) convertView.findViewById(R.id.mygrouppurchase_item_pay);
			viewHolder.cancel = (Button) convertView.findViewById(R.id.mygrouppurchase_item_cancelorder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// Final so the listeners can capture it; they are set again on every bind, so a recycled
		// row never acts on the order it showed before.
		final MyOrderListBean myOrder = this.myOrderList.get(position);
		// The first part is shown in brackets ahead of the second, for example "[A]B".
		String[] names = ProductNameAndIntroductionUtil.getNameAndIntroduction(myOrder.getProductName());
		viewHolder.couponName.setText("[" + names[0] + "]" + names[1]);
		// For a point order both totals are multiplied by the quantity: a selling price of 25.0,
		// point "100" and count 2 pass 50.0 and 200.0 to the price formatter.
		if (myOrder.isPointBuy()) {
			double pointPrice = 0;
			// An empty or null point string counts as zero points instead of being parsed.
			if (!TextUtils.isEmpty(myOrder.getPoint())) {
				pointPrice = Double.parseDouble(myOrder.getPoint());
			}
			viewHolder.couponValue.setText(context.getString(R.string.my_grouppurchase_pay_tuangou_and_point,
					PriceUtil.getPriceString(myOrder.getSellingPrice() * myOrder.getCount()),
					PriceUtil.getPriceString(myOrder.getCount() * pointPrice)));
		} else {
			viewHolder.couponValue.setText(context.getString(R.string.my_grouppurchase_pay_tuangou,
					PriceUtil.getPriceString(myOrder.getSellingPrice() * myOrder.getCount())));
		}

		viewHolder.count.setText(context.getString(R.string.order_product_count, String.valueOf(myOrder.getCount())));

		// The order's own flag is fixed at bind time, while the adapter's seatSelect is read at
		// click time; the detail path needs both.
		final boolean isSeatSelect = myOrder.isSeatSelect();

		if (ShowImageUtil.isShowImage(context)) {
			if (!TextUtils.isEmpty(myOrder.getImageUrl())) {
				AsyncImageLoaderNew.loadImageAsync(viewHolder.imageIcon, myOrder.getImageUrl(), 0, 0, false);
			}
		}

		viewHolder.pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seat-selected orders need their seat, hall and lock-time details before payment,
				// so they go through loadOrderDetail instead of toPay.
				if (seatSelect && isSeatSelect) {
					loadOrderDetail(myOrder);
				} else {
					toPay(myOrder);
				}
			}

		});

		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCancelOrder(myOrder);

			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (seatSelect && isSeatSelect) {// 如果有选座
					loadOrderDetail(myOrder);
				} else {// 无选座
					// Without seat selection, tapping the row shows the product rather than
					// starting payment.
					ActivityManager.openGroupBydetail(context, myOrder.getProductId());
				}
			}
		});

		return convertView;
	}

	/**
	 * 到订单支付
	 * 
	 * @param myOrder
	 */
	private void toPay(MyOrderListBean myOrder) {
		// The payment screen is started for a result under the host's REQUEST_CODE_PAY, so the
		// host activity receives the outcome.
		Intent payIntent = new Intent(context, OrderPayActivity.class);
		payIntent.putExtra("order_id", myOrder.getOrderId());
		payIntent.putExtra("name", myOrder.getProductName());
		payIntent.putExtra("quantity", myOrder.getCount());
		payIntent.putExtra("unit_price", myOrder.getSellingPrice());
		payIntent.putExtra("unit_point", myOrder.getPoint());
		payIntent.putExtra("is_support_point", myOrder.isPointBuy());
		payIntent.putExtra("is_support_phonefee_pay", myOrder.isPhoneFeePay());
		payIntent.putExtra("phonefee_pay_value", myOrder.getPhoneFee());
		payIntent.putExtra("is_support_mobile_wallet", myOrder.isMobileWalletPay());
		context.startActivityForResult(payIntent, MyGroupBuyUnPayHomeActivity.REQUEST_CODE_PAY);
	}

	/**
	 * 检查取消订单
	 * 
	 * @param myOrder
	 */
	private void checkCancelOrder(final MyOrderListBean myOrder) {
		// Only confirm does anything; dismissing the dialog leaves the order untouched.
		CustomDialog.CallBack callBack = new CustomDialog.CallBack() {
			@Override
			public void confirm() {
				cancelOrder(myOrder);
			}

			@Override
			public void cancel() {

			}
		};
		CustomDialog dialog = new CustomDialog(context, context.getString(R.string.order_product_cancel_confirm_tips), null, callBack);
		dialog.setCancelable(true);
		// The back key can dismiss the dialog, but a touch outside it cannot.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 取消未支付订单 */
	protected void cancelOrder(final MyOrderListBean myOrder) {
		// A second cancel request made while one is in flight is dropped without any message.
		if (!isCanceling) {
			Bundle parameters = new Bundle();
			parameters.putString("customerid", Constants.userId);
			parameters.putString("orderid", myOrder.getOrderId());
			parameters.putString("couponid", "0");

			ResponseClient.post("cancelorder", parameters, false, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// The flag is raised here, not before posting, so it only blocks requests made
					// after this callback has run.
					isCanceling = true;
					context.showLoading(R.string.loading_canceling);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					context.hideLoading();
					// The flag is cleared in onFinish so it resets after both success and failure.
					isCanceling = false;
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					ResponseStatus status = new ResponseStatus(response);
					if (status.isSucceed()) {
						context.showToast(R.string.loading_cancel_success);
						// On success the row is removed from the shared list and redrawn, the user
						// info is reloaded, and an empty-list message appears once the last order
						// is gone.
						myOrderList.remove(myOrder);
						MyGroupBuyUnPayAdapter.this.notifyDataSetChanged();
						PersonalNewActivity.reloadUserInfo(context, true);
						if (myOrderList.size() == 0) {
							context.showMsg(R.string.group_buy_no_pay_isempty);
						}
					} else {
						// A reply that reports failure shows the server's own notice text.
						context.showToast(status.getNotice());
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Failure with a text body is shown as a server failure.
					super.onFailure(error, content);
					context.showToast(R.string.loading_server_failure);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// Failure with a JSON error body is shown as a data-parsing failure.
					super.onFailure(e, errorResponse);
					context.showToast(R.string.analyse_data_failed);
				}

			});
		}
	}

	/** 查看订单详情 */
	private void loadOrderDetail(final MyOrderListBean order) {
		// Unlike cancelOrder there is no in-progress guard, so repeated taps send repeated detail
		// requests.
		Bundle parameters = new Bundle();
		parameters.putString("customerid", String.valueOf(Constants.userId));
		parameters.putString("orderid", order.getOrderId());
		parameters.putString("couponid", "0");
		ResponseClient.post("getorderdetail", parameters, false, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				context.showLoading("载入信息中...");
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.i(TAG, "unpay_order_detail:" + response);
				// The response is logged before parsing; parserOrderDetail opens the payment
				// screen or shows an error.
				parserOrderDetail(response, context, order);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				context.hideLoading();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				context.showToast("载入订单信息失败");
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				context.showToast(R.string.loading_server_failure);
			}

		});
	}

	/** 解析订单详情 */
	protected void parserOrderDetail(JSONObject response, BaseActivity context, MyOrderListBean order) {
		// A null result, or a detail with no movie entries, shows the same load-failure toast.
		OrderDetailManager.Result result = new OrderDetailManager().parseResult(response);
		if (result == null) {
			context.showToast("载入订单信息失败");
		} else {
			List<OrderDetailBean.MoviesOrderDetaiInfo> moviesInfos = result.getOrderDetail().getMoviesInfos();
			StringBuffer orderName = new StringBuffer();
			if (!moviesInfos.isEmpty()) {
				// Only the first movie entry is used; it supplies the order id, the name
				// "【cinema】movie", the ticket count and the seat fields.
				OrderDetailBean.MoviesOrderDetaiInfo info = moviesInfos.get(0);
				Intent payIntent = new Intent(context, OrderPayActivity.class);
				payIntent.putExtra("movies_select_seat_order", true);
				payIntent.putExtra("order_id", info.getOrderId());
				orderName.append("【").append(info.getCinemaName()).append("】").append(info.getMoviesName());
				payIntent.putExtra("name", orderName.toString());
				payIntent.putExtra("quantity", info.getTicketsNum());
				// Price, point and phone-fee values still come from the list item, not from the
				// detail response.
				payIntent.putExtra("unit_price", order.getSellingPrice());
				payIntent.putExtra("is_support_point", order.isPointBuy());
				payIntent.putExtra("unit_point", String.valueOf(order.getPoint()));
				payIntent.putExtra("is_support_phonefee_pay", order.isPhoneFeePay());
				payIntent.putExtra("phonefee_pay_value", String.valueOf(order.getPhoneFee()));
				payIntent.putExtra("movies_play_time", info.getPlayTime());
				payIntent.putExtra("movies_seat_lock_time", info.getLockTime());
				payIntent.putExtra("movies_seat_info", info.getSeatInfo());
				payIntent.putExtra("movies_hall_name", info.getHallName());
				// Started with startActivity rather than startActivityForResult, so the host gets
				// no REQUEST_CODE_PAY result for seat orders.
				context.startActivity(payIntent);
			} else {
				context.showToast("载入订单信息失败");
			}
		}

	}

	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		TextView couponName;
		TextView couponValue;
		ImageView imageIcon;
		TextView count;
		Button pay;
		Button cancel;
	}
}
