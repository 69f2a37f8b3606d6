package org.renrano.mixedcc.reusable;

/**
 * An element that a factory hands out again after it was freed.
 */
public interface Reusable extends Clearable {
}
