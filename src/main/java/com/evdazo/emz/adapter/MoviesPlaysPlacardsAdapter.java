/*
 * Shows one poster image per movie session, loading each session's icon URL through ImageLoader
 * when the image setting allows it. The session list passed to the constructor backs the rows; if
 * it is null there are zero rows.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.emz.R;
import com.evdazo.emz.modle.MoviesSessionBean;
import com.evdazo.emz.util.ShowImageUtil;

import java.util.List;

public class MoviesPlaysPlacardsAdapter extends BaseAdapter {

	private List<MoviesSessionBean> moviesSessions;
	private Context context;

	public MoviesPlaysPlacardsAdapter(Context context,
			List<MoviesSessionBean> lists) {
		this.context = context;
		this.moviesSessions = lists;
	}

	@Override
	public int getCount() {
		return moviesSessions != null ? moviesSessions.size() : 0;
	}

	@Override
	public MoviesSessionBean getItem(int position) {
		return moviesSessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImgHolder holder = null;
		// The holder is created and set as the tag only when a new row is inflated.
		if (convertView == null) {
			holder = new ImgHolder();
			convertView = View.inflate(context,
					R.layout.movies_placards_image_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ImgHolder) convertView.getTag();
		}
		// The image view is looked up and stored in the holder on every bind, for new and recycled
		// rows alike.
		holder.image = (ImageView) convertView
				.findViewById(R.id.movies_session_placard_img);
		MoviesSessionBean session = moviesSessions.get(position);
		// Only the displayImage call depends on this check; when images are off, this bind leaves
		// the image view untouched.
		if (ShowImageUtil.isShowImage(context))
			ImageLoader.getInstance().displayImage(session.getIconImg(),
					holder.image);
		return convertView;
	}

	private class ImgHolder {
		ImageView image;
	}
}
