// Stand-in for the TGX pull ad SDK's page (com.tgx.pullsdk.view.PullSdkInfoActivity): a plain activity showing extra "url" in a WebView; extra "canBack" lets Back step through the page history.
package com.tgx.pullsdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PullSdkInfoActivity extends Activity {

	private WebView webView;
	private boolean canBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		canBack = getIntent().getBooleanExtra("canBack", false);
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (canBack && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
