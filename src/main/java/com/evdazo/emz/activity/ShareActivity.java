/*
 * Lets the user edit a piece of text, capped at 140 characters, and post it to one of two weibo
 * services chosen by the caller. onCreate reads the starting text and a share_way code from the
 * launching intent, binds the views and listeners, then loads the text into the editor. Loading
 * the text runs it through MyTextWatcher, so the cap and the remaining-count label apply from the
 * start. The send button hands the edited text to SinaWeiboManager or TencentWeiboVersion2Manager
 * according to that code, and a successful share closes the screen.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.sinaweibo.SinaWeiboManager;
import com.evdazo.emz.util.tencentweibo.TencentWeiboVersion2Manager;

public class ShareActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Values callers put in the share_way extra; onClick matches mShareWay against them to pick
     * the service.
     */
    public static final int SHARE_TO_SINA_WEIBO = 1;
    public static final int SHARE_TO_TENCENT_WEIBO = 2;
    private String TAG = ShareActivity.class.getSimpleName();

    /**
     * Character cap enforced by MyTextWatcher, counted as the length of the editor text.
     */
    private final int MAX_WORDNUMBER = 140;

    private TextView tv_title;
    private Button btn_back;
    private Button btn_send;
    private EditText et_sharedContent;

    private TextView tv_remainWord;

    private String mPrimeShareText;
    private int mShareWay;

    private final int REQUEST_CODE_SHARE_TO_TENCENT_WEIBO = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_shared);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPrimeShareText = intent.getStringExtra("share_text");
        // -1 is the fallback when the extra is absent, so a missing share_way closes the screen
        // below; any other value passes, though only 1 and 2 lead to a share in onClick.
        mShareWay = intent.getIntExtra("share_way", -1);
        if (mShareWay == -1)
        {
            showMsg("缺少分享方式的参数");
            finish();
        }
        else
        {
            init();
            // Listeners go on before setText so the watcher sees the initial text and fills in the
            // remaining-count label.
            setLisenter();
            et_sharedContent.setText(mPrimeShareText);
            // the watcher may have cut the text to MAX_WORDNUMBER characters
            et_sharedContent.setSelection(et_sharedContent.getText().length());
        }

    }

    private void init()
    {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_send = (Button) findViewById(R.id.btn_shared_send_content);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.share_title);
        et_sharedContent = (EditText) findViewById(R.id.et_sharedContent);
        tv_remainWord = (TextView) findViewById(R.id.tv_remainWord);
    }

    //绑定监听
    private void setLisenter()
    {
        btn_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        MyTextWatcher watcher = new MyTextWatcher();
        et_sharedContent.addTextChangedListener(watcher);
    }

    /**
     * Keeps the editor at no more than MAX_WORDNUMBER characters and shows how many are left.
     */
    public class MyTextWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            LogUtil.d("shared+" + s);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Example: pasting to 150 characters gives -10, so the text is cut to its first 140;
            // that setText runs afterTextChanged again with 140 characters, which lands in the
            // else branch and shows 0 left, so the label is only refreshed on that second pass.
            int remainNumber = MAX_WORDNUMBER - s.length();
            if (remainNumber < 0)
            {
                et_sharedContent.setText(s.toString().substring(0,
                        MAX_WORDNUMBER));
                // Places the cursor at the end of the shortened text.
                et_sharedContent.setSelection(MAX_WORDNUMBER);
            }
            else
            {
                tv_remainWord.setText(getString(
                        R.string.share_left_text_number, remainNumber));
            }

        }
    }

    public String getEditContent()
    {
        return et_sharedContent.getText().toString();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_shared_send_content:
            final String shareText = getEditContent();
            // Empty text stops here with a tip, so the share managers are never called with it.
            if (TextUtils.isEmpty(shareText))
            {
                showMsg(R.string.share_no_content_tip);
                return;
            }
            switch (mShareWay)
            {
            case SHARE_TO_SINA_WEIBO:
                // Only success finishes the screen; on failure the user stays here with the text
                // still in the editor.
                new SinaWeiboManager(new SinaWeiboManager.Listener()
                {

                    @Override
                    public void onShareSucceed()
                    {
                        finish();
                    }

                    @Override
                    public void onShareFailed()
                    {

                    }
                }).share2Weibo(this, shareText);

                break;
            case SHARE_TO_TENCENT_WEIBO:
                // A failed Tencent share only logs the error message under TAG and the screen
                // stays open.
                new TencentWeiboVersion2Manager().sharedToWeibo(
                        this, shareText,
                        new TencentWeiboVersion2Manager.SharedStatusListener()
                        {

                            @Override
                            public void sharedSucess()
                            {
                               finish();
                            }

                            @Override
                            public void sharedFailed(String errMsg)
                            {
                                LogUtil.d(TAG, errMsg);
                            }
                        });
                break;
            default:
                break;
            }
           

            break;
        default:
            break;
        }
    }

}
