/*
 * Screen that runs the base setup in onCreate and writes one debug log line; it sets no layout.
 */
package com.evdazo.emz.activity;

import android.os.Bundle;

import com.evdazo.emz.util.LogUtil;

public class TestUrlActivity extends BaseActivity
{
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("test");
    }
    
    
}
