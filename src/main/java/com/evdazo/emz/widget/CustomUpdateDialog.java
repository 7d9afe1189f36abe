/*
 * Shows an update prompt whose title comes from a fixed string resource and whose message and two
 * button labels are passed to the constructor. The constructor only stores these values; onCreate,
 * run when the dialog is first created, inflates the layout, fills the views and sizes the content
 * area. Each button calls the matching UpCallBack method first and then dismisses the dialog if it
 * is still showing.
 */
package com.evdazo.emz.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.emz.R;

/**
 * 更新提示框
 */
public class CustomUpdateDialog extends Dialog {

    private Button positiveBtn, negativeBtn;
    private TextView mTextView, mTitle;
    private Activity context;

    private String content;
    private String btnPositiveText;
    private String btnNegativeText;

    private UpCallBack callBack;

    /**
     * Receives the user's choice; the instance passed in must not be null, because both button
     * handlers call it without a check.
     */
    public interface UpCallBack {
        public void confirm();

        public void cancel();
    }

    public CustomUpdateDialog(Activity context, String content,
                              String positiveBtnText, String negativeBtnText, UpCallBack callBack) {
        super(context, R.style.dialog_custom);
        this.context = context;
        this.content = content;
        this.btnPositiveText = positiveBtnText;
        this.btnNegativeText = negativeBtnText;
        this.callBack = callBack;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOwnerActivity(context);
        setContentView(R.layout.up_exit_dialog);

        positiveBtn = (Button) findViewById(R.id.up_positiveBtn);
        negativeBtn = (Button) findViewById(R.id.up_negativeBtn);
        mTextView = (TextView) findViewById(R.id.up_tv_content);
        mTitle = (TextView) findViewById(R.id.up_tv_title);

        mTitle.setText(R.string.check_client_version_has_new);
        mTextView.setText(content);
        positiveBtn.setText(btnPositiveText);
        negativeBtn.setText(btnNegativeText);

        setWidth();

        positiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog as showing.
                callBack.confirm();
                if(isShowing()){
                    dismiss();
                }
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.cancel();
                if(isShowing()){
                    dismiss();
                }
            }
        });
    }

    /**
     * Sets the content layout to 74% of the screen width, truncated: a 1080-pixel-wide display
     * gives 799 pixels.
     */
    private void setWidth() {
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout layout = (LinearLayout) findViewById(R.id.content_layout);
        layout.getLayoutParams().width = (int) (width * 0.74);
    }

}
