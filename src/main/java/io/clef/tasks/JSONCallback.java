package io.clef.tasks;

import android.app.Activity;
import android.content.Context;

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

    JSONTokener tok = new JSONTokener(response.body().string());
    JSONObject jObj = new JSONObject(tok);

    // A response carrying an "error" key fails with that message even if other fields are present;
    // APIRequest routes the exception to onFailure.
    if (jObj.has("error")) {
      String err = jObj.getString("error");
      throw new APIRequest.APIException(response, err);
    }

    return jObj;
  }

  @Override
  public final void onSuccess(Response response, Object payload) {
    JSONObject jObj = (JSONObject) payload;
    this.onJsonSuccess(jObj);
  }

  public static void showError(Activity activity, Exception e) {
    SnackbarManager.show(
        Snackbar.with((Context) activity).text(e.getLocalizedMessage()),
        activity);
  }
}
