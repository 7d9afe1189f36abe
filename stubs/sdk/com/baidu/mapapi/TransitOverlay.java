// Stand-in for the old Baidu map SDK (com.baidu.mapapi): draws a transit plan as a straight line from its start to its end.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TransitOverlay extends Overlay {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MKTransitRoutePlan plan;

	public TransitOverlay(Activity activity, MapView mapView) {
		paint.setColor(0xCC1E6FD9);
		paint.setStrokeWidth(6 * activity.getResources().getDisplayMetrics().density);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setData(MKTransitRoutePlan plan) {
		this.plan = plan;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (plan != null) {
			int[] a = mapView.toPixels(plan.getStart());
			int[] b = mapView.toPixels(plan.getEnd());
			canvas.drawLine(a[0], a[1], b[0], b[1], paint);
			canvas.drawCircle(a[0], a[1], paint.getStrokeWidth(), paint);
			canvas.drawCircle(b[0], b[1], paint.getStrokeWidth(), paint);
		}
	}
}
