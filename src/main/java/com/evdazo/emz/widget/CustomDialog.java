/*
 * Confirmation dialog built from the custom_dialog layout. The constructor only stores the
 * message, an optional positive button label and the callback. onCreate inflates the layout, fills
 * the text, sizes the content to 72 percent of the display width with a fall animation, and wires
 * both buttons. Each button first calls its callback method, when a callback was given, and then
 * dismisses the dialog.
 */
package com.evdazo.emz.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.util.ViewUtil;

public class CustomDialog extends Dialog {
	private Activity context;
	private Button positiveBtn;
	private Button negativeBtn;
	private String content;
	private TextView mTextView;
	private LinearLayout layout;
	private CallBack callBack;
	private String posBtn;

	public CustomDialog(Activity context, String content, String posBtn,
						CallBack callBack) {
		super(context, R.style.dialog_custom);
		this.context = context;
		this.content = content;
		this.posBtn = posBtn;
		this.callBack = callBack;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOwnerActivity(context);
		setContentView(R.layout.custom_dialog);
		layout = (LinearLayout) findViewById(R.id.content);
		
		positiveBtn = (Button) findViewById(R.id.btn_pos);
		negativeBtn = (Button) findViewById(R.id.btn_neg);
		mTextView = (TextView) findViewById(R.id.content_two);
		mTextView.setText(content);
		// An empty or null label leaves the positive button with the layout's own text.
		if (!TextUtils.isEmpty(posBtn)) {
			positiveBtn.setText(posBtn);
		}
		
		// Must run after layout has been found, since it changes that view's layout params.
		setWidth();
		
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.confirm();
				}
				if (isShowing()) {
					dismiss();
				}
			}
		});
		
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.cancel();
				}
				if(isShowing()){
					dismiss();
				}
			}
		});
	}
	
	private void setWidth(){
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		// For example, a 1080-pixel-wide display gives (int)777.6 = 777 pixels.
		layout.getLayoutParams().width = (int)(width*0.72);
		ViewUtil.addFallAnimation(layout);
	}
	
	/**
	 * confirm is called from the positive button and cancel from the negative one.
	 */
	public static interface CallBack{
		void confirm();
		void cancel();
	}
	
	
}
