package io.clef.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The answer to a fetch of actions: the actions, as a list under "actions".
 */
@JsonObject
public class ActionCollection extends ObjectCollection<Action> {
    @JsonField(name = "actions")
    public List<Action> actions;

    public ActionCollection() {}

    @Override
    public List<Action> getItems() {
        return actions;
    }
}
