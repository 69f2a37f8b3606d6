package org.renrano.mixedcc;

/**
 * The rule at the bottom of a level.
 */
public interface RootRule {
    /** The state in which everything read so far is complete. */
    Rule.Proxy parsedState();
}
