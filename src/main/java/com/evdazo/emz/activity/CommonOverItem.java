/*
 * Keeps a list of map markers that a subclass fills through generateOverlayItems, and reacts to a
 * tap on a marker by filling the shared pop view for that item and placing it on the map just
 * above the marker. populateItems must run before the markers show, because createItem and size
 * read the list it rebuilds and populate then asks for. mMapView must be set before taps can show
 * anything; until then onTap returns false. One pop view serves every tap: it is added to the map
 * once and afterwards only moved.
 */
package com.evdazo.emz.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers of one list on the map (built by generateOverlayItems). Tapping a marker fills the pop
 * view for that item (setPopView, plus setupPopViewForClick when the pop view is clickable) and
 * shows it above the marker. Added to the map through BaseMapActivity.
 */
public abstract class CommonOverItem extends ItemizedOverlay<OverlayItem> {

	/**
	 * Backing list for createItem, size and onTap; only populateItems changes it.
	 */
	private final List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private final Drawable mMarker;
	final View mPopView;
	/** The map this overlay was added to, set by BaseMapActivity. */
	MapView mMapView;
	private List<?> mData;
	/**
	 * When true, each tap also calls setupPopViewForClick after setPopView has filled the view.
	 */
	private boolean mHasOnClickListener;

	public CommonOverItem(Context context, View popView, Drawable marker) {
		super(marker);
		mPopView = popView;
		mMarker = marker;
	}

	protected abstract void generateOverlayItems(List<OverlayItem> overlayItems);

	protected abstract void setPopView(List<OverlayItem> overlayItems, View popView, int index);

	public abstract void setupPopViewForClick(View popView, int index);

	public void setData(List<?> data) {
		mData = data;
	}

	public List<?> getData() {
		return mData;
	}

	public void setHasOnClickListener(boolean hasOnClickListener) {
		mHasOnClickListener = hasOnClickListener;
	}

	/** Builds the items afresh. */
	void populateItems() {
		// Cleared first so that calling this again replaces the markers instead of appending
		// duplicates.
		mGeoList.clear();
		generateOverlayItems(mGeoList);
		populate();
	}

	@Override
	protected OverlayItem createItem(int index) {
		return mGeoList.get(index);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(int index) {
		if (mPopView == null || mMapView == null) {
			return false;
		}
		setPopView(mGeoList, mPopView, index);
		if (mHasOnClickListener) {
			setupPopViewForClick(mPopView, index);
		}
		// The pop view is offset by minus the marker height, so its bottom centre sits on top of
		// the marker; a 40 px tall marker lifts it 40 px above the point. With no marker the
		// offset is 0.
		int markerHeight = mMarker == null ? 0 : mMarker.getIntrinsicHeight();
		MapView.LayoutParams lp = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, mGeoList.get(index).getPoint(), 0,
				-markerHeight, MapView.LayoutParams.BOTTOM_CENTER);
		// A pop view with no parent has not been added yet; after that only its position changes,
		// because adding a view that already has a parent throws.
		if (mPopView.getParent() == null) {
			mMapView.addView(mPopView, lp);
		} else {
			mPopView.setLayoutParams(lp);
		}
		mPopView.setVisibility(View.VISIBLE);
		mPopView.bringToFront();
		return true;
	}
}
