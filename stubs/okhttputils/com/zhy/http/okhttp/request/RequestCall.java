package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** Stand-in for okhttputils' RequestCall: one request, sent on okhttp3's threads. */
public class RequestCall {
	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	public void execute(final Callback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(call, e, 0);
					}
				});
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					// Unlike okhttputils, no call.isCanceled() check comes first, so a cancelled
					// call that still gets a response is parsed and delivered.
					if (!response.isSuccessful()) {
						throw new IOException("request failed, response code " + response.code());
					}
					final Object result = callback.parseNetworkResponse(response, 0);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result, 0);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(call, e, 0);
						}
					});
				} finally {
					response.close();
				}
			}
		});
	}
}
