/*
 * Defines the hooks APIRequest drives: parseResponse turns a successful response into a payload on
 * the network thread, then onSuccess or onFailure runs on the main thread.
 */
package io.clef.tasks;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;

/**
 * Used by APIRequest to handle callbacks.
 */
public abstract class APICallback<T> {

	abstract public void onSuccess(Response response, T payload);

	abstract public T parseResponse(Response response) throws
			APIRequest.APIException, IOException, JSONException;

	abstract public void onFailure(Request request,
								   SignedFormEncodingBuilder params,
								   Exception err);

}
