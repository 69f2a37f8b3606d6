package org.renrano.mixedcc;

/**
 * A token that the rules are driven by.
 */
public interface TokenBase {
    /** Says what the token is and where it stands, for messages. */
    String details();
}
