/*
 * Runs one prepared HTTP request on its own new thread with a fresh client and reports the outcome
 * to a callback: the UTF-8 body and headers on status 200, otherwise an exception. The request
 * stays reachable through getRequest, so an owner can abort it from another thread.
 */
package com.zalvivik.business.httplib;

import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

/**
 * 一次网络请求，在自己的线程中执行
 */
public class BaseRequest implements Runnable {
	private HttpUriRequest request;
	private RequestResultCallback callback;

	public BaseRequest(HttpUriRequest request, RequestResultCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	public HttpUriRequest getRequest() {
		return request;
	}

	public void start() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		DefaultHttpClient client = new DefaultHttpClient();
		// Routes through the JVM's default ProxySelector so system proxy settings apply.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				String body = EntityUtils.toString(response.getEntity(), "UTF-8");
				// The callback runs on this worker thread, not on the UI thread.
				callback.onSuccess(body, response.getAllHeaders());
			} else {
				// Any status other than 200 is reported as a failure carrying the code; a 404
				// reaches onFail as 网络错误：404.
				callback.onFail(new Exception("网络错误：" + status));
			}
		} catch (Exception e) {
			callback.onFail(e);
		} finally {
			// Shutting down this client's connection manager releases its connections whether the
			// call succeeded, failed or was aborted.
			client.getConnectionManager().shutdown();
		}
	}
}
