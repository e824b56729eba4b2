/*
 * Turns a response body into a JSONObject and hands it to onJsonSuccess. showError displays an
 * exception's localized message in a Snackbar.
 */
package io.clef.tasks;

import android.app.Activity;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class JSONCallback extends APICallback {

  abstract public void onJsonSuccess(JSONObject data);

  @Override
  public final Object parseResponse(Response response) throws
                                                       APIRequest.APIException,
                                                       IOException,
                                                       JSONException {

    // The body is read once as a string, and text that is not valid JSON throws JSONException,
    // which APIRequest reports as a failure.
    JSONObject json = new JSONObject(new JSONTokener(response.body().string()));

    // A body with an "error" key becomes an APIException carrying that text, so the request fails
    // even with a 2xx status.
    if (json.has("error")) {
      throw new APIRequest.APIException(response, json.getString("error"));
    }

    return json;
  }

  @Override
  public final void onSuccess(Response response, Object payload) {
    this.onJsonSuccess((JSONObject) payload);
  }

  public static void showError(Activity activity, Exception e) {
    SnackbarManager.show(
        Snackbar.with(activity).text(e.getLocalizedMessage()),
        activity);
  }
}
