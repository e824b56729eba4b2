package io.clef.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The answer to GET "wave/customizations": the wave customizations, as a list under "data".
 */
@JsonObject
public class WaveCustomizationCollection extends ObjectCollection<WaveCustomization> {
    @JsonField(name = "data")
    public List<WaveCustomization> customizations;

    public WaveCustomizationCollection() {}

    @Override
    public List<WaveCustomization> getItems() {
        return customizations;
    }
}
