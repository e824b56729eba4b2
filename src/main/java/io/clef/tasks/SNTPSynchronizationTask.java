/*
 * Asks the SNTP server in Constants once and returns the difference between SNTP time and
 * System.currentTimeMillis in milliseconds. The result is 0 when the request fails.
 */
package io.clef.tasks;

import android.os.SystemClock;

import io.clef.singletons.Constants;
import io.clef.util.SntpClient;

/**
 * Computes the offset between SNTP time and the local clock.
 */
public class SNTPSynchronizationTask extends CallbackAsyncTask {

  private Integer maxAttempts = 10;
  private Integer attempts = 0;
  private SntpClient sntpClient = new SntpClient();

  @Override
  protected Long doInBackground(final Object[] params) {
    Boolean success = false;
    Long offset = 0l;

    success = sntpClient.requestTime(Constants.NTP_HOST, Constants.NTP_PORT);

    if (success) {
      // For example, ntpTime 1000, elapsedRealtime 700, lastSyncTime 500 and currentTimeMillis
      // 1150 give 1000+700-500-1150 = 50.
      offset = sntpClient.ntpTime + SystemClock.elapsedRealtime() - sntpClient.lastSyncTime -
               System.currentTimeMillis();
    }

    return offset;

  }

}
