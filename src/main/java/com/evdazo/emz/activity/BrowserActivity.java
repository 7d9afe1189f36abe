/*
 * Shows a url, or an html string when no url is given, in a WebView and puts the page title in the
 * title bar. When result_url is given, the first navigation to an address starting with it stops
 * loading and returns RESULT_OK. Back first walks the page history before leaving.
 */
package com.evdazo.emz.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdazo.emz.R;
import com.evdazo.emz.util.LogUtil;

/**
 * 内置浏览器：打开 url，或显示 html 文本（如支付表单）。给了 result_url 时，页面到达以它开头的
 * 地址即返回 RESULT_OK；其余情况返回键退出为 RESULT_CANCELED。
 */
public class BrowserActivity extends BaseActivity {

	private final String TAG = BrowserActivity.class.getSimpleName();

	private WebView mWebView;
	private String mResultUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_browser);
		super.onCreate(savedInstanceState);
		mResultUrl = getIntent().getStringExtra("result_url");

		mWebView = (WebView) findViewById(R.id.browser_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.d(TAG, "page " + url);
				// A prefix match, so an address with extra query parameters after result_url still
				// counts.
				if (!TextUtils.isEmpty(mResultUrl) && url != null && url.startsWith(mResultUrl)) {
					// Stops before that page loads. super is not called for that address.
					view.stopLoading();
					setResult(RESULT_OK);
					finish();
					return;
				}
				super.onPageStarted(view, url, favicon);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				tbSetBarTitleText(title);
			}
		});

		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		} else {
			// Used only when url is empty. The html is loaded with a null base url as utf-8 text.
			mWebView.loadDataWithBaseURL(null, getIntent().getStringExtra("html"), "text/html",
					"utf-8", null);
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, while the activity is still alive.
		mWebView.destroy();
		super.onDestroy();
	}
}
