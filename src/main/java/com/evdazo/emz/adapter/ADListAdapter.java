/*
 * Shows a set of bitmaps as an endless Gallery strip, each drawn with a white border and a fading
 * mirror image below it. setBitmaps supplies the source list, and getView wraps each position back
 * into that list with a modulo. The first time a source bitmap is shown, its framed and reflected
 * copy is built once and kept in reflectedBitmaps, keyed by the source bitmap. Later views of the
 * same source reuse that copy. getScale gives a size factor that halves for each step away from
 * the selected item.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.LayoutInflater;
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

public class ADListAdapter extends BaseAdapter {

	private final String TAG = ADListAdapter.class.getSimpleName();

	private Context mContext;

	LayoutInflater inflater;

	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/**
	 * Cache from each source bitmap to its finished bordered-and-reflected bitmap. Entries are
	 * added in getView and never removed here.
	 */
	private Map<Bitmap, Bitmap> reflectedBitmaps = new HashMap<Bitmap, Bitmap>();

	private int screenWidth;

	public ADListAdapter(Context context, int screenWidth) {
		this.mContext = context;
		this.screenWidth = screenWidth;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 加白色边框
	 * 
	 * @param originalImage
	 *            The original Bitmap
	 * @return A new Bitmap with a white border around the original image
	 */
	private Bitmap createBorderedBitmap(Bitmap originalImage) {

		// Adds 2 * 6 px to each side, so a 100x150 source gives a 112x162 canvas. The source is
		// stretched into the inner rect from (6,6) to (106,156).
		int borderSize = 6;

		Bitmap bitmap = Bitmap.createBitmap(originalImage.getWidth() + 2
				* borderSize, originalImage.getHeight() + 2 * borderSize,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(originalImage, new Rect(0, 0,
				originalImage.getWidth(), originalImage.getHeight()), new Rect(
				borderSize, borderSize, bitmap.getWidth() - borderSize,
				bitmap.getHeight() - borderSize), new Paint(
				Paint.ANTI_ALIAS_FLAG));
		return bitmap;
	}

	/**
	 * Creates a Bitmap with the reflection of the image below it.
	 * 
	 * @param originalImage
	 *            The original Bitmap
	 * @return A Bitmap showing the reflection of the original image below it
	 */
	public Bitmap createReflectedImages(Bitmap originalImage) {
		final int reflectionGap = 4;
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		// A scale of (1, -1) flips vertically, so the lower half copied below comes out upside
		// down.
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		// Copies only the bottom half, rows height/2 to the end. For a height of 162 this gives an
		// 81-row strip.
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
				height / 2, width, height / 2, matrix, false);

		// The output is the image plus half its height, for example 162 + 81 = 243 rows. The strip
		// is drawn starting at row 166, so its last 4 rows fall past the canvas edge.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height
				+ height / 2), Bitmap.Config.ARGB_8888);

		Paint deafaultPaint = new Paint();
		deafaultPaint.setAntiAlias(true);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, deafaultPaint);
		// Fills the 4-px gap below the image with the default paint, so the gap has a colour
		// before the fade is applied.
		canvas.drawRect(0, height, width, height + reflectionGap, deafaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap,
				deafaultPaint);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The gradient's alpha runs from 0x70 at the image's bottom edge to 0 at the reflection's
		// end. With DST_IN, the pixels already drawn keep only that share of their alpha, so the
		// reflection fades out downward.
		LinearGradient shader = new LinearGradient(0,
				originalImage.getHeight(), 0, bitmapWithReflection.getHeight()
						+ reflectionGap,
				0x70FFFFFF, 0x00ffffff,
				Shader.TileMode.MIRROR);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
				+ reflectionGap, paint);

		return bitmapWithReflection;
	}

	public int getCount() {

		// Integer.MAX_VALUE lets the Gallery scroll as if the list had no end. An empty list gives
		// 0 rows, so the modulo in getItem and getView never divides by zero.
		return bitmaps.size() > 0 ? Integer.MAX_VALUE : 0;

	}

	/**
	 * Wraps the huge Gallery position into the list. With 3 bitmaps, position 7 maps to index 1.
	 */
	public Object getItem(int position) {
		return bitmaps.get(position % bitmaps.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new cell is sized from screen width only: 58% wide and about 1.005 times the width
		// tall. For a width of 720 that is 417 x 723 px.
		if (convertView == null) {
			ImageView imageView = new ImageView(this.mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setTag(convertView);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					(int) (this.screenWidth * 0.58f),
					(int) (this.screenWidth * 0.67f * 1.5f)));
			convertView = imageView;

		}

		ImageView imageView = (ImageView) convertView;

		Bitmap bitmap = bitmaps.get(position % bitmaps.size());

		// Builds the framed reflection only on the first request for this source. The intermediate
		// bordered bitmap is recycled right away because the reflection has already been drawn
		// into its own new bitmap.
		if (!reflectedBitmaps.containsKey(bitmap)) {
			long startTime = System.currentTimeMillis();
			Bitmap borderedBitmap = createBorderedBitmap(bitmap);
			Bitmap reflectedBitmap = createReflectedImages(borderedBitmap);
			long endTime = System.currentTimeMillis();
			LogUtil.d(TAG, "generate image use time "
					+ (endTime - startTime) + " ms");
			borderedBitmap.recycle();
			reflectedBitmaps.put(bitmap, reflectedBitmap);
			imageView.setImageBitmap(reflectedBitmap);
		} else {

			imageView.setImageBitmap(reflectedBitmaps.get(bitmap));
		}

		// Overwrites the tag set at creation, so the view's tag ends up holding the current
		// position.
		convertView.setTag(position);
		return convertView;
	}

	/**
	 * gallery图片随着滑动缩放
	 * 
	 * @param focused
	 *            not used
	 * @param offset
	 *            distance from the selected item
	 * @return the scale factor, halved for each step of offset
	 */
	public float getScale(boolean focused, int offset) {
		// The factor is 1 / 2^|offset|: 1 for the selected item, 0.5 at offset ±1 and 0.25 at ±2.
		// The focused flag is ignored.
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	/**
	 * Returns the live cache map itself, so changes made through it affect this adapter.
	 */
	public Map<Bitmap, Bitmap> getReflectedBitmaps() {
		return reflectedBitmaps;
	}

	/**
	 * Swaps the list reference only. It neither clears the cache nor notifies the view, so cached
	 * entries for bitmaps that are no longer listed stay in the map.
	 */
	public void setBitmaps(List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
	}

}
