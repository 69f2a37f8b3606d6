package org.renrano.mixedcc;

/**
 * Log levels, off unless the system property mixedcc.log names them ("finer" or "finest").
 */
public interface Loggable {
    public static final boolean FINEST = "finest".equals(System.getProperty("mixedcc.log"));
    public static final boolean FINER = FINEST || "finer".equals(System.getProperty("mixedcc.log"));
}
