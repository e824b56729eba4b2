/*
 * Signs API request parameters with an RSA private key and creates the key pairs those signatures
 * use. generateKeyPair returns Base64 strings, and signRequest decodes a private key in that same
 * form. signRequest first turns the parameter list into a URL-encoded query string with
 * buildQueryString. It then signs the UTF-8 bytes with SHA1withRSA and returns a URL-safe Base64
 * signature. timestampAfter gives a future time in Unix seconds, as a string.
 */
package io.clef.util;

import android.util.Base64;

import com.bugsense.trace.BugSenseHandler;

import io.clef.singletons.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

import org.apache.http.NameValuePair;

public class NetworkSigner {
    public final static String baseUrl = Constants.API_BASE_URL;

    /**
     * Returns a URL-safe Base64 SHA1withRSA signature of the request params.
     */
    public static String signRequest(List<NameValuePair> params, String privateKey) {
        // Decoding runs outside the try block, so malformed Base64 throws IllegalArgumentException
        // to the caller instead of yielding an empty signature.
        byte[] bytes = Base64.decode(privateKey, Base64.NO_WRAP);
        // The signature covers the parameters in list order, so the same pairs in a different
        // order produce a different signature.
        String requestString = buildQueryString(params);
        PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(bytes);
        // Stays empty if any step below throws, so an algorithm, key, signature or encoding
        // failure returns "" after being reported, not an exception.
        String sig = "";
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey privKey = kf.generatePrivate(ks);
            Signature rsa = Signature.getInstance("SHA1withRSA");
            rsa.initSign(privKey);
            rsa.update(requestString.getBytes("UTF-8"));
            byte[] signature = rsa.sign();
            sig = Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        } catch (SignatureException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }
        // Swaps '/' for '_' and '+' for '-' and leaves '=' padding in place, so "ab+/c=" becomes
        // "ab-_c=".
        return sig.replace('/','_').replace('+','-');
    }

    /**
     * Returns an array consisting of the string representation of a new public and private key:
     *
     *  String[] { public_key, private_key }
     */
    public static String[] generateKeyPair() {
        PublicKey publicKey = null;
        PrivateKey privateKey = null;
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            // The private half's getEncoded form is the PKCS#8 encoding that signRequest decodes.
            keyGen.initialize(2048, new SecureRandom());
            KeyPair keyPair = keyGen.generateKeyPair();
            privateKey = keyPair.getPrivate();
            publicKey = keyPair.getPublic();
        } catch (Exception e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }

        return new String[] {
            Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP),
            Base64.encodeToString(privateKey.getEncoded(), Base64.NO_WRAP)
        };
    }

    /**
     * Adds the offset to the current epoch time in milliseconds and truncates to whole seconds,
     * e.g. now 10,000 ms plus 2,500 ms gives 12,500 / 1000 = "12".
     */
    public static String timestampAfter(long timeInMillis) {
        return Long.valueOf(
                (System.currentTimeMillis() + timeInMillis) / 1000
        ).toString();
    }

     /*
     ** Helper functions
     */

    // Build a URL-query-encoded string of request params.
    private static String buildQueryString(List<NameValuePair> params) {
        StringBuilder encodedParams = new StringBuilder(100);
        for (NameValuePair param : params) {
            try {
                // Only the value is URL-encoded and the name is appended as-is. URLEncoder turns
                // spaces into '+', so [a="x y", b="1"] builds "a=x+y&b=1&". A pair whose encoding
                // fails is left out and only reported.
                encodedParams.append(param.getName()
                    + "=" + URLEncoder.encode(param.getValue(), "UTF-8") + "&");
            } catch (UnsupportedEncodingException e) {
                BugSenseHandler.sendException(e);
            }
        }
        // Drops the trailing '&'; an empty list gives "".
        if (encodedParams.length() > 0)
            encodedParams.setLength(encodedParams.length() - 1);
        return encodedParams.toString();
    }
}
