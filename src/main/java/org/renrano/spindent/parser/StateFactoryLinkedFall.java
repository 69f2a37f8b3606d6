package org.renrano.spindent.parser;

/**
 * Drops the freed states on release instead of keeping them for reuse.
 */
public class StateFactoryLinkedFall extends StateFactoryLinked {
    /**
     * Drops only the free list; lastCreated is kept, whereas the parent frees all.
     */
    public void releaseAll() {
        freed = null;
    }
}
