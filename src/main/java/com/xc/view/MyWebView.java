/*
 * Inflates my_webview into this LinearLayout and exposes its WebView as a public field. A loading
 * layout is shown until page progress reaches 100.
 */
package com.xc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.xc.activity.R;

/**
 * 带加载提示的WebView, 页面加载完毕前显示加载中
 */
public class MyWebView extends LinearLayout {
	/**
	 * This is public so callers can load pages and change settings directly; this class sets no
	 * WebViewClient.
	 */
	public WebView webView;
	private View loadingLayout;

	public MyWebView(Context context) {
		super(context);
		initView(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_webview, this);
		loadingLayout = findViewById(R.id.myviewLoadingLayout);
		webView = (WebView) findViewById(R.id.myviewWebView);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any progress below 100 shows the layout again, so each new load brings back the
				// loading state.
				loadingLayout.setVisibility(newProgress < 100 ? View.VISIBLE
						: View.GONE);
			}
		});
	}
}
