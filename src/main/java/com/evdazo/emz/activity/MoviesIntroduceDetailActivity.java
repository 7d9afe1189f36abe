/*
 * Shows one movie's details and the cinemas screening it, both fetched by the movie number passed
 * in the intent. onCreate sets up the cinema list and starts two independent requests.
 * loadMovieDetail fills the text and a row of poster images; loadCinemas fills the list adapter.
 * Tapping a cinema opens the online seat screen, passing the partner id, name, address and
 * seat-selection flag under the keys that screen reads.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.emz.App;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MoviesInfoPartnerListAdapter;
import com.evdazo.emz.manager.MoviesDetailInfoManager;
import com.evdazo.emz.modle.MoviesDetailInfoBean;
import com.evdazo.emz.modle.MoviesInfoPartnerListBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.ShowImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 影片介绍：海报、影片信息 (getmoviedetail) 和上映该片的影院 (getmoviecinemalist)，点影院看它的场次
 */
public class MoviesIntroduceDetailActivity extends BaseActivity {

	private final String TAG = MoviesIntroduceDetailActivity.class.getSimpleName();

	private String movieNum;
	private MoviesInfoPartnerListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_movies_introduce_detail);
		super.onCreate(savedInstanceState);
		// A placeholder title; showMovie replaces it with the movie name once the detail arrives.
		tbSetBarTitleText("影片详情");
		// May be null if the caller left the extra out; it is sent unchanged as movienum in both
		// requests.
		movieNum = getIntent().getStringExtra("movies_detail_movie_number");
		ListView listView = (ListView) findViewById(R.id.movies_introduce_cinema_list);
		mAdapter = new MoviesInfoPartnerListAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MoviesInfoPartnerListBean cinema = mAdapter.getItem(position);
				Intent intent = new Intent(MoviesIntroduceDetailActivity.this, MoviesOnlineSeatDetailActivity.class);
				intent.putExtra("movies_partner_id", cinema.getPartnerId());
				intent.putExtra("movies_partner_name", cinema.getPartnerName());
				intent.putExtra("movies_partner_address", cinema.getAddress());
				intent.putExtra("movies_partner_is_seat", cinema.isSeatSelect());
				startActivity(intent);
			}
		});
		loadMovieDetail();
		loadCinemas();
	}

	private void loadMovieDetail() {
		Bundle data = new Bundle();
		data.putString("movienum", movieNum);
		// This handler gets a wait message while the cinema request passes null, so only the
		// detail load carries the loading text.
		ResponseClient.post("getmoviedetail", data, false, new NoticeHandler(getString(R.string.loading_please_wait)) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.d(TAG, "detail:" + response);
				MoviesDetailInfoManager.Result result = new MoviesDetailInfoManager().parseJson(response);
				// A failed parse and a parsed reply without the detail bean are both reported as a
				// parse failure.
				if (result == null || result.getMoviesDetailInfoBean() == null) {
					showMsg(R.string.analyse_data_failed);
				} else {
					showMovie(result.getMoviesDetailInfoBean());
				}
			}
		});
	}

	private void showMovie(MoviesDetailInfoBean movie) {
		tbSetBarTitleText(movie.getMoviesName());
		((TextView) findViewById(R.id.movies_introduce_name)).setText(movie.getMoviesName());
		((TextView) findViewById(R.id.movies_introduce_info)).setText("类型: " + movie.getMoviesType() + "  "
				+ movie.getDimensional() + "\n地区: " + movie.getArea() + "  片长: " + movie.getTimeLength()
				+ "\n上映: " + movie.getPerformDate() + "\n导演: " + movie.getDirector());
		((TextView) findViewById(R.id.movies_introduce_content)).setText(movie.getDetailContent());
		LinearLayout carousel = (LinearLayout) findViewById(R.id.movies_introduce_carousel);
		carousel.removeAllViews();
		// Sizes are in dp scaled by screen density: at density 2.0 each poster is 480 by 270
		// pixels, with 8-pixel margins on the left, top and bottom.
		float density = getResources().getDisplayMetrics().density;
		for (MoviesDetailInfoBean.CarouselUrl url : movie.getCarousel()) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The light grey background is what shows in a poster slot until an image is displayed
			// in it.
			image.setBackgroundColor(0xffeeeeee);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (240 * density), (int) (135 * density));
			lp.setMargins((int) (4 * density), (int) (4 * density), 0, (int) (4 * density));
			carousel.addView(image, lp);
			// When images are turned off the empty slots are still added, so the carousel keeps
			// the same layout.
			if (ShowImageUtil.isShowImage(this)) {
				ImageLoader.getInstance().displayImage(url.getUrl(), image);
			}
		}
	}

	private void loadCinemas() {
		Bundle data = new Bundle();
		data.putString("movienum", movieNum);
		data.putInt("pageindex", 1);
		data.putInt("pagesize", 20);
		// Location is optional: without a last known fix the coordinates are left out of the
		// request.
		Location location = App.getInstance().getLatestLocation();
		if (location != null) {
			data.putDouble("longitude", location.getLongitude());
			data.putDouble("latitude", location.getLatitude());
		}
		ResponseClient.post("getmoviecinemalist", data, false, new NoticeHandler(null) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.d(TAG, "cinemas:" + response);
				JSONArray array = response.optJSONArray("info");
				List<MoviesInfoPartnerListBean> cinemas = new ArrayList<MoviesInfoPartnerListBean>();
				// A missing info array counts as an empty one, so the user gets the no-cinemas
				// message instead of a crash.
				for (int i = 0; array != null && i < array.length(); i++) {
					cinemas.add(new MoviesInfoPartnerListBean(array.optJSONObject(i)));
				}
				if (cinemas.isEmpty()) {
					showMsg("暂无影院上映该片");
				}
				// The list is handed to the adapter even when empty; only the first page of 20 is
				// ever requested.
				mAdapter.addData(cinemas);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
}
