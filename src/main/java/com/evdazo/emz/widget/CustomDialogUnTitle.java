/*
 * Title-less yes/no dialog built from the myuntitle_dialog layout: onCreate shows the stored
 * message, sets the dlg_layout width to 78 percent of the display width, and makes each button
 * call the matching callback method before dismissing.
 */
package com.evdazo.emz.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.emz.R;

public class CustomDialogUnTitle extends Dialog {
	private Activity ctx;
	private String content;
	private MyDialogUnTitleCallBack call;
	
	public CustomDialogUnTitle(Activity ctx,String content,MyDialogUnTitleCallBack call){
		super(ctx,R.style.dialog_custom);
		this.ctx = ctx;
		this.content = content;
		this.call = call;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOwnerActivity(ctx);
		setContentView(R.layout.myuntitle_dialog);
		// Runs right after setContentView, so dlg_layout already exists to resize.
		setWidth();
		TextView tv = (TextView) findViewById(R.id.myDlgContent);
		tv.setText(content);
		Button btn_yes = (Button) findViewById(R.id.myDlgYes);
		Button btn_no = (Button) findViewById(R.id.myDlgNo);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// confirm runs before dismiss, so the dialog is still showing while the callback
				// executes.
				call.confirm();
				if(isShowing()){
					dismiss();
				}
			}
		});
		
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call.cancel();
				if(isShowing()){
					dismiss();
				}
			}
		});
	}
	
	private void setWidth(){
		int width = ctx.getWindowManager().getDefaultDisplay().getWidth();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.dlg_layout);
		// A 720-pixel-wide display gives (int)561.6 = 561 pixels.
		layout.getLayoutParams().width = (int)(width*0.78);
	}
	
	public static interface MyDialogUnTitleCallBack{
		void confirm();
		void cancel();
	}
}
