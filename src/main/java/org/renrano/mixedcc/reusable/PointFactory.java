package org.renrano.mixedcc.reusable;

import org.renrano.mixedcc.Point;

/**
 * Makes and takes back points.
 */
public interface PointFactory {
    Point newPoint();

    void free(Point point);

    /** Drops what was kept for reuse. */
    void releaseAll();
}
