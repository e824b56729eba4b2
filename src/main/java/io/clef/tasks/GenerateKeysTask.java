/*
 * Runs NetworkSigner.generateKeyPair on a background thread and passes the resulting string array
 * to the handler supplied at construction, which is called from onPostExecute on the UI thread.
 */
package io.clef.tasks;

import android.os.AsyncTask;

import io.clef.util.NetworkSigner;

/**
 *
 * A background task for generating keys.
 */
public class GenerateKeysTask extends AsyncTask<Void, Void, String[]> {

  public interface GenerateKeysHandler {

    void onKeysGenerated(String[] keys);
  }

  private GenerateKeysHandler handler;

  public GenerateKeysTask(GenerateKeysHandler handler) {
    this.handler = handler;
  }

  @Override
  protected String[] doInBackground(final Void... params) {
    return NetworkSigner.generateKeyPair();
  }

  @Override
  protected void onPostExecute(String[] results) {
    handler.onKeysGenerated(results);
  }
}
