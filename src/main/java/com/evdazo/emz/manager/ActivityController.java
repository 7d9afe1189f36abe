/*
 * Starts the login activity for a result and animates its entry; both overloads behave the same
 * for a BaseActivity or a plain Activity, and the caller's onActivityResult receives the outcome
 * under request code 101.
 */
package com.evdazo.emz.manager;

import android.app.Activity;
import android.content.Intent;

import com.evdazo.emz.R;
import com.evdazo.emz.activity.BaseActivity;
import com.evdazo.emz.activity.LoginActivity;

public class ActivityController {
    public static void openLogin(BaseActivity con) {
        Intent intent = new Intent();
        intent.setClass(con, LoginActivity.class);
        con.startActivityForResult(intent, 101);

        // Must come right after the start call to replace that transition.
        con.overridePendingTransition(R.anim.push_down_in,
                android.R.anim.fade_out);
    }

    public static void openLogin(Activity con) {
        Intent intent = new Intent();
        intent.setClass(con, LoginActivity.class);
        con.startActivityForResult(intent, 101);

        con.overridePendingTransition(R.anim.push_down_in,
                android.R.anim.fade_out);
    }
}
