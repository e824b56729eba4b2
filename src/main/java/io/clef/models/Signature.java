/*
 * Models a signature over a payload's data: a record mapped to JSON and stored in the database,
 * signed locally with an RSA key and then uploaded. The expected order is setPayload, then sign,
 * then sync. sign and sync both reach the payload through the container that setPayload creates,
 * and sync sends the data that sign produced. setPayload and a failed sync keep the payload's
 * signature list in step by adding or removing this object.
 */
package io.clef.models;

import android.util.Base64;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bugsense.trace.BugSenseHandler;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.clef.services.DataManager;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.util.ObjectCallback;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.util.Date;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import timber.log.Timber;

@JsonObject
public class Signature extends BaseModel {

  @JsonField(name = "id")
  public String id;

  @JsonField(name = "kind")
  public String kind;

  @JsonField(name = "signer_kind")
  public String signerKind;

  @JsonField(name = "signer_id")
  public String signerId;

  // data is the signed value of the payload.data
  @JsonField(name = "data")
  public String data;

  @JsonField(name = "created_at")
  public Date createdAt;

  /**
   * Package-private so the adapter can read and fill the payload link directly.
   */
  ForeignKeyContainer<Payload> payload;
  /**
   * Not in the JSON mapping and not written by the adapter; sync sets it to true after a
   * successful upload.
   */
  public boolean synced = true;

  public final void setPayload(Payload payload) {
    this.payload = new ForeignKeyContainer<Payload>(Payload.class);

    this.payload.setModel(payload);
    // The id goes into the container's own data because the adapter writes payload_id from this
    // entry.
    this.payload.put("id", payload.id);

    // The contains check keeps repeated calls with the same payload from adding this signature to
    // its list twice.
    if (!this.payload.toModel().getSignatures().contains(this)) {
      this.payload.toModel().getSignatures().add(this);
    }
  }

  public final String sign(PrivateKey privateKey) {
    try {
      // SHA256withRSA hashes the payload data's UTF-8 bytes with SHA-256 and signs that digest
      // with the RSA private key.
      java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
      signer.initSign(privateKey);

      signer.update(this.payload.toModel().data.getBytes("UTF-8"));
      byte[] sig = signer.sign();

      // NO_WRAP keeps the Base64 text on one line with no newlines, so it travels as a single form
      // value.
      this.data = Base64.encodeToString(sig, Base64.NO_WRAP);

    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      BugSenseHandler.sendException(e);
    } catch (InvalidKeyException e) {
      e.printStackTrace();
      BugSenseHandler.sendException(e);
    } catch (SignatureException e) {
      e.printStackTrace();
      BugSenseHandler.sendException(e);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      BugSenseHandler.sendException(e);
    }

    // After any of the caught failures, data keeps its previous value (null on a new signature),
    // and that value is returned.
    return this.data;
  }

  public final Promise<Signature, Exception, Void> sync(DataManager dataManager) {
    final DeferredObject<Signature, Exception, Void> deferred = new DeferredObject<Signature, Exception, Void>();

    SignedAPIRequest request = new SignedAPIRequest("signatures", dataManager);
    request.addSignedParam("payload_id", this.payload.toModel().id);
    request.addSignedParam("data", this.data);
    request.addSignedParam("kind", this.kind);
    // Sent as whole seconds since the epoch, dropping milliseconds; e.g. 12345678 ms becomes
    // "12345". createdAt must be set before sync is called.
    request.addSignedParam("created_at", Long.valueOf(this.createdAt.getTime() / 1000L).toString());

    request.execute(new ObjectCallback(SignatureContainer.class) {
      @Override
      public final void onSuccess(Response response, Object result) {
        Signature signature = ((SignatureContainer) result).signature;

        // Only fields the server assigns are copied back; kind, data and createdAt keep their
        // local values.
        Signature.this.id = signature.id;
        Signature.this.signerKind = signature.signerKind;
        Signature.this.signerId = signature.signerId;

        Signature.this.synced = true;
        // Saved only after the server accepts it, so the stored row carries the server's id as its
        // primary key.
        Signature.this.save();

        Timber.v("Signature synced and saved: " + Signature.this.toString());
        deferred.resolve(Signature.this);
      }

      @Override
      public final void onFailure(Request request, SignedFormEncodingBuilder form, Exception error) {
        // make sure we remove reference to payload
        Signature.this.payload.toModel().getSignatures().remove(Signature.this);
        // The container then drops its model and its id entry, so a later save writes NULL into
        // payload_id.
        Signature.this.payload.invalidateModel();
        Signature.this.payload.getData().remove("id");

        // tell anyone who's listening that the sync failed
        deferred.reject(error);
      }
    });

    return deferred;
  }
}
