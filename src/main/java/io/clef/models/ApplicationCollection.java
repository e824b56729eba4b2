package io.clef.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The answer to GET "suggested/sites/": the suggested sites, as a list under "data".
 */
@JsonObject
public class ApplicationCollection extends ObjectCollection<Application> {
    @JsonField(name = "data")
    public List<Application> applications;

    public ApplicationCollection() {}

    @Override
    public List<Application> getItems() {
        return applications;
    }
}
