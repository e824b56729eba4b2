/*
 * Adds signing on top of the sorted form builder, and gives its methods return types that allow
 * chaining. sign sorts the parameters, signs them with NetworkSigner, and appends the result as
 * "signature".
 */
package io.clef.tasks;

import com.bugsense.trace.BugSenseHandler;

import io.clef.services.DataManager;
import io.clef.util.NetworkSigner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class SignedFormEncodingBuilder extends SortedFormEncodingBuilder {

   /**
    * Package-private, and set by SignedAPIRequest; getPrivateKey needs it assigned.
    */
   DataManager dataManager;

   public final String getPrivateKey() {

      String privateKey = null;

      try {
         privateKey = this.dataManager.readSecureValue("privateKey");
      } catch (DataManager.DataNotFoundException exception) {
         BugSenseHandler.sendException(exception);
      }

      return privateKey;
   }

   public final SignedFormEncodingBuilder sort() {
      super.sortEntries();
      return this;
   }

   public final SignedFormEncodingBuilder sign(String privateKey) {

      // Rebuilds entries from the map in key order, so the signed pairs match the order that will
      // be sent.
      super.sortEntries();

      List pairs = new ArrayList();
      for (Map.Entry<String, String> entry : entries) {
         pairs.add(new BasicNameValuePair(
             entry.getKey(),
             entry.getValue()));
      }

      String signature = NetworkSigner.signRequest(pairs, privateKey);
      // Because entries now exists, the signature is appended after the signed pairs and is not
      // itself signed. The body then ends with it, since toRequestBody does not re-sort.
      this.putParam("signature", signature);

      return this;
   }

   @Override
   public final SortedFormEncodingBuilder addParam(String key, String value) {
      return putParam(key,value);
   }

   public final SignedFormEncodingBuilder putParam(String key, String value){
      // Calls the superclass directly, which avoids looping back through the addParam override
      // above.
      super.addParam(key,value);
      return this;
   }

   @Override
   public final SortedFormEncodingBuilder sortEntries() {
      super.sortEntries();
      return this;
   }

   public final SignedFormEncodingBuilder removeParam(String key){
      this.params.remove(key);
      // Dropping the cached list makes toRequestBody rebuild it from the map without the removed
      // key.
      this.entries = null;
      return this;
   }

}
