/*
 * Shows the page at the url extra in a WebView with JavaScript on. Links open inside this WebView,
 * the title bar follows the page title, and a loading label hides once a page finishes. Back steps
 * through the page history before closing.
 */
package cn.zalvenex.util.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.zalvenex.R;
import cn.zalvenex.ui.BaseAct;

/**
 * 网页：extra "url"
 */
public class WebAct extends BaseAct {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		final TextView tvLoading = (TextView) findViewById(R.id.tv_web_view_loading);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this screen instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hidden after the first finished page and never shown again for later
				// navigations.
				tvLoading.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				tvTitle.setText(title);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// 先在网页内后退
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// With no history left, the default handling closes the screen.
			super.onBackPressed();
		}
	}
}
