/*
 * Binds partner records to list rows, each showing a name, group-purchase and seat icons, a rating
 * from the partner's score counts, and the minimum price. Rows also show an optional point price,
 * the distance and a business-zone name. All business zones are loaded at construction, and
 * getView resolves each row's zone code against that cached list. Data arrives through
 * setMoviesPartners or addMoreData, both of which log the resulting size under TAG. Rows are
 * recycled through a Views holder stored as the view's tag.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.db.DBBusinessZoneManager;
import com.evdazo.emz.modle.DBBusinessZone;
import com.evdazo.emz.modle.MoviesPartnerListBean;
import com.evdazo.emz.util.DistanceUtil;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;

import java.util.ArrayList;
import java.util.List;

public class MoviesPartnerListAdapter extends BaseAdapter {

	/**
	 * Log tag for the list-size and zone-download messages.
	 */
	private String TAG = MoviesPartnerListAdapter.class.getSimpleName();
	/**
	 * Empty at start so getCount works before data arrives. setMoviesPartners swaps in the
	 * caller's list, which must be non-null because its size is logged at once.
	 */
	private List<MoviesPartnerListBean> moviesPartners = new ArrayList<MoviesPartnerListBean>();
	private Context context;
	private List<DBBusinessZone> allBusZone;

	public MoviesPartnerListAdapter(Context context) {
		this.context = context;
		getBigZones(context);
	}

	public void setMoviesPartners(List<MoviesPartnerListBean> lists) {
		this.moviesPartners = lists;
		LogUtil.w(TAG, "partner-size:" + moviesPartners.size());
	}

	public List<MoviesPartnerListBean> getMoviesPartners() {
		return this.moviesPartners;
	}

	/**
	 * Appends to the current list, which is shared with the caller after setMoviesPartners, and
	 * logs the new total; 10 rows plus 5 more logs 15.
	 */
	public void addMoreData(List<MoviesPartnerListBean> lists) {
		moviesPartners.addAll(lists);
		LogUtil.i(TAG, "add-partner-size:" + moviesPartners.size());
	}

	@Override
	public int getCount() {
		return moviesPartners.size();
	}

	@Override
	public Object getItem(int position) {
		return moviesPartners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views view = null;
		// A new row is inflated and its child views are cached in a Views holder set as the tag; a
		// recycled row gets that holder back instead of repeating the lookups.
		if (convertView == null) {
			view = new Views();
			convertView = View.inflate(context,
					R.layout.movies_partner_online_seat_item, null);
			view.name = (TextView) convertView
					.findViewById(R.id.movies_partner_online_seat_item_text_name);
			view.iconTuan = (ImageView) convertView
					.findViewById(R.id.movies_partner_online_seat_item_icon_tuan);
			view.iconSeat = (ImageView) convertView
					.findViewById(R.id.movies_partner_online_seat_item_icon_seat);
			view.scoreRatBar = (RatingBar) convertView
					.findViewById(R.id.movies_partner_online_seat_item_ratingBar_score);
			view.scoreText = (TextView) convertView
					.findViewById(R.id.movies_partner_online_seat_item_text_score);
			view.minPrice = (TextView) convertView
					.findViewById(R.id.movies_partner_online_seat_item_text_minPrice);
			view.minPoint = (TextView) convertView
					.findViewById(R.id.movies_partner_online_seat_item_text_minPoint);

			view.distinct = (TextView) convertView
					.findViewById(R.id.movies_partner_online_seat_item_text_distinct);
			view.distance = (TextView) convertView
					.findViewById(R.id.movies_partner_online_seat_item_text_distance);
			view.pointLayout = convertView
					.findViewById(R.id.movies_partner_online_point_layout);
			convertView.setTag(view);
		} else {
			view = (Views) convertView.getTag();
		}

		MoviesPartnerListBean mp = moviesPartners.get(position);
		// getPartnerScore must return a non-null object, because its counts are read below without
		// a check.
		MoviesPartnerListBean.PartnerScore mPartnerScore = mp.getPartnerScore();

		view.name.setText(mp.getPartnerName());

		// Both icons get an explicit visibility in each branch, since a recycled row keeps
		// whatever the previous partner set.
		if (mp.isGroupPurchase()) {
			view.iconTuan.setVisibility(View.VISIBLE);
		} else {
			view.iconTuan.setVisibility(View.GONE);
		}

		if (mp.isSeatSelect()) {
			view.iconSeat.setVisibility(View.VISIBLE);
		} else {
			view.iconSeat.setVisibility(View.GONE);
		}

		// The good count and the total comment count feed both the rating bar and the text score,
		// which keeps the two consistent. PriceUtil takes the total first and then the good count.
		int good = mPartnerScore.getGoodNumber();
		int count = mPartnerScore.getCommentNumber();
		String score = PriceUtil.getStringRatingScore(count, good);
		float ratingScore = PriceUtil.getRatingScore(count, good);
		view.scoreRatBar.setRating(ratingScore);
		view.scoreText.setText(score + "分");

		view.minPrice.setText("￥"
				+ PriceUtil.getPriceStringWithOne(mp.getMinProductPrice()));
		// The point layout is toggled in both branches for the same reason as the icons.
		if (mp.isPointBuy()) {
			view.pointLayout.setVisibility(View.VISIBLE);
			view.minPoint.setText(PriceUtil.getPriceStringWithOne(mp
					.getMinPointValue()));
		} else {
			view.pointLayout.setVisibility(View.GONE);
		}
		// Distance is made visible on every bind, with no setting consulted.
		view.distance.setVisibility(View.VISIBLE);
		view.distance.setText(DistanceUtil.getDistance(context,
				mp.getDistance()));

		String bussinessCode = mp.getBizzoneCode();
		String area = getBusZoneNameByCode(bussinessCode);
		// getBusZoneNameByCode yields a single space when no zone matches or none are loaded, and
		// isEmpty does not treat that as empty.
		view.distinct.setText(TextUtils.isEmpty(area) ? "" : area);

		return convertView;
	}

	class Views {
		TextView name;
		ImageView iconTuan;
		ImageView iconSeat;
		RatingBar scoreRatBar;
		TextView scoreText;
		TextView minPrice;
		TextView minPoint;
		TextView distinct;
		TextView distance;
		View pointLayout;
	}

	/**
	 * Linear scan over all zones that keeps the last match and logs each matching code under a
	 * fixed tag.
	 */
	public String getBusZoneNameByCode(String code) {
		String busZoneName = " ";
		if (allBusZone != null) {
			for (DBBusinessZone bu : allBusZone) {
				if (code.equals(bu.getCode())) {
					LogUtil.i("商圈", "bussinessCode=" + code);
					busZoneName = bu.getName();
				}
			}
			return busZoneName;
		} else {
			return busZoneName;
		}
	}

	/**
	 * 获取商圈大区域
	 */
	public void getBigZones(final Context context) {
		// Reads zones from the local store. When there are none it starts a download whose
		// callback reloads and replaces the field, so rows bound before the callback show no zone
		// name.
		allBusZone = DBBusinessZoneManager.getSharedInstance(context)
				.getAllBusinessZone();
		LogUtil.d(TAG, "getBigZones");
		if (allBusZone.size() == 0) {
			LogUtil.i(TAG, "downloadData getBigZones");
			DBBusinessZoneManager.getSharedInstance(context).downloadData(
					context, new DBBusinessZoneManager.DownloadDataListener() {
						@Override
						public void onDataDownloaded() {
							allBusZone = DBBusinessZoneManager
									.getSharedInstance(context)
									.getAllBusinessZone();
						}
					});
		}
	}
}
