/*
 * Two boolean constants, both false, inherited by every implementing type.
 */
package org.renrano.spindent;

public interface Base {

    public static final boolean staticTokenRefs = false;
    public static final boolean threadsShareFreed = false;

}
