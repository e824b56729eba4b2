/*
 * Wraps the single signature found under a response's data key and returns it through getData.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SignatureContainer implements ParsedData {
  @JsonField(name = "data")
  public Signature signature;

  @Override
  public Object getData() {
    return signature;
  }
}
