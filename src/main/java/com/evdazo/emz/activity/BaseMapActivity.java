/*
 * Base of the map screens. onCreate sets up the map manager and then finds the MapView by walking
 * the view tree, which is why the subclass must set its layout first. It then restores the saved
 * zoom and builds a default marker. Finally it centres and marks the latest location when that
 * location is not 0,0 and the flags allow. Each of the three overlay slots goes through
 * replaceOverlay, which removes the previous overlay and its pop view first, so a slot never has
 * two overlays on the map.
 */
package com.evdazo.emz.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.evdazo.emz.App;
import com.evdazo.emz.manager.Engine;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.map.MapUtil;

import java.util.List;

/**
 * Base of the map screens. Subclasses set their layout (holding a MapView) and the two flags
 * before super.onCreate. The base finds the map, centres it on the latest known location and
 * marks that location when the flags allow, and keeps one overlay each for the current location,
 * the list's locations and the end point.
 */
public class BaseMapActivity extends MapActivity {

	protected App mApp;
	protected MapView mMapView;
	/** Marker of the list's locations, chosen by setCategory. */
	protected Drawable mOtherLocationMarker;
	/**
	 * Both flags are read only in onCreate, so a subclass must set them before calling
	 * super.onCreate. Changing them later has no effect.
	 */
	protected boolean mShowLatestCurrentLocationMarker = true;
	protected boolean mCenterToLatestKnownedLocation = true;

