package io.clef.util;

import android.text.TextUtils;
import android.util.Patterns;

public class Utils {
    /**
     * True for a non-empty address of the usual name@domain form.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
