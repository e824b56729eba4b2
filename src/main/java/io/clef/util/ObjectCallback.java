/*
 * Turns an HTTP response body into an instance of the class given to the constructor, using
 * LoganSquare. When that gives no object, or a ParsedData with null data, it reads the body again
 * as JSON and raises an APIException if it finds an "error" field. parseResponse is final, so
 * subclasses cannot change this parsing.
 */
package io.clef.util;

import com.bluelinelabs.logansquare.LoganSquare;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import io.clef.models.ParsedData;
import io.clef.tasks.APICallback;
import io.clef.tasks.APIRequest;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import timber.log.Timber;

public abstract class ObjectCallback<T> extends APICallback<T> {
    Class<T> type;

    /**
     * Wrapper for APICallback that parses JSON data and returns an object of type <T>.
     */
    public ObjectCallback(Class<T> type) {
        this.type = type;
    }

    @Override
    public final T parseResponse(Response response)
        throws APIRequest.APIException, IOException, JSONException {
        ResponseBody body = response.body();
        T result = null;
        // The body is read once into a string because the same text is needed again for the error
        // check below.
        String bodyText = body.string();

        try {
            // Any parse failure is only logged at verbose level, which leaves result null.
            result = LoganSquare.parse(bodyText, type);
        } catch (Exception e) {
            Timber.v("exception", e);
        }

        // if no parsed result or no data, check for error message
        if (result == null
          || (result instanceof ParsedData && ((ParsedData) result).getData() == null)) {
            // Text that is not a JSON object throws JSONException to the caller. An object without
            // "error" falls through, and the result, possibly null, is returned.
            JSONObject json = new JSONObject(new JSONTokener(bodyText));
            if (json.has("error")) {
                throw new APIRequest.APIException(response, json.getString("error"));
            }
        }
        
        return result;
    }
}
