package org.renrano.mixedcc.reusable;

import org.renrano.mixedcc.LevelSliceBase;
import org.renrano.mixedcc.Point;

/**
 * A slice of a {@link LevelLinked}: a fixed run of points linked to the slice below it.
 */
public class LevelSliceLinked implements LevelSliceBase, Clearable {
    static final int SIZE = 8;

    final Point[] points = new Point[SIZE];
    int last = -1;
    LevelSliceLinked previous;

    public LevelSliceBase previous() {
        return previous;
    }

    public int last() {
        return last;
    }

    public Point[] points() {
        return points;
    }

    public void clearRefs() {
        for (int i = 0; i <= last; i++) points[i] = null;
        last = -1;
        previous = null;
    }
}
