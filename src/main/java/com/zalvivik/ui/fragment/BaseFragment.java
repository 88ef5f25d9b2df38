/*
 * Tracks a fragment's outstanding HTTP requests and aborts them on a background thread when its
 * view is destroyed, and shows or hides an empty-state panel. onCreateView and onResume make sure
 * requestList exists before use. hideEmpty only affects the panel that setEmpty last found.
 */
package com.zalvivik.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivik.R;
import com.zalvivik.business.httplib.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment{
	/**
	 * Replaced with a new empty list on every onCreateView, so entries added before that are
	 * dropped.
	 */
	public List<BaseRequest> requestList = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestList = new ArrayList<BaseRequest>();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public void onResume() {
		if (null == this.requestList) {
			this.requestList = new ArrayList<BaseRequest>();
		}
		super.onResume();
	}

	public void onDestroyView() {
		cancelRequest();
		System.gc();
		super.onDestroyView();
	}
	
	private void cancelRequest() {
		// The aborts run off the calling thread, so onDestroyView does not wait for them.
		Thread t = new Thread(new Runnable() {
			public void run() {
				if (BaseFragment.this.requestList == null|| BaseFragment.this.requestList.size() <= 0) {
					return;
				}
				// Looping over a copy lets requestList.remove run inside the loop without a
				// ConcurrentModificationException.
				for (BaseRequest request : new ArrayList<BaseRequest>(BaseFragment.this.requestList)) {
					if(request.getRequest() != null){
						try{
							request.getRequest().abort();
							// Only aborted requests are removed; entries with a null request, or
							// whose abort throws UnsupportedOperationException, stay in the list.
							requestList.remove(request);
						}catch(java.lang.UnsupportedOperationException e){
						}
					}
				}
			}
		});
		t.start();
	}

	LinearLayout empty;
	public void setEmpty(String msg, int iconId, boolean hasButton, String btnmsg, View.OnClickListener listenr){
		try {
			// If getView() returns null, the exception is caught and printed, and nothing is
			// shown.
			empty = (LinearLayout) getView().findViewById(R.id.empty);
			if(empty != null){
				TextView empty_msg = (TextView) empty.findViewById(R.id.msg);
				ImageView empty_icon = (ImageView) empty.findViewById(R.id.icon);
				Button empty_btn = (Button) empty.findViewById(R.id.btn);
				empty_msg.setText(msg);
				empty_icon.setImageResource(iconId);
				if(hasButton){
					empty_btn.setOnClickListener(listenr);
					empty_btn.setText(btnmsg);
					empty_btn.setVisibility(View.VISIBLE);
				}else{
					empty_btn.setVisibility(View.GONE);
				}
				empty.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until setEmpty has found an empty panel.
	 */
	public void hideEmpty(){
		try {
			if(empty != null){
				empty.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
