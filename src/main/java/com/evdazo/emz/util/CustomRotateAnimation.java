package com.evdazo.emz.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕竖直中轴翻转一周的动画（头像刷新时使用）
 */
public class CustomRotateAnimation extends Animation {

	private final Camera mCamera = new Camera();
	private float mCenterX, mCenterY;

	public CustomRotateAnimation() {
		setDuration(800);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCenterX = width / 2f;
		mCenterY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(360 * interpolatedTime);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
