/*
 * Shows a URL in a WebView under a title bar whose back button pops the activity's fragment back
 * stack. The url, title and showBack values come from a constructor and are written to the saved
 * state. After recreation the fragment is rebuilt through the empty constructor, so onCreateView
 * reads them back from that state.
 */
package com.zalvivik.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalvivik.R;

/**
 * 网页
 */
@SuppressLint("ValidFragment")
public class WebFragment extends BaseFragment {
	String url;
	String title;
	/**
	 * Default for the two-argument constructor.
	 */
	boolean showBack = true;

	public WebFragment() {
	}

	public WebFragment(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public WebFragment(String url, String title, boolean showBack) {
		this(url, title);
		this.showBack = showBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Must run before the fields are used below.
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("url");
			title = savedInstanceState.getString("title");
			showBack = savedInstanceState.getBoolean("showBack");
		}
		View v = inflater.inflate(R.layout.activity_web, null);
		((TextView) v.findViewById(R.id.tv_title)).setText(title);
		View back = v.findViewById(R.id.iv_back);
		back.setVisibility(showBack ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		WebView webView = (WebView) v.findViewById(R.id.webview);
		// With a WebViewClient set, links open inside this WebView rather than in another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
		outState.putString("title", title);
		outState.putBoolean("showBack", showBack);
	}
}
