package org.renrano.mixedcc;

/**
 * A fault of the program itself, not of its input.
 */
public class InternalFault extends Fault {
    public InternalFault(String message) {
        super(message);
    }

    public InternalFault(Throwable cause) {
        super(cause);
    }
}
