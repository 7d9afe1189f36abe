/*
 * Shows bitmaps in an endless Gallery, each framed by a 6-px white border. A source bitmap is
 * framed on its first display, and the result is cached in borderedBitmaps for reuse. Cell size is
 * scaled from a 640x960 reference to the real screen size given to the constructor. getCount
 * returns Integer.MAX_VALUE when the list is not empty, and positions are wrapped with a modulo
 * over the list. An empty list gives no rows, so the modulo never runs with a size of 0.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evdazo.emz.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Endless Gallery of bordered bitmaps. The map holds the bordered copies, keyed by source bitmap.
 */
public class EventActionAdapter extends BaseAdapter {

	private String TAG = EventActionAdapter.class.getSimpleName();

	private Context context;

	private List<Bitmap> bitmaps;

	/**
	 * Cache from each source bitmap to its bordered copy. It is filled lazily in getView and
	 * exposed through getBorderedBitmaps.
	 */
	private Map<Bitmap, Bitmap> borderedBitmaps = new HashMap<Bitmap, Bitmap>();

	private int screenWidth;
	private int screenHeight;

	public EventActionAdapter(Context context, int screenWidth, int screenHeight) {
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		bitmaps = new ArrayList<Bitmap>();
	}

	@Override
	public int getCount() {
		return bitmaps.size() != 0 ? (Integer.MAX_VALUE) : 0;
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position % bitmaps.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Scales a 333x470 cell from the 640x960 reference. A 720x1280 screen gives 374 x 626
			// px after truncation.
			int w = (int) (screenWidth / 640f * 333);
			int h = (int) (screenHeight / 960f * 470);
			imageView.setLayoutParams(new Gallery.LayoutParams(w, h));
			convertView = imageView;

			imageView.setTag(convertView);
		}

		ImageView imageView = (ImageView) convertView;
		// Wraps the position into the list. With 4 bitmaps, position 10 uses index 2.
		Bitmap bitmap = bitmaps.get(position % bitmaps.size());
		// Only the first display of a source bitmap pays the cost of drawing a frame. Later
		// displays take the cached copy.
		if (!borderedBitmaps.containsKey(bitmap)) {
			LogUtil.i(TAG, "reflectedBitmaps create border bitmap");
			long startTime = System.currentTimeMillis();
			Bitmap borderedBitmap = createBorderedBitmap(bitmap);
			long endTime = System.currentTimeMillis();
			LogUtil.d(TAG, "draw image use time " + (endTime - startTime) + " ms");
			borderedBitmaps.put(bitmap, borderedBitmap);
			imageView.setImageBitmap(borderedBitmap);
		} else {
			LogUtil.i(TAG, "reflectedBitmaps getkey bitmap");
			imageView.setImageBitmap(borderedBitmaps.get(bitmap));
		}
		return convertView;
	}

	/**
	 * Replaces the list reference without notifying the view and without clearing the cache.
	 * Calling it with null throws at the size log before assignment.
	 */
	public void setBitmaps(List<Bitmap> bitmaps) {
		LogUtil.e(TAG, "bitmaps:" + bitmaps.size());
		this.bitmaps = bitmaps;
	}

	public List<Bitmap> getBitmaps() {
		return bitmaps;
	}

	public Map<Bitmap, Bitmap> getBorderedBitmaps() {
		return borderedBitmaps;
	}

	/**
	 * 加白色边框
	 * 
	 * @param originalImage
	 *            The original Bitmap
	 * @return A new Bitmap with a white border around the original image
	 */
	private Bitmap createBorderedBitmap(Bitmap originalImage) {

		// The result is 12 px larger in each direction, so 200x300 becomes 212x312. The source
		// fills the inner area, and the border is the white fill left around it.
		int borderSize = 6;

		Bitmap bitmap = Bitmap.createBitmap(originalImage.getWidth() + 2 * borderSize, originalImage.getHeight() + 2 * borderSize,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(originalImage, new Rect(0, 0, originalImage.getWidth(), originalImage.getHeight()), new Rect(borderSize, borderSize,
				bitmap.getWidth() - borderSize, bitmap.getHeight() - borderSize), new Paint(Paint.ANTI_ALIAS_FLAG));
		return bitmap;
	}
}