	private CommonOverItem mCurrentOverlay;
	private CommonOverItem mOtherOverlay;
	private CommonOverItem mEndOverlay;
	private ProgressDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (App) getApplication();
		initMapActivity(mApp.getMapManager());
		// Requires the content view, set by the subclass before super.onCreate, to contain a
		// MapView.
		mMapView = findMapView(getWindow().getDecorView());
		mMapView.getController().setZoom(
				new PreferencesManager(this).getMapZoomLevel(MapUtil.INIT_ZOOM));
		// Category 0 takes the default colour, so mOtherLocationMarker exists before any subclass
		// calls setCategory.
		setCategory(0, 0);
		Location location = mApp.getLatestLocation();
		// getLatestLocation never returns null and falls back to a stored 0,0. Exactly 0,0 is
		// taken as no fix, so neither the centre nor the marker is set.
		boolean known = location.getLatitude() != 0d || location.getLongitude() != 0d;
		if (known && mCenterToLatestKnownedLocation) {
			mMapView.getController().setCenter(MapUtil.location2GeoPoint(location));
		}
		if (known && mShowLatestCurrentLocationMarker) {
			addCurrentLocationToMapView();
		}
	}

	@Override
	protected void onDestroy() {
		BaseActivity.hideLoading(mLoadingDialog);
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private static MapView findMapView(View view) {
		// Depth-first search in child order; the first MapView found wins.
		if (view instanceof MapView) {
			return (MapView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				MapView found = findMapView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Stateless: the latest known location lies in Hainan. */
	protected boolean isInHaiNan() {
		return Engine.isLocatedInHaiNan(this);
	}

	/** Marks the app's latest location. */
	protected void addCurrentLocationToMapView() {
		addCurrentLocationToMapView(MapUtil.location2GeoPoint(mApp.getLatestLocation()),
				mApp.getLatestAddressInfo());
	}

	/** Marks the current location; its pop view shows the address when one is known. */
	protected void addCurrentLocationToMapView(final GeoPoint point, MKAddrInfo addrInfo) {
		TextView popView = new TextView(this);
		popView.setBackgroundColor(Color.WHITE);
		int pad = dp(6);
		popView.setPadding(pad, pad, pad, pad);
		popView.setText(addrInfo == null || addrInfo.strAddr == null ? "我的位置"
				: "我的位置：" + addrInfo.strAddr);
		// A single item at point with a 16dp blue marker. The pop view hooks are left empty
		// because the text is set once above.
		CommonOverItem overlay = new CommonOverItem(this, popView, marker(0xFF2A80B1, 16)) {
			@Override
			protected void generateOverlayItems(List<OverlayItem> overlayItems) {
				overlayItems.add(new OverlayItem(point, "我的位置", null));
			}

			@Override
			protected void setPopView(List<OverlayItem> overlayItems, View popView, int index) {
			}

			@Override
			public void setupPopViewForClick(View popView, int index) {
			}
		};
		mCurrentOverlay = replaceOverlay(mCurrentOverlay, overlay);
	}

	protected void addOtherLocationsToMap(CommonOverItem overlay, View popView) {
		mOtherOverlay = replaceOverlay(mOtherOverlay, overlay);
	}

	protected void addEndLocationsToMap(CommonOverItem overlay, View popView) {
		mEndOverlay = replaceOverlay(mEndOverlay, overlay);
	}

	private CommonOverItem replaceOverlay(CommonOverItem old, CommonOverItem overlay) {
		// Removes the previous overlay of the slot and its pop view before adding the new one.
		// Passing null as old simply adds.
		removeOverlay(old);
		overlay.mMapView = mMapView;
		overlay.populateItems();
		mMapView.getOverlays().add(overlay);
		return overlay;
	}

	private void removeOverlay(CommonOverItem overlay) {
		if (overlay != null) {
			mMapView.getOverlays().remove(overlay);
			// The pop view is removed only while it is still a child of the map, so removing an
			// overlay twice does nothing more.
			if (overlay.mPopView != null && overlay.mPopView.getParent() == mMapView) {
				mMapView.removeView(overlay.mPopView);
			}
		}
	}

	/** Picks the marker of the list's locations by top category. */
	protected void setCategory(int category, int subCategory) {
		int color;
		// Categories 1, 2, 3, 4, 6 and 7 have their own colours. Every other value, including 0
		// and 5, gets the same red as 1.
		switch (category) {
		case 1: // 美食
			color = 0xFFE84C3D;
			break;
		case 2: // 休闲娱乐
			color = 0xFFF39C12;
			break;
		case 3: // 丽人
			color = 0xFFE0559A;
			break;
		case 4: // 酒店
			color = 0xFF3498DB;
			break;
		case 6: // 旅游
			color = 0xFF27AE60;
			break;
		case 7: // 生活服务
			color = 0xFF8E44AD;
			break;
		default:
			color = 0xFFE84C3D;
			break;
		}
		// Only the field is replaced. Overlays already on the map are not touched.
		mOtherLocationMarker = marker(color, 22);
	}

	/** Removes the list's and the end point's markers. */
	protected void initOverLayItems() {
		removeOverlay(mOtherOverlay);
		removeOverlay(mEndOverlay);
		mOtherOverlay = null;
		mEndOverlay = null;
	}

	/** Centres between two points and zooms so both are in view. */
	protected void showRegion(GeoPoint a, GeoPoint b) {
		// The centre is the midpoint in E6 units; for example, latitudes 20,000,000 and 20,100,000
		// give 20,050,000. The sum stays within int range because E6 coordinates are at most
		// 180,000,000 in size.
		mMapView.getController().setCenter(new GeoPoint(
				(a.getLatitudeE6() + b.getLatitudeE6()) / 2,
				(a.getLongitudeE6() + b.getLongitudeE6()) / 2));
		mMapView.getController().zoomToSpan(a.getLatitudeE6() - b.getLatitudeE6(),
				a.getLongitudeE6() - b.getLongitudeE6());
	}

	protected void refreshMap() {
		mMapView.requestLayout();
		mMapView.invalidate();
	}

	private Drawable marker(int color, int sizeDp) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		d.setStroke(dp(2), Color.WHITE);
		d.setSize(dp(sizeDp), dp(sizeDp));
		return d;
	}

	private int dp(int dp) {
		// Converts dp to pixels, rounded to the nearest integer. For example, 6dp at density 1.75
		// is 10.5, plus 0.5 gives 11.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMsg(int resId) {
		showMsg(getString(resId));
	}

	public void showToast(int resId) {
		showMsg(getString(resId));
	}

	public void showLoading(int resId) {
		showLoading(getString(resId));
	}

	public void showLoading(String msg) {
		mLoadingDialog = BaseActivity.showLoading(this, mLoadingDialog, msg);
	}

	public void hideLoading() {
		BaseActivity.hideLoading(mLoadingDialog);
	}
}
