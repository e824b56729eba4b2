/*
 * Extends APIRequest so that every request carries identity, version and timestamp fields plus a
 * signature made with the stored private key. execute adds the identity and version parameters.
 * When a device UUID is stored but no device id is, it first fetches the primary device
 * asynchronously. Only then does executeSigned add the timestamp and URL, sort, sign and send.
 * Keys and the clock offset come from the DataManager through the helpers below.
 */
package io.clef.tasks;

import com.bugsense.trace.BugSenseHandler;

import io.clef.ClefApplication;
import io.clef.services.DataManager;
import io.clef.singletons.User;
import io.clef.util.NetworkSigner;

import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import timber.log.Timber;

public class SignedAPIRequest extends APIRequest {

  private DataManager dataManager;

  public boolean usePublicKey;
  public boolean checkDeviceId;

  public SignedAPIRequest(String endpoint, DataManager dataManager) {
    super(endpoint);

    // By default a request identifies itself by device_id and may trigger a device lookup.
    usePublicKey = false;
    checkDeviceId = true;

    this.dataManager = dataManager;
    // The builder needs the DataManager for its own getPrivateKey.
    this.formBuilder.dataManager = dataManager;
  }

  public final SignedAPIRequest setMethod(String method) {
    this.method = method;
    return this;
  }

  @Override
  public final APIRequest addParam(String key, String value) {
    // Routes every parameter through the signed builder, so each one is covered by the signature.
    return addSignedParam(key, value);
  }

  public final SignedAPIRequest addSignedParam(String key, String value) {
    super.addParam(key, value);
    return this;
  }

  @Override
  public void execute(final APICallback callback) {

    if (usePublicKey) {
      this.formBuilder.putParam("public_key", this.getPublicKey());
    } else {
      // This may be null, and SortedFormEncodingBuilder.addParam ignores null values, so device_id
      // is then left out until the lookup below.
      this.formBuilder.putParam("device_id", this.getDeviceId());
    }

    final Map versionProperties = ClefApplication.getInstance().getVersionProperties();
    for (Object entryObject : versionProperties.entrySet()) {
      Map.Entry entry = (Map.Entry) entryObject;
      // Each version property becomes a form field, with its value converted through toString.
      this.formBuilder.putParam((String) entry.getKey(), entry.getValue().toString());
    }

    // A stored UUID without a device id means the device id can be fetched, as opposed to a device
    // that was never registered.
    boolean needsDeviceId = this.getDeviceUuid() != null && this.getDeviceId() == null;

    if (needsDeviceId && checkDeviceId) {
      // Signing is deferred until the fetch settles, so the timestamp reflects the time of
      // sending.
      User.INSTANCE.fetchPrimaryDevice(dataManager).done(new DoneCallback() {
        @Override
        public final void onDone(Object result) {
          SignedAPIRequest.this.formBuilder.putParam("device_id", SignedAPIRequest.this.getDeviceId());
          SignedAPIRequest.this.executeSigned(callback);
        }
      }).fail(new FailCallback() {
        @Override
        public final void onFail(Object result) {
          // A failed fetch is reported, but the request is still signed and sent without a device
          // id.
          BugSenseHandler.sendException((Exception) result);
          SignedAPIRequest.this.executeSigned(callback);
        }
      });
    } else {
      this.executeSigned(callback);
    }

  }

  public final void executeSigned(APICallback callback) {

    String privateKey = this.getPrivateKey();

    if (privateKey == null) {
      // Thrown synchronously from execute or from the fetch callback, before any network call is
      // made.
      throw new NullPointerException("No private key available.");
    }

    // Add FormParams to existing parameters
    SignedFormEncodingBuilder builder = formBuilder;

    // Update timestamp
    String timestamp = getTimestamp();
    // Timestamp and absolute_url are added before sorting, so they are part of the signed
    // parameters.
    builder.putParam("timestamp", timestamp)
        .putParam("absolute_url", url)
        .sort()
        .sign(privateKey);

    super.execute(callback);
  }

  /**
   * SIGNATURE HELPERS
   */

  private String getDeviceId() {
    // Returns null when no device id is stored, which execute uses to decide whether to fetch.
    return User.INSTANCE.getDeviceId(dataManager);
  }

  private String getPublicKey() {

    String publicKey = null;

    try {
      // A missing public key yields null, which addParam then ignores.
      publicKey = dataManager.readSecureValue("publicKey");
    } catch (DataManager.DataNotFoundException exception) {
      // no public key stored, return null
    }

    return publicKey;
  }

  private String getDeviceUuid() {

    String uuid = null;

    try {
      uuid = dataManager.readSecureValue("uuid");
    } catch (DataManager.DataNotFoundException exception) {
      BugSenseHandler.sendException(exception);
    }

    // an empty uuid counts as missing
    if (uuid == null || uuid.length() == 0) return null;
    else return uuid;
  }

  private String getPrivateKey() {

    String privateKey = null;

    try {
      privateKey = dataManager.readSecureValue("privateKey");
    } catch (DataManager.DataNotFoundException exception) {
      Timber.i(exception, "No private key available from the DataManager.");
      BugSenseHandler.sendException(exception);
    }

    return privateKey;
  }

  private String getTimestamp() {

    String storedOffset = null;

    try {
      // Missing offset is normal, so it is only logged at debug level.
      storedOffset = dataManager.readSecureValue("offset");
    } catch (DataManager.DataNotFoundException exception) {
      Timber.d(exception, "No offset was provided.");
    }

    long offset = 0;
    // A non-numeric stored value makes Long.parseLong throw NumberFormatException.
    if (storedOffset != null && !storedOffset.equals("")) offset = Long.parseLong(storedOffset);

    return NetworkSigner.timestampAfter(offset);
  }

}
