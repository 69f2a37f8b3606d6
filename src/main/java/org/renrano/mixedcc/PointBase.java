package org.renrano.mixedcc;

/**
 * What the rules read of a point: its token and its look-behinds.
 */
public interface PointBase {
    Object lookBehind(LookBehindKey key);

    void putLookBehind(LookBehindKey key, Object value);

    TokenBase tokenBase();
}
