/*
 * Shows a web page with a title bar, a back button and a progress bar. The title comes from the
 * "title" intent extra and the page from the "url" extra, and the bar hides once loading reaches
 * 100. Resume and pause are reported to MobclickAgent.
 */
package com.xc.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xc.util.MyActivity;

/**
 * 新闻、视频及直播详情页面, 显示extras中url对应的网页
 */
public class NewsDetailActivity extends MyActivity {
	private WebView webView;
	private ProgressBar progress;
	private View progressLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		((TextView) findViewById(R.id.news_detail_title)).setText(getIntent()
				.getStringExtra("title"));
		findViewById(R.id.news_detail_back_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		progressLayout = findViewById(R.id.news_detail_progress_layout);
		progress = (ProgressBar) findViewById(R.id.news_detail_progress);
		webView = (WebView) findViewById(R.id.news_detail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links open inside this WebView instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
				// Below 100 the overlay is shown and at 100 it is set to GONE, so a later load in
				// the same view brings it back.
				progressLayout.setVisibility(newProgress < 100 ? View.VISIBLE
						: View.GONE);
			}
		});
		// The starting intent must carry extras that hold a "url" string.
		webView.loadUrl(getIntent().getExtras().getString("url"));
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
