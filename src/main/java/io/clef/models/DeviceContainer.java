package io.clef.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The answer to POST "devices": the new device, with its activations, under "device".
 */
@JsonObject
public class DeviceContainer implements ParsedData {
    @JsonField(name = "device")
    public Device device;

    public DeviceContainer() {}

    @Override
    public Object getData() {
        return device;
    }
}
