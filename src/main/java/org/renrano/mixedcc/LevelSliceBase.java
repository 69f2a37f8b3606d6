package org.renrano.mixedcc;

/**
 * A run of the points of a level. Below the bottom slice stands an empty slice.
 */
public interface LevelSliceBase {
    LevelSliceBase previous();

    /** Index of the top point of this slice, -1 if it is empty. */
    int last();

    Point[] points();
}
