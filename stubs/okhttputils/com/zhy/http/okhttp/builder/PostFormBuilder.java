package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Stand-in for okhttputils' PostFormBuilder: a form, or a multipart form once a file is added. */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private final MultipartBody.Builder files = new MultipartBody.Builder().setType(MultipartBody.FORM);
	private boolean hasFiles;

	public PostFormBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	public PostFormBuilder addFile(String name, String filename, File file) {
		// Each file is sent as application/octet-stream, whereas okhttputils guesses the type from
		// the file name.
		files.addFormDataPart(name, filename, RequestBody.create(MediaType.parse("application/octet-stream"), file));
		hasFiles = true;
		return this;
	}

	@Override
	public RequestCall build() {
		if (hasFiles) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				files.addFormDataPart(entry.getKey(), entry.getValue());
			}
			return build(files.build());
		}
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			form.add(entry.getKey(), entry.getValue());
		}
		return build(form.build());
	}
}
