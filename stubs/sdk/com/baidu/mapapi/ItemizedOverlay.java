// Stand-in for the old Baidu map SDK (com.baidu.mapapi): a set of markers; the MapView shows each as a tappable image view.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	final Drawable defaultMarker;
	final List<Item> items = new ArrayList<Item>();
	/** The map this overlay is on, set by MapView.getOverlays(). */
	MapView mapView;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	/** Reads the items through createItem and shows them. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
		if (mapView != null) {
			mapView.showMarkers();
		}
	}

	/** Called when the marker of item index is tapped. */
	protected boolean onTap(int index) {
		return false;
	}
}
