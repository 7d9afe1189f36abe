/*
 * Binds a list of partner records to list rows, each showing a name, group-purchase and
 * seat-selection icons, and a rating computed from comment counts. Each row also shows the minimum
 * price, an optional point price, a business-zone name and an optional distance. The constructor
 * loads every business zone from DBBusinessZoneManager once, and getView resolves each partner's
 * district code against that cached list through getBusZoneNameByCode. Row data comes from
 * setMoviesInfosPartners or addData, and getView reuses inflated rows through a ViewHolder stored
 * as the view's tag.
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
import com.evdazo.emz.modle.MoviesInfoPartnerListBean;
import com.evdazo.emz.util.DistanceUtil;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;

import java.util.ArrayList;
import java.util.List;

public class MoviesInfoPartnerListAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list so getCount works before any data is set. setMoviesInfosPartners
	 * replaces it with the caller's own list object, which addData then appends to.
	 */
	private List<MoviesInfoPartnerListBean> moviesInfosPartners = new ArrayList<MoviesInfoPartnerListBean>();
	private Context context;
	/**
	 * Business zones used to turn a partner's district code into a display name. The list is
	 * filled in the constructor and may be replaced later by the download callback.
	 */
	private List<DBBusinessZone> allBusZone;

	public MoviesInfoPartnerListAdapter(Context context) {
		this.context = context;
		// Runs at construction so the zone list is loaded, or its download started, before the
		// first getView asks for a zone name.
		getBigZones(context);
	}

	public void setMoviesInfosPartners(List<MoviesInfoPartnerListBean> lists) {
		this.moviesInfosPartners = lists;
	}

	public List<MoviesInfoPartnerListBean> getMoviesInfosPartners() {
		return this.moviesInfosPartners;
	}

	/**
	 * Appends to whichever list is current, so after setMoviesInfosPartners the caller's list
	 * grows too. The adapter does not notify itself, so the caller must refresh the list view.
	 */
	public void addData(List<MoviesInfoPartnerListBean> lists) {
		moviesInfosPartners.addAll(lists);
	}

	@Override
	public int getCount() {
		return moviesInfosPartners.size();
	}

	@Override
	public MoviesInfoPartnerListBean getItem(int position) {
		return moviesInfosPartners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;
		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// its child views are cached in a holder set as the tag; recycled rows skip every
		// findViewById.
		if (convertView == null) {
			view = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.movies_info_partner_list_item, null);
			view.name = (TextView) convertView
					.findViewById(R.id.movies_info_partner_list_item_name);
			view.tuan = (ImageView) convertView
					.findViewById(R.id.movies_info_partner_list_item_icon_tuan);
			view.seat = (ImageView) convertView
					.findViewById(R.id.movies_info_partner_list_item_icon_seat);
			view.score = (RatingBar) convertView
					.findViewById(R.id.movies_info_partner_list_item_ratingBar_score);
			view.textScore = (TextView) convertView
					.findViewById(R.id.movies_info_partner_list_item_text_score);
			view.minPrice = (TextView) convertView
					.findViewById(R.id.movies_info_partner_list_item_text_min_price);
			view.point = (TextView) convertView
					.findViewById(R.id.movies_info_partner_list_item_text_point);
			view.area = (TextView) convertView
					.findViewById(R.id.movies_info_partner_list_item_text_distinct);
			view.distance = (TextView) convertView
					.findViewById(R.id.movies_info_partner_list_item_text_distance);
			view.pointLayout = convertView
					.findViewById(R.id.movies_info_partner_list_item_point_layout);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		MoviesInfoPartnerListBean partner = moviesInfosPartners.get(position);
		view.name.setText(partner.getPartnerName());
		// Visibility is set in both branches because a recycled row still carries the icon state
		// of the partner it showed before.
		if (partner.isGroupPurhase()) {
			view.tuan.setVisibility(View.VISIBLE);
		} else {
			view.tuan.setVisibility(View.GONE);
		}
		if (partner.isSeatSelect()) {
			view.seat.setVisibility(View.VISIBLE);
		} else {
			view.seat.setVisibility(View.GONE);
		}
		if (partner.isPointBuy()) {
			view.pointLayout.setVisibility(View.VISIBLE);
			view.point.setText(PriceUtil.getPriceStringWithOne(partner
					.getMinPointValue()));
		} else {
			view.pointLayout.setVisibility(View.GONE);
		}
		// The star rating and the text score come from the same comment count and good-comment
		// count, so the bar and its label always agree.
		float ratingScore = PriceUtil.getRatingScore(partner.getCommentNum(),
				partner.getGoodCommentNum());
		String score = PriceUtil.getStringRatingScore(partner.getCommentNum(),
				partner.getGoodCommentNum());
		view.score.setRating(ratingScore);
		view.textScore.setText(score + "分");
		view.minPrice.setText("￥"
				+ PriceUtil.getPriceStringWithOne(partner.getMinProductPrice()));
		String bussinessCode = partner.getDistinctCode();
		String area = getBusZoneNameByCode(bussinessCode);
		// getBusZoneNameByCode returns a single space, not an empty string, when nothing matches,
		// so isEmpty is false there and the space is what gets shown.
		view.area.setText(TextUtils.isEmpty(area) ? "" : area);
		// When distance is hidden the view becomes INVISIBLE rather than GONE, so it keeps its
		// space in the row layout.
		if (DistanceUtil.whetherShowDistance(context, "")) {
			view.distance.setVisibility(View.VISIBLE);
			view.distance.setText(DistanceUtil.getDistance(context,
					partner.getDistance()));
		} else {
			view.distance.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ImageView tuan;
		ImageView seat;
		RatingBar score;
		TextView textScore;
		TextView minPrice;
		TextView point;
		TextView area;
		TextView distance;
		View pointLayout;
	}

	/**
	 * Scans every zone linearly and keeps going after a match, so if several zones share a code
	 * the last one wins. When no zones are loaded or none match, the result is a single space.
	 */
	public String getBusZoneNameByCode(String code) {
		String busZoneName = " ";
		if (allBusZone != null) {
			for (DBBusinessZone bu : allBusZone) {
				if (code.equals(bu.getCode())) {
					LogUtil.d("bussinessCode=" + bu.getCode());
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
		// Reads zones from the local store. When there are none, a download starts and its
		// callback reloads the list and swaps the field, so only rows bound after that callback
		// show zone names.
		allBusZone = DBBusinessZoneManager.getSharedInstance(context)
				.getAllBusinessZone();
		if (allBusZone.size() == 0) {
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
