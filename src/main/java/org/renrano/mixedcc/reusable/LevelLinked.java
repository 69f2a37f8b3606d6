/*
 * Keeps a stack of points in fixed slices of eight, chained downward through previous, with the
 * shared EMPTY slice marking the bottom. Pushing fills the top slice and takes a fresh slice from
 * the factory when it is full. Popping gives an emptied slice back unless it is the bottom one, so
 * a level keeps one slice until free is called.
 */
package org.renrano.mixedcc.reusable;

import org.renrano.mixedcc.LevelBase;
import org.renrano.mixedcc.LevelList;
import org.renrano.mixedcc.LevelSliceBase;
import org.renrano.mixedcc.Point;
import org.renrano.mixedcc.PointBase;
import org.renrano.mixedcc.PointIndex;
import org.renrano.mixedcc.TokenBase;

/**
 * A level kept in slices that its factory hands out. The level does not own its points: freeing
 * it frees its slices only.
 */
public class LevelLinked implements LevelBase {
    /** The slice below every bottom slice. */
    static final LevelSliceLinked EMPTY = new LevelSliceLinked();

    private final LevelFactoryStd factory;
    LevelSliceLinked top;
    private int size;

    LevelLinked(LevelFactoryStd factory) {
        this.factory = factory;
        // A reused slice comes back with previous null, so the bottom link is set here.
        top = factory.slice(true);
        top.previous = EMPTY;
    }

    public void push(Point point) {
        if (top.last == LevelSliceLinked.SIZE - 1) {
            final LevelSliceLinked s = factory.slice(false);
            s.previous = top;
            top = s;
        }
        top.points[++top.last] = point;
        size++;
    }

    public void push(TokenBase token) {
        final Point point = new Point();
        point.setToken(token);
        push(point);
    }

    public Point pop() {
        final Point result = top.points[top.last];
        top.points[top.last--] = null;
        size--;
        // The bottom slice stays even when it is empty, so the next push needs no new slice.
        if (top.last < 0 && top.previous != EMPTY) {
            final LevelSliceLinked s = top;
            top = s.previous;
            factory.freeSlice(s);
        }
        return result;
    }

    public int size() {
        return size;
    }

    public Point topPoint() {
        return size == 0 ? null : top.points[top.last];
    }

    public PointBase point(int depth) {
        if (depth < 0 || depth >= size) return null;
        LevelSliceLinked s = top;
        // Walks down the slices, subtracting each slice's count. With 10 points and 2 in the top
        // slice, depth 5 becomes 3 in the full slice below, which gives points[4].
        while (depth > s.last) {
            depth -= s.last + 1;
            s = s.previous;
        }
        return s.points[s.last - depth];
    }

    public LevelSliceBase topSlice() {
        return top;
    }

    public void transferSlices(LevelBase from) {
        while (size > 0) pop();
        final Point[] points = new Point[from.size()];
        for (int i = 0; i < points.length; i++) points[i] = from.pop();
        for (int i = points.length - 1; i >= 0; i--) push(points[i]);
    }

    /** The stored levels of the top point. */
    public LevelList topStoredLevels(PointIndex index) {
        return topPoint().storedLevels(index);
    }

    /** Same size and, point by point, the same state and equal look-behinds. */
    public boolean equals(Object o) {
        if (!(o instanceof LevelLinked)) return false;
        final LevelLinked other = (LevelLinked) o;
        if (size != other.size) return false;
        for (int i = 0; i < size; i++)
            if (!((Point) point(i)).sameAs((Point) other.point(i))) return false;
        return true;
    }

    public int hashCode() {
        // Size alone keeps equal levels at equal hashes, since equals requires equal sizes.
        return size;
    }

    /** Gives the slices back to the factory. */
    void free() {
        for (LevelSliceLinked s = top, below; s != EMPTY; s = below) {
            below = s.previous;
            factory.freeSlice(s);
        }
        top = null;
        size = 0;
    }
}
