/*
 * Base screen that owns the list NetBusiness requests are registered in and aborts them all when
 * it is destroyed.
 */
package com.zalvivik.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.zalvivik.business.httplib.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
	public List<BaseRequest> requestList = new ArrayList<BaseRequest>();

	@Override
	protected void onDestroy() {
		cancelRequest();
		super.onDestroy();
	}

	private void cancelRequest() {
		// The list is copied and cleared first, then aborted on a background thread so destruction
		// does not wait on the network; abort failures are ignored.
		final List<BaseRequest> list = new ArrayList<BaseRequest>(requestList);
		requestList.clear();
		new Thread(new Runnable() {
			public void run() {
				for (BaseRequest request : list) {
					try {
						request.getRequest().abort();
					} catch (UnsupportedOperationException e) {
					}
				}
			}
		}).start();
	}
}
