package io.clef.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The account an action belongs to, and the site it is held at. Stored in the UserAccount table
 * under its clefId; the site is not stored.
 */
@JsonObject
public class UserAccount extends BaseModel {
    @JsonField(name = "clef_id")
    public String clefId;

    @JsonField
    public Application site;

    public UserAccount() {}
}
