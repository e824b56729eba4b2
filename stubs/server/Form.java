// Part of the stand-in for the app's account server and SNTP time server: form parsing and signature checks.
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Form bodies and query strings as the app sends them, and the checks of the app's two signature
 * schemes: request signatures (SHA1withRSA over the sorted form, URL-safe Base64) and payload
 * signatures (SHA256withRSA over the payload data, standard Base64).
 */
final class Form {

  private Form() {}

  /** Decodes name=value pairs joined by '&'; a repeated name keeps its last value. */
  static Map<String, String> parse(String encoded) {
    Map<String, String> params = new LinkedHashMap<>();
    if (encoded == null || encoded.isEmpty()) return params;
    for (String pair : encoded.split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      String name = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
          URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return params;
  }

  /**
   * What the app signs: every parameter but "signature", ordered by String.compareTo of the names,
   * as name=URLEncoder.encode(value) joined by '&'. Names are not encoded.
   */
  static String signingString(Map<String, String> params) {
    List<String> names = new ArrayList<>(params.keySet());
    names.remove("signature");
    names.sort(String::compareTo);
    StringBuilder out = new StringBuilder();
    for (String name : names) {
      if (out.length() > 0) out.append('&');
      try {
        out.append(name).append('=').append(URLEncoder.encode(params.get(name), "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        throw new AssertionError(e);
      }
    }
    return out.toString();
  }

  /** Base64 (standard alphabet) of an X.509 SubjectPublicKeyInfo RSA key, or null. */
  static PublicKey publicKey(String base64) {
    try {
      byte[] bytes = Base64.getMimeDecoder().decode(base64);
      return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
    } catch (Exception e) {
      return null;
    }
  }

  /** Checks a request signature: '_' and '-' stand for '/' and '+', '=' padding kept. */
  static boolean verifyRequest(Map<String, String> params, PublicKey key) {
    String signature = params.get("signature");
    if (signature == null || signature.isEmpty() || key == null) return false;
    try {
      byte[] sig = Base64.getDecoder().decode(signature.replace('_', '/').replace('-', '+'));
      Signature rsa = Signature.getInstance("SHA1withRSA");
      rsa.initVerify(key);
      rsa.update(signingString(params).getBytes(StandardCharsets.UTF_8));
      return rsa.verify(sig);
    } catch (Exception e) {
      return false;
    }
  }

  /** Checks an action confirmation: SHA256withRSA over the UTF-8 bytes of the payload data. */
  static boolean verifyPayload(String data, String signatureBase64, PublicKey key) {
    if (data == null || signatureBase64 == null || key == null) return false;
    try {
      byte[] sig = Base64.getMimeDecoder().decode(signatureBase64);
      Signature rsa = Signature.getInstance("SHA256withRSA");
      rsa.initVerify(key);
      rsa.update(data.getBytes(StandardCharsets.UTF_8));
      return rsa.verify(sig);
    } catch (Exception e) {
      return false;
    }
  }
}
