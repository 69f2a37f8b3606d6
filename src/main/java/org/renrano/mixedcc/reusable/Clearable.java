package org.renrano.mixedcc.reusable;

/**
 * Drops the references it holds, so it can be reused or collected.
 */
public interface Clearable {
    void clearRefs();
}
