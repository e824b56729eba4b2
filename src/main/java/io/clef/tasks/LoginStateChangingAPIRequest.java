/*
 * Wraps the caller's callback so that a LockLoginStateEvent is posted before the signed request
 * starts and a ReleaseLoginStateEvent after the caller's onSuccess or onFailure has run.
 * parseResponse passes straight through. eventBus is public and must be assigned before execute is
 * called.
 */
package io.clef.tasks;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import io.clef.events.LockLoginStateEvent;
import io.clef.events.ReleaseLoginStateEvent;
import io.clef.services.DataManager;

import java.io.IOException;

import org.json.JSONException;

public class LoginStateChangingAPIRequest extends SignedAPIRequest {

  public EventBus eventBus;

  public LoginStateChangingAPIRequest(final String endpoint, DataManager dataManager) {
    super(endpoint, dataManager);
  }

  @Override
  public final void execute(final APICallback callback) {
    eventBus.post(new LockLoginStateEvent());
    // The wrapper keeps the caller's parsing, so only the event timing changes.
    super.execute(new APICallback() {
      @Override
      public final void onFailure(Request request,
                                  SignedFormEncodingBuilder formEncodingBuilder,
                                  Exception err) {
        callback.onFailure(request, formEncodingBuilder, err);
        // Release is posted after the caller's handler, so that handler still runs while the login
        // state is locked.
        eventBus.post(new ReleaseLoginStateEvent());
      }

      @Override
      public final Object parseResponse(Response response) throws APIRequest.APIException,
                                                                  IOException,
                                                                  JSONException {
        return callback.parseResponse(response);
      }

      @Override
      public final void onSuccess(Response response, Object payload) {
        callback.onSuccess(response, payload);
        eventBus.post(new ReleaseLoginStateEvent());
      }
    });
  }
}
