/*
 * Event object carrying a notification's extras Bundle as given.
 */
package io.clef;

import android.os.Bundle;

public class NotificationEvent
{
    public Bundle extras;
    public NotificationEvent(Bundle data)
    {
        super();
        extras = data;

    }

}
