/*
 * The footer row used by EMZListView: an inflated content view holding a progress bar and a
 * prompt, which setState switches between an idle look and a loading look. hide and show collapse
 * the content to zero height or restore its natural height instead of removing it, so the footer
 * stays in the list.
 */
package com.evdazo.emz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.emz.R;

public class EMZListViewFooter extends LinearLayout {

	private View mContentView;
	private ProgressBar mProgressBar;
	private TextView mPromptTextView;
	
	public EMZListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public EMZListViewFooter(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		// Inflating with this as the parent but not attaching gives the content view layout
		// params, which hide and show read and change.
		mContentView = LayoutInflater.from(context).inflate(R.layout.list_item_load_more, this, false);
		mProgressBar = (ProgressBar)mContentView.findViewById(R.id.load_more_progress);
		mPromptTextView = (TextView)mContentView.findViewById(R.id.load_more_prompt);
		setState(EMZListView.STATE_NORMAL);
		addView(mContentView);
	}
	
	public void setState(int state){
		switch (state) {
		case EMZListView.STATE_LOADING_MORE:
			mProgressBar.setVisibility(View.VISIBLE);
			mPromptTextView.setText("正在加载...");
			break;
		case EMZListView.STATE_NORMAL:
			mProgressBar.setVisibility(View.GONE);
			mPromptTextView.setText("加载更多");
			break;
		// Any other state value leaves the views as they are.
		default:
			break;
		}
	}
	
	public void hide(){
		ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}
	
	public void show(){
		ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}

}
