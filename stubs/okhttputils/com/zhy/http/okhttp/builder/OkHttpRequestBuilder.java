package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Stand-in for okhttputils' builders: the url, headers and tag that every request carries. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
	protected String url;
	protected Object tag;
	protected Map<String, String> headers = new HashMap<String, String>();

	@SuppressWarnings("unchecked")
	public T url(String url) {
		this.url = url;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T tag(Object tag) {
		this.tag = tag;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T headers(Map<String, String> headers) {
		this.headers = headers;
		return (T) this;
	}

	public abstract RequestCall build();

	/** A null body makes a GET. */
	protected RequestCall build(RequestBody body) {
		// A null url fails inside okhttp3's Request.Builder here, whereas okhttputils checks it
		// first and throws its own IllegalArgumentException.
		Request request = new Request.Builder().url(url).headers(Headers.of(headers)).tag(tag)
				.method(body == null ? "GET" : "POST", body).build();
		return new RequestCall(request);
	}
}
