/*
 * Lets the user crop a square from a picture: the image is decoded with a size limit and shown in
 * a CropView, scaled so its short side fills a centred frame and dragged within bounds that keep
 * the frame covered. On OK the frame is mapped back to bitmap pixels, cut out and written as PNG
 * to the destination path. The activity and its view share the bitmap, which is recycled in
 * onDestroy.
 */
package com.evdazo.emz.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdazo.emz.R;
import com.evdazo.emz.util.ImageUtils;
import com.evdazo.emz.util.LogUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 裁剪头像：读入 src_file_path 的图片，拖动图片选定方框内的正方形，确定后写到 dst_file_path
 * 并返回 RESULT_OK；取消或读图失败返回 RESULT_CANCELED
 */
public class EditPortraitImageActivity extends BaseActivity implements View.OnClickListener {
	private Bitmap mBitmap;
	private CropView mCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_portrait_image);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("裁剪头像");
		String src = getIntent().getStringExtra("src_file_path");
		// A missing source path is handled like a failed decode: toast and finish.
		mBitmap = src == null ? null : ImageUtils.decode(src, 800, 800);
		if (mBitmap == null) {
			showToast(R.string.read_picture_failed);
			finish();
			return;
		}
		mCropView = new CropView(this);
		((ViewGroup) findViewById(R.id.edit_portrait_container)).addView(mCropView);
		findViewById(R.id.edit_portrait_cancel).setOnClickListener(this);
		findViewById(R.id.edit_portrait_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit_portrait_ok) {
			Rect r = mCropView.getCropRect();
			// The square is cut from the decoded bitmap, so the saved size is in its pixels, not
			// the screen's.
			Bitmap square = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
			try {
				OutputStream out = new FileOutputStream(getIntent().getStringExtra("dst_file_path"));
				square.compress(CompressFormat.PNG, 100, out);
				out.close();
				// Only a completed write sets RESULT_OK; on failure the result stays at the
				// platform default of RESULT_CANCELED.
				setResult(RESULT_OK);
			} catch (Exception e) {
				LogUtil.ex(e);
				showToast("保存图片失败");
			}
		}
		// Both buttons finish; cancel simply leaves the default result.
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		super.onDestroy();
	}

	/** 图片以短边铺满居中的方框，可拖动；方框外变暗 */
	private class CropView extends View {
		private final RectF mFrame = new RectF();
		private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private float mScale, mLeft, mTop, mLastX, mLastY;

		CropView(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The frame is a centred square with side 80% of the view's shorter side; on a 1000 x
			// 600 view the side is 480, from (260, 60) to (740, 540).
			float side = Math.min(w, h) * 0.8f;
			mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
			// The bitmap's shorter side is scaled to the frame side: an 800 x 600 bitmap gets 480
			// / 600 = 0.8 and draws 640 x 480, centred on the frame.
			mScale = side / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
			mLeft = mFrame.centerX() - mBitmap.getWidth() * mScale / 2;
			mTop = mFrame.centerY() - mBitmap.getHeight() * mScale / 2;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only moves shift the image; every event, including the first down, records the last
			// point so a drag starts where the finger landed.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// 图片不能移出方框
				mLeft = clamp(mLeft + event.getX() - mLastX, mFrame.right - mBitmap.getWidth() * mScale, mFrame.left);
				mTop = clamp(mTop + event.getY() - mLastY, mFrame.bottom - mBitmap.getHeight() * mScale, mFrame.top);
				invalidate();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.save();
			canvas.translate(mLeft, mTop);
			canvas.scale(mScale, mScale);
			canvas.drawBitmap(mBitmap, 0, 0, mPaint);
			canvas.restore();
			Paint shade = new Paint();
			shade.setColor(0x99000000);
			// Full-width bands above and below the frame, then side strips only between its top
			// and bottom, so no area is shaded twice.
			canvas.drawRect(0, 0, getWidth(), mFrame.top, shade);
			canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), shade);
			canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, shade);
			canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, shade);
			shade.setColor(Color.WHITE);
			shade.setStyle(Paint.Style.STROKE);
			canvas.drawRect(mFrame, shade);
		}

		/** 方框在原图上的区域；未布局时取居中的正方形 */
		Rect getCropRect() {
			int w = mBitmap.getWidth(), h = mBitmap.getHeight();
			// Frame width divided by scale turns screen size into bitmap pixels; mScale stays 0
			// until onSizeChanged runs.
			int side = mScale > 0 ? Math.round(mFrame.width() / mScale) : Math.min(w, h);
			side = Math.min(side, Math.min(w, h));
			// Frame left 260 and image left 100 give (260 - 100) / 0.8 = 200 pixels from the
			// bitmap's left edge.
			int left = mScale > 0 ? Math.round((mFrame.left - mLeft) / mScale) : (w - side) / 2;
			int top = mScale > 0 ? Math.round((mFrame.top - mTop) / mScale) : (h - side) / 2;
			// Rounding can push the square past the edge, so side and corner are clamped to keep
			// createBitmap's bounds valid.
			left = (int) clamp(left, 0, w - side);
			top = (int) clamp(top, 0, h - side);
			return new Rect(left, top, left + side, top + side);
		}

		private float clamp(float v, float min, float max) {
			return Math.max(min, Math.min(max, v));
		}
	}
}
