package io.clef.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The answer to POST "mobile/login": the login under "login".
 */
@JsonObject
public class MobileLoginContainer implements ParsedData {
    @JsonField(name = "login")
    public MobileLogin login;

    public MobileLoginContainer() {}

    @Override
    public Object getData() {
        return login;
    }
}
