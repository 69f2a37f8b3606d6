package org.renrano.mixedcc;

/**
 * A fault of the rule engine or of its users.
 */
public class Fault extends RuntimeException {
    public Fault(String message) {
        super(message);
    }

    public Fault(Throwable cause) {
        super(cause);
    }
}
