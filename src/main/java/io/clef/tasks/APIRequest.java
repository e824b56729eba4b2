/*
 * Builds a form-encoded HTTP request to NetworkSigner.baseUrl plus an endpoint and sends it
 * asynchronously through OkHttp. Parameters gather in a SignedFormEncodingBuilder through addParam
 * before execute is called. ErrorHandlingCallback calls parseResponse on OkHttp's thread, then
 * posts onSuccess or onFailure to the main looper.
 */
package io.clef.tasks;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import io.clef.util.NetworkSigner;

import java.io.IOException;

public class APIRequest {

	protected String endpoint;
	protected String url;
	protected String method;
	protected SignedFormEncodingBuilder formBuilder;

	public APIRequest(String endpoint) {
		formBuilder = new SignedFormEncodingBuilder();

		this.endpoint = endpoint;
		this.url = NetworkSigner.baseUrl + this.endpoint;
		// execute only handles the strings "POST" and "GET".
		this.method = "POST";
	}

	public APIRequest addParam(String key, String value) {
		formBuilder.putParam(key, value);
		return this;
	}

	public void execute(APICallback callback) {

		OkHttpClient client = new OkHttpClient();

		// Called for both methods because it refills the builder's buffer, and the GET branch
		// reuses that buffer as the query string.
		RequestBody requestBody = this.formBuilder.toRequestBody();

		Request.Builder requestBuilder = new Request.Builder();

		if (method.equals("POST")) {
			requestBuilder.post(requestBody);
			requestBuilder.url(url);
		} else if (method.equals("GET")) {
			requestBuilder.url(url + "?" + formBuilder.buffer.toString());
		}

		Request request = requestBuilder.build();

		// enqueue returns at once, and the outcome arrives later on an OkHttp thread.
		client.newCall(request).enqueue(new ErrorHandlingCallback(callback, request));

	}

	class ErrorHandlingCallback implements Callback {

		APICallback callback;
		/**
		 * Bound to the main looper, so onSuccess and onFailure run on the UI thread, while
		 * parseResponse runs on the network thread.
		 */
		final Handler handler = new Handler(Looper.getMainLooper());
		Request request;

		ErrorHandlingCallback(APICallback callback, Request request) {
			this.callback = callback;
			this.request = request;
		}

		@Override
		public final void onFailure(final Request request, final IOException exception) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(request, formBuilder, exception);
				}
			});
		}

		@Override
		public final void onResponse(final Response response) throws IOException {
			// A status outside 2xx is reported to the callback as a failure.
			if (!response.isSuccessful()) {
				onFailure(request, new IOException("Unexpected code " + response));
				return;
			}

			try {
				// Any exception thrown here, including APIException, goes to onFailure instead of
				// onSuccess.
				final Object content = callback.parseResponse(response);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(response, content);
					}
				});
			} catch (final Exception exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(request, formBuilder, exception);
					}
				});
			}
		}
	}

	/**
	 * Carries the response that produced an API-level error, so failure handlers can inspect it.
	 */
	public static class APIException extends Exception {

		Response response;

		public APIException(Response response, String message) {
			super(message);
			this.response = response;
		}
	}

}
