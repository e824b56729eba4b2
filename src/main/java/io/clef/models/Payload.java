package io.clef.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import io.clef.util.mappers.SignatureListTypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The data an action asks its user to sign, with the signatures made over it so far. Stored in the
 * Payload table under its id; its signatures live in the Signature table and point back to it.
 */
@JsonObject
public class Payload extends BaseModel {
    @JsonField
    public String id;

    /**
     * The text whose UTF-8 bytes are signed.
     */
    @JsonField
    public String data;

    /**
     * The account whose user is asked to sign.
     */
    @JsonField(name = "clef_id")
    public String clefId;

    @JsonField(name = "signatures", typeConverter = SignatureListTypeConverter.class)
    List<Signature> signatures;

    public Payload() {}

    /**
     * The signatures over this payload. The list is never null and may be changed. A payload read
     * from the table loads its signatures from the Signature table on first use.
     */
    public List<Signature> getSignatures() {
        if (signatures == null) {
            List<Signature> stored = null;
            if (id != null) {
                stored = new Select().from(Signature.class).where(Condition.column("payload_id").is(id)).queryList();
            }
            signatures = stored != null ? stored : new ArrayList<Signature>();
            for (Signature signature : signatures) {
                signature.setPayload(this);
            }
        }
        return signatures;
    }

    /**
     * True when this payload is meant for the account with the given id.
     */
    public boolean isForAccount(String clefId) {
        return clefId != null && clefId.equals(this.clefId);
    }
}
