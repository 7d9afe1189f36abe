/*
 * Feeds an advert carousel in a Gallery from a list of ADListBean. With more than two adverts it
 * reports Integer.MAX_VALUE items and maps each position back to a real advert with a modulo, so
 * scrolling appears to wrap endlessly. Taps are passed to the host activity through
 * setClickAdImage.
 */
package com.evdazo.emz.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.Gallery.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.activity.HomeIndexNewActivity;
import com.evdazo.emz.modle.ADListBean;

import java.util.ArrayList;
import java.util.List;

public class HomeGalleryAdapter extends BaseAdapter {

	private List<ADListBean> adlist = new ArrayList<ADListBean>();
	private HomeIndexNewActivity context;
	private Gallery mGallery;

	public HomeGalleryAdapter(HomeIndexNewActivity context, Gallery mGallery) {
		this.context = context;
		this.mGallery = mGallery;
	}

	public List<ADListBean> getAdlist() {
		return adlist;
	}

	public void setAdlist(List<ADListBean> adlist) {
		this.adlist = adlist;
	}

	@Override
	public int getCount() {
		// For example, 3 adverts give MAX_VALUE positions, while 2 adverts give exactly 2.
		return adlist.size() > 2 ? Integer.MAX_VALUE : adlist.size();
	}

	@Override
	public Object getItem(int position) {
		return adlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ImageView image = new ImageView(context);
			int width;
			// Width is fixed only when the view is first created: the full screen width for
			// exactly one advert, otherwise half of it.
			if (adlist.size() > 0 && adlist.size() == 1) {
				width = Constants.screenWidth;
			} else {
				width = Constants.screenWidth / 2;
			}
			LayoutParams p = new LayoutParams(width, LayoutParams.MATCH_PARENT);
			image.setLayoutParams(p);
			image.setBackgroundResource(R.drawable.emz_ico_advertise_default);
			image.setScaleType(ScaleType.FIT_XY);
			convertView = image;
		}

		// Position 7 with 3 adverts shows index 7 % 3 = 1, which is the second advert.
		ImageLoader.getInstance().displayImage(
				adlist.get(position % adlist.size()).getImageUrl(),
				(ImageView) convertView);

		final ADListBean adListBean = adlist.get(position % adlist.size());
		
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.setClickAdImage(adListBean);
			}
		});
		// With more than two adverts, raw touch events are forwarded to the Gallery. Returning
		// false leaves each event unconsumed, so the click listener still fires.
		convertView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (adlist.size() > 2) {
					mGallery.onTouchEvent(event);
				} 
				return false;
			}
		});
		
		return convertView;
	}

}
