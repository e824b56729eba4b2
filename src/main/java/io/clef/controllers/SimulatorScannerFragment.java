/*
 * Screen for typing in a session key by hand, instead of scanning it. Tapping submit sends a
 * signed online login request for that key. If the response has a type, the type and its data go
 * to PhishingRouter; failures are only logged.
 */
package io.clef.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.squareup.okhttp.Request;

import io.clef.R;
import io.clef.controllers.phishingProtection.PhishingRouter;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;

import org.json.JSONObject;

import timber.log.Timber;

public class SimulatorScannerFragment extends BaseUnlockedFragment {

    EditText sessionKeyInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_simulator_scanner, container, false);
        // This fills sessionKeyInput and wires the submit button to onButtonTap through the
        // generated injector.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    void onButtonTap(View v) {
        final String sessionKey = sessionKeyInput.getText().toString();
        // The same key is used both in the signed request and for PhishingRouter, so the router
        // works with the session that was logged in.
        new SignedAPIRequest("user/login", dataManager)
                .addSignedParam("session_key", sessionKey)
                .addSignedParam("type", "online")
                .execute(new JSONCallback() {
                    @Override
                    public final void onJsonSuccess(JSONObject response) {
                        // A response without "type" is ignored. data may be null if the response
                        // has no "data" object.
                        if (response.has("type")) {
                            String type = response.optString("type");
                            JSONObject data = response.optJSONObject("data");
                            new PhishingRouter(SimulatorScannerFragment.this.getActivity(),
                                    dataManager,
                                    sessionKey).routeTo(type, data);
                        }
                    }

                    @Override
                    public final void onFailure(Request request, SignedFormEncodingBuilder requestBody, Exception exception) {
                        // The user gets no feedback on failure; the exception is only logged.
                        Timber.v(exception.toString());
                    }
                });
    }
}
