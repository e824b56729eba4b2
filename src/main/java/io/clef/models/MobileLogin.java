package io.clef.models;

import android.net.Uri;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A login to a third-party app on this phone, granted by the server. The app gets the code (and,
 * if its options ask for it, the session id) on its redirect URL. Logins are kept in the
 * MobileLogin table, so the newest one can be found again later.
 */
@JsonObject
public class MobileLogin extends BaseModel {
    @JsonField(name = "id")
    public String loginId;

    @JsonField
    public String code;

    @JsonField(name = "session_id")
    public String sessionId;

    @JsonField(name = "created_at")
    public Date createdAt;

    /**
     * Not stored: only read right after the login is parsed.
     */
    @JsonField
    public Options options;

    public MobileLogin() {}

    /**
     * Readies a freshly parsed login for use: stamps createdAt if the server sent none, and stores
     * the login.
     */
    public void prepare() {
        if (createdAt == null) {
            createdAt = new Date();
        }
        if (options == null) {
            options = new Options();
        }
        save();
    }

    /**
     * What the app asked to receive on its redirect besides the code.
     */
    @JsonObject
    public static class Options {
        @JsonField(name = "include_session_id")
        public boolean includeSessionId;

        public Options() {}
    }

    /**
     * Collects the query parameters of a redirect URL: those it already has, in order, then the
     * ones added. A parameter added under an existing name replaces it.
     */
    public static class RedirectURLBuilder {
        public Uri baseUri;
        public Map<String, String> params = new LinkedHashMap<String, String>();

        public RedirectURLBuilder(String redirectUrl) {
            baseUri = Uri.parse(redirectUrl);
            if (baseUri.isHierarchical()) {
                for (String name : baseUri.getQueryParameterNames()) {
                    params.put(name, baseUri.getQueryParameter(name));
                }
            }
        }

        public void addParam(String key, String value) {
            params.put(key, value);
        }
    }
}
