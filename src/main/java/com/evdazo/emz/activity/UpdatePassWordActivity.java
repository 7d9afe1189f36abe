/*
 * Changes the signed-in user's password. judgeEditTextContent checks the three fields in order and
 * marks the first problem on its field. Only when all checks pass does
 * sendRequestForUpdatePassWord encrypt both passwords with PasswordUtil and post them with the
 * device IMEI and customer id to modifypassword through ResponseClient. A successful status stores
 * the encrypted new password in PreferencesManager, sets RESULT_OK and closes the screen; other
 * outcomes show a message and leave the screen open.
 */
package com.evdazo.emz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PasswordUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.ClearEditText;

import org.json.JSONObject;

public class UpdatePassWordActivity extends BaseActivity implements View.OnClickListener
{

    private static final String TAG = UpdatePassWordActivity.class
            .getSimpleName();

    private ClearEditText et_old_pwd;
    private ClearEditText et_new_pwd;
    private ClearEditText et_new_pwd_confirm;
    private Button btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.update_password);
        super.onCreate(savedInstanceState);
        tbSetBarTitleText(getString(R.string.change_password_title));

        LogUtil.d(TAG, "user:" + Constants.user);
        initWidget();

    }

    // 修改密码时向服务器发送修改密码请求
    private void sendRequestForUpdatePassWord(String oldPassword,
            String newPassword)
    {

        try
        {
            // The encrypted values are final so the success callback can store the new one; an
            // exception from encryption or from building the JSON goes to the outer catch, which
            // only prints it, so no request is made and the user sees no message.
            final String encryptyOldPassword = PasswordUtil.getEncryptPassword(oldPassword);
            final String encryptNewPassword = PasswordUtil.getEncryptPassword(newPassword);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("imei", Constants.imei);
            jsonObj.put("cusotmerid", Constants.user.getCustomerId());
            jsonObj.put("oldpassword", encryptyOldPassword);
            jsonObj.put("newpassword", encryptNewPassword);

            ResponseClient.post("modifypassword",
                    jsonObj, false, new JsonHttpResponseHandler()
                    {
                        @Override
                        public void onStart()
                        {
                            // Paired with hideLoading in onFinish.
                            showLoading(R.string.please_wait_a_moment);
                            super.onStart();
                        };

                        @Override
                        public void onSuccess(org.json.JSONObject response)
                        {
                            LogUtil.d(TAG, "onSuccess:" + response);
                            super.onSuccess(response);
                            try
                            {
                                // isSucceed reads the status from the response body, so a response
                                // that arrives here with a failed status shows the server's notice
                                // instead of changing anything.
                                if (new ResponseStatus(response).isSucceed())
                                {
                                    showMsg(R.string.change_password_success);
                                    // Stores the encrypted form, the same value just sent, so the
                                    // saved password matches the new one on the server.
                                    new PreferencesManager(
                                            UpdatePassWordActivity.this).setUserPassword(encryptNewPassword);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                else
                                {
                                    showMsg(new ResponseStatus(response)
                                            .getNotice());
                                }
                            }
                            catch (Exception e)
                            {
                                // Any exception while reading the status or its notice shows a
                                // parse-failure message and keeps the screen open.
                                showMsg(R.string.analyse_data_failed);
                            }
                        };

                        @Override
                        public void onFinish()
                        {
                            hideLoading();
                            super.onFinish();
                        };

                        @Override
                        public void onFailure(Throwable e,
                                org.json.JSONObject errorResponse)
                        {
                            LogUtil.d(TAG, "onFailure:" + errorResponse);
                            super.onFailure(e, errorResponse);
                            try
                            {
                                // Tries the server's notice from the error body; if building or
                                // reading the status throws, a generic server-failure message is
                                // shown instead.
                                showMsg(new ResponseStatus(errorResponse)
                                        .getNotice());
                            }
                            catch (Exception e1)
                            {
                                e1.printStackTrace();
                                showMsg(R.string.loading_server_failure);
                            }
                        };

                        @Override
                        public void onFailure(Throwable error, String content)
                        {
                            LogUtil.w(TAG, "error:" + content);
                            super.onFailure(error, content);
                            // Failure with a plain-text body only shows a generic message.
                            showMsg(R.string.loading_server_failure);
                        };
                    });

        }
        catch (Exception e3)
        {
            e3.printStackTrace();
        }

    }

    private void initWidget()
    {
        et_old_pwd = (ClearEditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (ClearEditText) findViewById(R.id.et_new_pwd);
        et_new_pwd_confirm = (ClearEditText) findViewById(R.id.et_new_pwd_confirm);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        setClickListener();
    }

    private void setClickListener()
    {
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_confirm:
            judgeEditTextContent();
            break;
        default:
            break;
        }
    }

    // 判断用户输入框中数据
    private void judgeEditTextContent()
    {
        // All three fields are trimmed, so leading or trailing spaces are never part of the
        // password sent; the checks below stop at the first failure, so e.g. empty old and new
        // fields mark only the old one.
        String oldPassword = et_old_pwd.getText().toString().trim();
        String newPassword = et_new_pwd.getText().toString().trim();
        String reNewPassword = et_new_pwd_confirm.getText().toString().trim();
        // 判断旧密码是否为空
        if (TextUtils.isEmpty(oldPassword))
        {
            et_old_pwd.setError(
                    getString(R.string.change_password_old_passowrd_missing),
                    getResources().getDrawable(R.drawable.mblogin_icototannews));
        }
        else if (TextUtils.isEmpty(newPassword))
        {
            // 判断是否为空
            et_new_pwd.setError(
                    getString(R.string.change_password_new_password_missing),
                    getResources().getDrawable(R.drawable.mblogin_icototannews));

        }
        else if (TextUtils.isEmpty(reNewPassword))
        {
            // 判断是否为空
            et_new_pwd_confirm
                    .setError(getString(R.string.change_password_re_new_password_missing),
                            getResources()
                                    .getDrawable(R.drawable.mblogin_icototannews));

        }
        else if (!newPassword.equals(reNewPassword))
        {
            // 判断输入密码是否一致
            et_new_pwd_confirm.setError(
                    getString(R.string.change_password_re_new_password_invalid),
                    getResources().getDrawable(R.drawable.mblogin_icototannews));

        }
        else
        {
            // Reached only when all three fields are non-empty and the two new ones match; the old
            // password is sent as entered, with no local comparison.
            sendRequestForUpdatePassWord(oldPassword, newPassword);

        }

    }

}
