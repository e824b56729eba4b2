// Stand-in for Timber (timber.log): static log calls written to android.util.Log, tagged with the
// calling class's name as Timber's debug tree does. The message is formatted with its arguments
// when there are any, and a given throwable's stack trace is appended.
package timber.log;

import android.util.Log;

public final class Timber {
    private Timber() {
    }

    /** Verbose. */
    public static void a(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    /** Verbose, with a throwable. */
    public static void a(Throwable t, String message, Object... args) {
        log(Log.VERBOSE, t, message, args);
    }

    /** Debug. */
    public static void b(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    /** Debug, with a throwable. */
    public static void b(Throwable t, String message, Object... args) {
        log(Log.DEBUG, t, message, args);
    }

    /** Info. */
    public static void c(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    /** Info, with a throwable. */
    public static void c(Throwable t, String message, Object... args) {
        log(Log.INFO, t, message, args);
    }

    /** Warning. */
    public static void d(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    private static void log(int priority, Throwable t, String message, Object[] args) {
        if (message != null && args != null && args.length > 0) {
            message = String.format(message, args);
        }
        if (t != null) {
            message = (message == null ? "" : message + "\n") + Log.getStackTraceString(t);
        }
        Log.println(priority, callerTag(), message == null ? "null" : message);
    }

    /** The name of the class that called Timber, without package and anonymous-class suffixes. */
    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (!className.equals(Timber.class.getName())) {
                String tag = className.replaceAll("(\\$\\d+)+$", "");
                return tag.substring(tag.lastIndexOf('.') + 1);
            }
        }
        return "Timber";
    }
}
