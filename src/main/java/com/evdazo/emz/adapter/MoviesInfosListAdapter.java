/*
 * Shows a list of movies, each row with a poster, name, score, type, region, running time and
 * release date. setFuturePlayFlag decides whether the score appears. The list given to the
 * constructor backs the rows, and addData appends to that same list. Rows are recycled through a
 * ViewHolder kept as each view's tag, and row backgrounds alternate by position.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.emz.R;
import com.evdazo.emz.modle.MoviesPlacardBean;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ShowImageUtil;
import com.evdazo.emz.util.TimeUtil;

import java.util.Date;
import java.util.List;

public class MoviesInfosListAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private List<MoviesPlacardBean> moviesPlacards;
	private Context context;
	/**
	 * When true, the score view is hidden in every row. Changing it does not refresh rows already
	 * drawn.
	 */
	private boolean isFurturePlay;

	public MoviesInfosListAdapter(Context context,
			List<MoviesPlacardBean> lists) {
		this.context = context;
		this.moviesPlacards = lists;
	}

	public void setFuturePlayFlag(boolean flag) {
		isFurturePlay = flag;
	}

	public void addData(List<MoviesPlacardBean> lists) {
		this.moviesPlacards.addAll(lists);
	}

	@Override
	public int getCount() {
		return moviesPlacards != null ? moviesPlacards.size() : 0;
	}

	@Override
	public MoviesPlacardBean getItem(int position) {
		return moviesPlacards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;
		// Inflates and caches the child views only for a new row; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			view = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.movies_infos_list_item, null);
			view.image = (ImageView) convertView
					.findViewById(R.id.moveis_info_list_item_img);
			view.name = (TextView) convertView
					.findViewById(R.id.moveis_info_list_item_movies_name);
			view.score = (TextView) convertView
					.findViewById(R.id.moveis_info_list_item_score);
			view.attrType = (TextView) convertView
					.findViewById(R.id.moveis_info_list_item_movies_type);
			view.area = (TextView) convertView
					.findViewById(R.id.moveis_info_list_item_movies_area);
			view.length = (TextView) convertView
					.findViewById(R.id.moveis_info_list_item_movies_time_length);
			view.performDate = (TextView) convertView
					.findViewById(R.id.moveis_info_list_item_movies_perform_date);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		MoviesPlacardBean placardBean = moviesPlacards.get(position);
		view.name.setText(placardBean.getMoviesName());
		// Visibility is set in both branches because a recycled row keeps the previous row's
		// state.
		if (isFurturePlay) {
			view.score.setVisibility(View.GONE);
		} else {
			view.score.setVisibility(View.VISIBLE);
			view.score.setText(PriceUtil
					.getStringWithOne(placardBean.getGradeMark()) + "分");
		}
		view.attrType.setText("类型: "
				+ (placardBean.getMoviesType() != null ? placardBean
						.getMoviesType().replace("/", ",") : ""));
		view.area.setText("地区: " + placardBean.getMoviesArea());
		view.length.setText("时长: " + placardBean.getTimeLength() + "分钟");
		// The release date arrives as text in yyyy/MM/dd HH:mm:ss form; it is parsed and then
		// reformatted as yyyy-MM-dd for display.
		Date date = TimeUtil.getDateFromDateString(
				placardBean.getPerformDate(), "yyyy/MM/dd HH:mm:ss");
		view.performDate.setText("上映日期: "
				+ TimeUtil.getDateString(date, "yyyy-MM-dd"));
		// This check governs only the displayImage call, since the if has no braces.
		if(ShowImageUtil.isShowImage(context))
		ImageLoader.getInstance().displayImage(placardBean.getMoviesImg(),
				view.image);
		// Even positions get common_list_selector and odd ones the grey variant, so row 0 is
		// plain, row 1 grey and row 2 plain. The background is set on every bind so recycled rows
		// match their new position.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.common_list_selector);
		} else {
			convertView
					.setBackgroundResource(R.drawable.common_list_selector_grey);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView name;
		TextView score;
		TextView attrType;
		TextView area;
		TextView length;
		TextView performDate;
	}
}
