/*
 * View helpers for short animations and a double-press exit check. The animation methods start
 * their work immediately and return, and the exit check keeps its last press time in a static
 * field shared by every caller.
 */
package com.evdazo.emz.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.evdazo.emz.R;

public class ViewUtil {

	/**
	 * Holds the time of the last back press that did not exit, in milliseconds; zero until the
	 * first press.
	 */
	static long mLastClickBackTime = 0l;

	public static void showOneViewAnimation(final TextView textView,
			Context context) {
		textView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.trans_text_one);
		textView.startAnimation(animation);

		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the UI thread; the view is hidden 300 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				textView.setVisibility(View.GONE);
			}
		}, 300);
	}

	public static void showRoatationView(View view, Context context){
		Animation rotateAnimation = AnimationUtils.loadAnimation(context,
				R.anim.rotate_refresh);
		// Linear interpolation keeps the rotation speed constant, and setFillAfter keeps the view
		// at its final angle when the animation ends.
		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setFillAfter(true);
		view.startAnimation(rotateAnimation);
	}

	public static void showExitDialog(Activity activity){
		long curTime = System.currentTimeMillis();
		long clickOffset = curTime - mLastClickBackTime;

		// Two presses under two seconds apart exit: a press at 10000 ms stores the time and shows
		// the tip, and a press at 11500 ms gives an offset of 1500 and finishes the activity.
		if (clickOffset < 2000l) {
			activity.finish();
		}else{
			mLastClickBackTime = curTime;
			Toast.makeText(
					activity,
					activity.getString(R.string.click_more_back_exit_tips,
							activity.getString(R.string.app_name)),
					Toast.LENGTH_SHORT).show();
		}
	}


	public static void addFallAnimation(View target) {
		long addAnimationDuration = 400;
		AnimatorSet animatorSet = new AnimatorSet();
		// Scale shrinks from double size through 1.5 to normal over 400 ms, while the fade-in runs
		// 400 * 3 / 2 = 600 ms and so ends after the scaling.
		animatorSet.playTogether(ObjectAnimator.ofFloat(target, "scaleX",2f, 1.5f, 1f)
						.setDuration(addAnimationDuration),
				ObjectAnimator.ofFloat(target, "scaleY", 2f, 1.5f, 1f)
						.setDuration(addAnimationDuration),
				ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1f).setDuration(
						addAnimationDuration * 3 / 2));
		animatorSet.start();
	}

	public static void addSlideTopAnimation(View target) {
		long addAnimationDuration = 400;
		AnimatorSet animatorSet = new AnimatorSet();
		// The view starts 300 pixels above its laid-out position and drops into place over 400 ms,
		// fading in over 600 ms.
		animatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationY",-300f, 0f)
						.setDuration(addAnimationDuration),
				ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1f)
						.setDuration(addAnimationDuration * 3 / 2));
		animatorSet.start();
	}

	public static void addSlideBottomAnimation(View target) {
		long addAnimationDuration = 400;
		AnimatorSet animatorSet = new AnimatorSet();
		// Same as the top slide, but the view rises from 300 pixels below its position.
		animatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationY", 300f,0f)
						.setDuration(addAnimationDuration),
				ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1f).setDuration(
						addAnimationDuration * 3 / 2));
		animatorSet.start();
	}
}
