package org.renrano.mixedcc;

/**
 * Writes log messages to standard error.
 */
public final class Log {
    private Log() {
    }

    /** Prints a message that is not null; a null message is ignored. */
    public static void log(String message) {
        if (message != null) System.err.println(message);
    }
}
