package io.clef.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The answer to POST "actions/{id}": the updated action under "action".
 */
@JsonObject
public class ActionContainer implements ParsedData {
    @JsonField(name = "action")
    public Action action;

    public ActionContainer() {}

    @Override
    public Object getData() {
        return action;
    }
}
