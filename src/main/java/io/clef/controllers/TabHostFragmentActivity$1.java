package io.clef.controllers;

import io.clef.tasks.SignedAPIRequest;
import io.clef.util.GCMClientManager;

class TabHostFragmentActivity$1 extends GCMClientManager.RegistrationCompletedHandler {
   final TabHostFragmentActivity this$0;

   TabHostFragmentActivity$1(TabHostFragmentActivity activity) {
      this.this$0 = activity;
   }

   /**
    * Sends the registration id as the signed "token" parameter. This runs for a stored id on every
    * resume too.
    */
   @Override
   public final void onRegistered(String registrationId) {
      SignedAPIRequest request = new SignedAPIRequest("device/push/set", this.this$0.dataManager);
      request.addSignedParam("token", registrationId);
      request.execute(new TabHostFragmentActivity$1$1(this));
   }
}
