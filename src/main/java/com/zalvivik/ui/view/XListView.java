/*
 * ListView that always carries one inflated header and one footer, added at construction before
 * any adapter can be set. The two setters show or hide only the inner content views, so the header
 * and footer rows themselves stay in the list.
 */
package com.zalvivik.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zalvivik.R;

/**
 * 带一个头部和一个底部的ListView
 */
public class XListView extends ListView {
	private View mHeaderView;
	private View mHeaderViewContent;
	private View mFooterView;
	private View mFooterViewContent;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		// setPullRefreshEnable toggles this inner view, not mHeaderView itself; the footer is
		// handled the same way.
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		addHeaderView(mHeaderView);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		addFooterView(mFooterView);
	}

	/** 显示或隐藏下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 显示或隐藏查看更多 */
	public void setPullLoadEnable(boolean enable) {
		mFooterViewContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}
}
