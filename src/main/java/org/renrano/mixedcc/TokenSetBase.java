package org.renrano.mixedcc;

/**
 * A set of what a state can take, for checking a grammar.
 */
public interface TokenSetBase {
    TokenSetBase union(TokenSetBase other);

    TokenSetBase intersect(TokenSetBase other);

    TokenSetBase complement();

    boolean nonEmpty();
}
