/*
 * Lets the user pick a movie at one cinema, then a day, a show and a ticket count, and then locks
 * seats and opens payment. loadSessions fills the shared sessions list, which the poster gallery's
 * adapter reads directly, and selects the first movie. selectMovie and the today/tomorrow buttons
 * all end in showShows, which rebuilds the show list from the selected movie and the isTomorrow
 * flag. A tapped show passes chooseShow's checks, then the count dialog, lockSeat and finally
 * toPay, which starts OrderPayActivity. Show flattens the two per-day session bean types so one
 * adapter can render either day.
 */
package com.evdazo.emz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MoviesPlaysPlacardsAdapter;
import com.evdazo.emz.manager.ActivityController;
import com.evdazo.emz.manager.LockSeatManager;
import com.evdazo.emz.manager.MoviesSessionManager;
import com.evdazo.emz.modle.MoviesSessionBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 影院在线选座：在映影片的海报 (getmoviesession)，所选影片今天、明天的场次；选场次和张数后锁座 (lockseat)，
 * 再到支付页 (OrderPayActivity)，那里按锁座时间倒计时
 */
public class MoviesOnlineSeatDetailActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = MoviesOnlineSeatDetailActivity.class.getSimpleName();

	private String partnerId;
	private String partnerName;
	/**
	 * Whether this cinema supports seat selection at all; false when the extra is missing, and
	 * then chooseShow blocks every show.
	 */
	private boolean isSeat;

	/**
	 * The same list instance is given to the gallery adapter, so changes made here appear there
	 * after notifyDataSetChanged.
	 */
	private List<MoviesSessionBean> sessions = new ArrayList<MoviesSessionBean>();
	/**
	 * The movie whose shows are listed; it stays null until the first reply arrives, and until
	 * then showShows lists nothing.
	 */
	private MoviesSessionBean mSession;
	/**
	 * Starts false, so today's shows are listed first.
	 */
	private boolean isTomorrow;
	private MoviesPlaysPlacardsAdapter placardsAdapter;
	private ShowAdapter showAdapter = new ShowAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_movies_online_seat_detail);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		partnerId = intent.getStringExtra("movies_partner_id");
		partnerName = intent.getStringExtra("movies_partner_name");
		isSeat = intent.getBooleanExtra("movies_partner_is_seat", false);
		tbSetBarTitleText(partnerName);
		((TextView) findViewById(R.id.movies_online_seat_name)).setText(partnerName);
		((TextView) findViewById(R.id.movies_online_seat_address)).setText(intent.getStringExtra("movies_partner_address"));

		Gallery gallery = (Gallery) findViewById(R.id.movies_online_seat_gallery);
		// Gallery positions index straight into sessions because the adapter shares that list.
		placardsAdapter = new MoviesPlaysPlacardsAdapter(this, sessions);
		gallery.setAdapter(placardsAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectMovie(sessions.get(position));
			}
		});
		ListView showList = (ListView) findViewById(R.id.movies_online_seat_show_list);
		showList.setAdapter(showAdapter);
		showList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseShow(showAdapter.getItem(position));
			}
		});
		findViewById(R.id.movies_online_seat_today).setOnClickListener(this);
		findViewById(R.id.movies_online_seat_tomorrow).setOnClickListener(this);
		loadSessions();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movies_online_seat_today:
			isTomorrow = false;
			showShows();
			break;
		case R.id.movies_online_seat_tomorrow:
			isTomorrow = true;
			showShows();
			break;
		default:
			break;
		}
	}

	private void loadSessions() {
		Bundle data = new Bundle();
		data.putString("partnerid", partnerId);
		data.putInt("pageindex", 1);
		data.putInt("pagesize", 20);
		ResponseClient.post("getmoviesession", data, false, new NoticeHandler(getString(R.string.loading_please_wait)) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.d(TAG, "sessions:" + response);
				MoviesSessionManager.Result result = new MoviesSessionManager().parseJson(response);
				if (result == null) {
					showMsg(R.string.analyse_data_failed);
					return;
				}
				// Appends rather than replaces; loadSessions runs only once, from onCreate, so
				// entries are not doubled.
				sessions.addAll(result.getMoviesSessions());
				placardsAdapter.notifyDataSetChanged();
				if (sessions.isEmpty()) {
					showMsg("该影院暂无场次");
				} else {
					// Selecting the first movie fills the show list right away instead of leaving
					// it empty until a tap.
					selectMovie(sessions.get(0));
				}
			}
		});
	}

	private void selectMovie(MoviesSessionBean session) {
		mSession = session;
		((TextView) findViewById(R.id.movies_online_seat_movie_name)).setText(session.getMoviesName());
		showShows();
	}

	private void showShows() {
		// The day buttons' selected states mirror isTomorrow, so one call keeps the buttons and
		// the list in step.
		findViewById(R.id.movies_online_seat_today).setSelected(!isTomorrow);
		findViewById(R.id.movies_online_seat_tomorrow).setSelected(isTomorrow);
		List<Show> shows = new ArrayList<Show>();
		if (mSession != null && isTomorrow) {
			for (MoviesSessionBean.TomorrowMovies m : mSession.getTomorrows()) {
				// Language and dimension are merged into one label; every other field is copied as
				// it comes from the bean.
				shows.add(new Show(m.getPlayId(), m.getStartTime(), m.getEndTime(), m.getHallName(),
						m.getMovieLanguage() + " " + m.getMovieDimensional(), m.getPrice(), m.getSeatAvailableNum(),
						m.getAllowBook(), m.getPoint(), m.getPhoneFee()));
			}
		} else if (mSession != null) {
			for (MoviesSessionBean.TodayMovies m : mSession.getTodays()) {
				shows.add(new Show(m.getPlayId(), m.getStartTime(), m.getEndTime(), m.getHallName(),
						m.getMovieLanguage() + " " + m.getMovieDimensional(), m.getPrice(), m.getSeatAvailableNum(),
						m.getAllowBook(), m.getPoint(), m.getPhoneFee()));
			}
		}
		showAdapter.shows = shows;
		showAdapter.notifyDataSetChanged();
		// Exactly one of the empty view and the list is visible: with zero shows the empty view
		// replaces the list.
		findViewById(R.id.movies_online_seat_empty).setVisibility(shows.isEmpty() ? View.VISIBLE : View.GONE);
		findViewById(R.id.movies_online_seat_show_list).setVisibility(shows.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private void chooseShow(final Show show) {
		// ShowAdapter uses the same rule for its row label, so a row labelled for booking is
		// exactly one that passes here; allowBook must equal 1, and any other value blocks.
		if (!isSeat || show.allowBook != 1) {
			showMsg("该场次暂不能在线选座");
			return;
		}
		// Login is checked after the booking rule, so users are not sent to log in for a show they
		// could not book anyway.
		if (!hasLogin()) {
			ActivityController.openLogin(this);
			return;
		}
		new AlertDialog.Builder(this).setTitle("购票张数")
				.setItems(new String[] { "1张", "2张", "3张", "4张" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the zero-based index of the tapped entry, so index 1 locks 2
						// seats; counts run from 1 to 4.
						lockSeat(show, which + 1);
					}
				}).show();
	}

	private void lockSeat(final Show show, int count) {
		Bundle data = new Bundle();
		// Reached only after the hasLogin() check in chooseShow.
		data.putInt("customerid", Constants.user.getCustomerId());
		data.putString("msisdn", Constants.userMobile);
		data.putInt("playid", show.playId);
		data.putInt("seatcount", count);
		ResponseClient.post("lockseat", data, false, new NoticeHandler("正在锁定座位…") {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.d(TAG, "lockseat:" + response);
				LockSeatManager.Result result = new LockSeatManager().parseResult(response);
				if (result == null) {
					showMsg(R.string.analyse_data_failed);
				} else {
					// The seatinfo string is read from the raw reply, not from the parsed result,
					// and passed on unchanged.
					toPay(show, result, response.optString("seatinfo"));
				}
			}
		});
	}

	/** 与待付款列表里的选座订单相同的支付参数；锁座时间即此刻，支付页从它起倒计时 */
	private void toPay(Show show, LockSeatManager.Result result, String seatInfo) {
		Intent payIntent = new Intent(this, OrderPayActivity.class);
		payIntent.putExtra("movies_select_seat_order", true);
		payIntent.putExtra("order_id", String.valueOf(result.getOrderId()));
		// The order name is the cinema name in brackets followed by the current movie's title.
		payIntent.putExtra("name", "【" + partnerName + "】" + mSession.getMoviesName());
		// Quantity comes from the seat count in the lock reply, not from the count the user
		// picked.
		payIntent.putExtra("quantity", result.getSeatCount());
		payIntent.putExtra("unit_price", show.price);
		// Point and phone-fee support follow from the amounts: a point value of 0 gives false here
		// and the string 0.0 below, since String.valueOf on a double keeps the decimal.
		payIntent.putExtra("is_support_point", show.point > 0);
		payIntent.putExtra("unit_point", String.valueOf(show.point));
		payIntent.putExtra("is_support_phonefee_pay", show.phoneFee > 0);
		payIntent.putExtra("phonefee_pay_value", String.valueOf(show.phoneFee));
		payIntent.putExtra("movies_play_time", show.startTime);
		payIntent.putExtra("movies_seat_lock_time", TimeUtil.getDateString(new Date()));
		payIntent.putExtra("movies_seat_info", seatInfo);
		payIntent.putExtra("movies_hall_name", show.hallName);
		startActivity(payIntent);
	}

	/** 一个场次（今天、明天两种场次 bean 的共同部分） */
	private static class Show {
		int playId;
		String startTime;
		String endTime;
		String hallName;
		String language;
		double price;
		int seatsLeft;
		/**
		 * Compared with 1 in both chooseShow and getView; only 1 allows booking.
		 */
		int allowBook;
		double point;
		double phoneFee;

		Show(int playId, String startTime, String endTime, String hallName, String language, double price, int seatsLeft,
				int allowBook, double point, double phoneFee) {
			this.playId = playId;
			this.startTime = startTime;
			this.endTime = endTime;
			this.hallName = hallName;
			this.language = language;
			this.price = price;
			this.seatsLeft = seatsLeft;
			this.allowBook = allowBook;
			this.point = point;
			this.phoneFee = phoneFee;
		}
	}

	/**
	 * Backs the show list; showShows swaps in a whole new shows list and then notifies.
	 */
	private class ShowAdapter extends BaseAdapter {
		List<Show> shows = new ArrayList<Show>();

		@Override
		public int getCount() {
			return shows.size();
		}

		@Override
		public Show getItem(int position) {
			return shows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then recycled; every text view is set again for each
			// position, so a recycled row shows no stale data.
			if (convertView == null) {
				convertView = View.inflate(MoviesOnlineSeatDetailActivity.this, R.layout.activity_movies_online_seat_show_item, null);
			}
			Show show = shows.get(position);
			// Start and end strings are parsed and reformatted to hour and minute only, so a row
			// reads like 19:30 - 21:45.
			Date start = TimeUtil.getDateFromDateString(show.startTime);
			Date end = TimeUtil.getDateFromDateString(show.endTime);
			((TextView) convertView.findViewById(R.id.movies_show_item_time)).setText(TimeUtil.getDateString(start, "HH:mm")
					+ " - " + TimeUtil.getDateString(end, "HH:mm"));
			((TextView) convertView.findViewById(R.id.movies_show_item_hall)).setText(show.hallName + "  " + show.language);
			((TextView) convertView.findViewById(R.id.movies_show_item_price)).setText("￥" + PriceUtil.getPriceString(show.price));
			((TextView) convertView.findViewById(R.id.movies_show_item_seats)).setText("余座 " + show.seatsLeft);
			((TextView) convertView.findViewById(R.id.movies_show_item_book)).setText(isSeat && show.allowBook == 1 ? "选座购票" : "停售");
			return convertView;
		}
	}
}
