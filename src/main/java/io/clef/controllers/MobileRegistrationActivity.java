/*
 * Builds a form for the account details an app still needs, using the account response that
 * MobileLoginActivity passes in the jsonResponse extra, and submits it as a new signed login.
 * onCreate parses the response, and buildForm adds a label and a text field per needed item, with
 * known values shown read-only. confirm checks that every editable field is filled, signs the
 * values with appId and redirectUrl, and opens the redirect URL with the returned oauth_code.
 * Without a data manager, confirm binds DataService instead, and the connection callback stores
 * the manager and calls confirm again.
 */
package io.clef.controllers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.squareup.okhttp.Request;

import io.clef.R;
import io.clef.services.DataManager;
import io.clef.services.DataService;
import io.clef.services.IDataService;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileRegistrationActivity extends Activity {
    /**
     * Action string that MobileLoginActivity sets on its registration intent, together with an
     * explicit class.
     */
    public static String mobileRegistrationAction = "io.clef.MOBILE_REGISTRATION";
    /**
     * Null until the DataService connection supplies it; while it is null, confirm binds the
     * service instead of submitting.
     */
    protected DataManager dataManager;
    private JSONObject registrationResponse;
    private String redirectUrl;
    private String appId;
    private JSONArray neededInfoList;
    private JSONObject humanReadableInfoMap;
    /**
     * Parallel lists: inputFields.get(i) holds the value for inputKeys.get(i). Only fields with no
     * known value are added.
     */
    private ArrayList<EditText> inputFields;
    private ArrayList<String> inputKeys;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        try {
            registrationResponse = new JSONObject(intent.getStringExtra("jsonResponse"));
            neededInfoList = registrationResponse.getJSONArray("needed_info_list");
            humanReadableInfoMap = registrationResponse.getJSONObject("human_readable_info_map");
        } catch (JSONException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
            // No form can be built without the info list and map.
            finish();
            return;
        }
        redirectUrl = intent.getStringExtra("redirectUrl");
        appId = intent.getStringExtra("appId");

        setContentView(R.layout.form);
        buildForm();
    }

    private void buildForm() {
        Typeface typefaceLight = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.otf");
        try {
            // A missing name only leaves the title unset; the form is still built.
            String name = registrationResponse.getString("name");
            TextView title = (TextView) findViewById(R.id.title_textview);
            title.setTypeface(typefaceLight);
            String titleString = getString(R.string.form_title, name);
            title.setText(titleString);
        } catch (JSONException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }

        inputFields = new ArrayList<EditText>(neededInfoList.length());
        inputKeys = new ArrayList<String>(neededInfoList.length());

        EditText previousView = null;
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.layout_form);
        int i;
        // Each needed_info_list entry is a [key, current value] pair, and the map gives [label,
        // hint] for that key. For example, ["phone_number","null"] with map entry ["Phone","Enter
        // phone"] yields the label Phone and an empty phone-type field hinted "Enter phone".
        for (i = 0; i < neededInfoList.length(); i++) {
            // Create TextView
            TextView textView = new TextView(this);
            textView.setTextSize(22);
            textView.setTypeface(typefaceLight);
            textView.setTextColor(Color.GRAY);

            EditText editText = new EditText(this);
            editText.setTextSize(22);
            editText.setTypeface(typefaceLight);
            editText.setTextColor(Color.BLACK);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setSingleLine(true);
            // A generated id lets the previous editable field name this one as its next focus
            // target.
            editText.setId(View.generateViewId());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(0, 0, 0, 30);
            editText.setLayoutParams(params1);

            try {
                JSONArray arr = neededInfoList.getJSONArray(i);
                String key = arr.getString(0); //key of info param, e.g. phone_number
                String value = arr.getString(1); //current value of param, "null" if not currently known.

                //Get friendly names from the humanReadableInfoMap
                JSONArray friendlyNames = humanReadableInfoMap.getJSONArray(key);
                String hint = friendlyNames.getString(0);
                String errorMsg = friendlyNames.getString(1);
                textView.setText(hint);

                // The literal text "null" marks an unknown value. Known values are shown disabled
                // and are never submitted.
                if (!value.equals("null")) {
                    //If a value currently exists for this info param, prefill the corresponding text field.
                    editText.setText(value);
                    editText.setClickable(false);
                    editText.setEnabled(false);
                    editText.setFocusable(false);
                } else {
                    // Chains focus only between editable fields, skipping prefilled ones.
                    if (previousView != null)
                        previousView.setNextFocusDownId(editText.getId());
                    if (key.equals("phone_number"))
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    else
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    editText.setHint(errorMsg);
                    inputFields.add(editText);
                    inputKeys.add(key);

                    previousView = editText;
                }
                myLayout.addView(textView);
                myLayout.addView(editText);
            } catch (JSONException e) {
                e.printStackTrace();
                BugSenseHandler.sendException(e);
            }
        }

        //Add confirm button
        Button confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setTypeface(typefaceLight);
        // Removing and re-adding the button moves it below the generated fields.
        myLayout.removeView(confirmButton);
        myLayout.addView(confirmButton);

        // The last editable field gets a Done action instead of moving focus further.
        if (previousView != null)
            previousView.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public void confirm(View view) throws UnsupportedEncodingException {
        if (dataManager != null) {
            SignedAPIRequest request = new SignedAPIRequest("user/mobile/login", dataManager);
            //Check input fields to build post-parameters
            for (int i = 0; i < inputFields.size(); i++) {
                EditText editText = inputFields.get(i);
                String key = inputKeys.get(i);
                // Any empty field stops the submit before a request is sent and shows the
                // missing_info message.
                if (editText.length() == 0) {
                    String message = getString(R.string.missing_info);
                    SnackbarManager.show(Snackbar.with(this).text(message), this);
                    return;
                } else {
                    request.addSignedParam(key, editText.getText().toString());
                }
            }
            request.addSignedParam("app_id", appId);
            // redirect_url is sent URL-encoded, as in the login flow, and new=1 marks a newly
            // created account.
            request.addSignedParam("redirect_url",URLEncoder.encode(redirectUrl, "UTF-8"));
            request.addSignedParam("new", "1");
            request.execute(new JSONCallback() {

                @Override
                public void onFailure(Request request, SignedFormEncodingBuilder postBody, Exception e) {
                    String message = e.getLocalizedMessage();
                    SnackbarManager.show(Snackbar.with(MobileRegistrationActivity.this).text(message), MobileRegistrationActivity.this);
                }

                @Override
                public void onJsonSuccess(JSONObject object) {
                    String otp = object.optString("oauth_code");
                    String[] parts = redirectUrl.split("\\?");
                    String url;
                    if (parts.length > 1) {
                        url = redirectUrl + "&code=" + otp;
                    } else {
                        url = redirectUrl + "?code=" + otp;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    // The form closes once the redirect has been launched.
                    finish();
                }
            });
        } else {
            Intent intent = new Intent("io.clef.GET_DATA");
            intent.setClass(this, DataService.class);
            // With flags 0, BIND_AUTO_CREATE is not set, so onServiceConnected fires only if the
            // service is already running.
            bindService(intent, serviceConnection, 0);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public IDataService dataService;

        public void onServiceConnected(ComponentName className, IBinder service) {
            dataService = (IDataService) service;
            dataManager = dataService.getManager();

            try {
                // Passing null works because confirm never reads its view argument; with the
                // manager now set, this call submits the form.
                confirm(null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                BugSenseHandler.sendException(e);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };
}
