package io.clef.models;

import java.security.PrivateKey;
import java.util.Date;

/**
 * A new signature by this device over a payload, made with the device's private key
 * (SHA256withRSA). It is listed on the payload at once and counts as signed once sync has
 * reached the server; it is stored in the Signature table.
 */
public class RSASHA256Signature extends Signature {

    public RSASHA256Signature(Payload payload, PrivateKey privateKey) {
        this.kind = "rsa-sha256";
        this.signerKind = "device";
        this.createdAt = new Date();
        this.synced = false;
        // The payload must be set before signing, because its data is what gets signed.
        setPayload(payload);
        sign(privateKey);
    }
}
