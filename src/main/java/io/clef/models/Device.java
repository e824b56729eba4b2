package io.clef.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * A device registered with the server, with the activation steps it still has to go through
 * before it can act for its user.
 */
@JsonObject
public class Device {
    @JsonField
    public String id;

    @JsonField
    public List<DeviceActivation> activations;

    public Device() {}
}
