package org.renrano.mixedcc.reusable;

import java.util.ArrayList;

import org.renrano.mixedcc.Point;

/**
 * Keeps freed points, cleared, for reuse until {@link #releaseAll()}.
 */
public class PointFactoryLinked implements PointFactory {
    private final ArrayList freed = new ArrayList();

    /** A new point; subclasses make their own kind. */
    public Reusable createNew() {
        return new Point();
    }

    public Point newPoint() {
        return freed.isEmpty() ? (Point) createNew() : (Point) freed.remove(freed.size() - 1);
    }

    public void free(Point point) {
        point.clearRefs();
        freed.add(point);
    }

    public void releaseAll() {
        freed.clear();
    }
}
