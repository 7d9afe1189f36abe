// Stand-in for the old Baidu map SDK (com.baidu.mapapi): a plain map surface; markers and pop views are child views placed at their points.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 19;

	GeoPoint center = new GeoPoint(20031000, 110328000);
	int zoom = 12;
	/** A span (latitude, longitude in micro-degrees) to zoom to at the next layout. */
	int[] spanE6;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new Overlays();
	private final List<View> markers = new ArrayList<View>();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only a flat colour is painted here, where the real MapView draws map tiles fetched from
		// Baidu.
		setBackgroundColor(0xFFEDEAE2);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Replaces the marker views with one tappable image per item of each ItemizedOverlay, below the other children. */
	void showMarkers() {
		for (View v : markers) {
			removeView(v);
		}
		markers.clear();
		for (Overlay overlay : overlays) {
			if (!(overlay instanceof ItemizedOverlay)) {
				continue;
			}
			final ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) overlay;
			for (int i = 0; i < itemized.items.size(); i++) {
				OverlayItem item = itemized.items.get(i);
				ImageView marker = new ImageView(getContext());
				Drawable d = itemized.defaultMarker;
				marker.setImageDrawable(d == null || d.getConstantState() == null ? d : d.getConstantState().newDrawable(getResources()));
				marker.setContentDescription(item.getTitle());
				final int index = i;
				marker.setOnClickListener(v -> itemized.onTap(index));
				addView(marker, markers.size(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, item.getPoint(), 0, 0, LayoutParams.BOTTOM_CENTER));
				markers.add(marker);
			}
		}
	}

	/** Web-Mercator position of a point in view pixels. */
	int[] toPixels(GeoPoint p) {
		double scale = 256 * getResources().getDisplayMetrics().density * (1 << zoom);
		return new int[] { (int) Math.round((worldX(p) - worldX(center)) * scale) + getWidth() / 2,
				(int) Math.round((worldY(p) - worldY(center)) * scale) + getHeight() / 2 };
	}

	private static double worldX(GeoPoint p) {
		return p.getLongitudeE6() / 360E6;
	}

	private static double worldY(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return -Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (spanE6 != null && getWidth() > 0 && getHeight() > 0) {
			GeoPoint a = new GeoPoint(center.getLatitudeE6() - spanE6[0] / 2, center.getLongitudeE6() - spanE6[1] / 2);
			GeoPoint b = new GeoPoint(center.getLatitudeE6() + spanE6[0] / 2, center.getLongitudeE6() + spanE6[1] / 2);
			double unit = 256 * getResources().getDisplayMetrics().density;
			// at zoom 0 the span is this many pixels; it may take 80% of the view
			double dx = Math.max(unit * Math.abs(worldX(b) - worldX(a)), 1E-9);
			double dy = Math.max(unit * Math.abs(worldY(b) - worldY(a)), 1E-9);
			double fit = 0.8 * Math.min(getWidth() / dx, getHeight() / dy);
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, (int) Math.floor(Math.log(fit) / Math.log(2))));
			spanE6 = null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).point != null) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int[] xy = toPixels(lp.point);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				int x = xy[0] + lp.x;
				int y = xy[1] + lp.y;
				if ((lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
					x -= w / 2;
				}
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				y -= vertical == Gravity.BOTTOM ? h : vertical == Gravity.CENTER_VERTICAL ? h / 2 : 0;
				child.layout(x, y, x + w, y + h);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/** Places a child view at a point of the map (with a pixel offset), aligned by Gravity flags. */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	/** The overlay list; every change shows the markers afresh. */
	private class Overlays extends AbstractList<Overlay> {
		private final List<Overlay> list = new ArrayList<Overlay>();

		@Override
		public Overlay get(int index) {
			return list.get(index);
		}

		@Override
		public int size() {
			return list.size();
		}

		@Override
		public void add(int index, Overlay overlay) {
			list.add(index, overlay);
			changed(overlay, MapView.this);
		}

		@Override
		public Overlay remove(int index) {
			Overlay old = list.remove(index);
			changed(old, null);
			return old;
		}

		private void changed(Overlay overlay, MapView owner) {
			if (overlay instanceof ItemizedOverlay) {
				((ItemizedOverlay<?>) overlay).mapView = owner;
			}
			showMarkers();
			invalidate();
		}
	}
}
