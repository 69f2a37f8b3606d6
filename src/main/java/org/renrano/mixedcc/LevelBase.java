package org.renrano.mixedcc;

/**
 * A stack of points: the rules in progress of one layer, the root rule at the bottom.
 */
public interface LevelBase {
    void push(Point point);

    /** Pushes a plain point that holds the token. */
    void push(TokenBase token);

    Point pop();

    int size();

    Point topPoint();

    /** The point at the depth, 0 being the top; null past the bottom. */
    PointBase point(int depth);

    LevelSliceBase topSlice();

    /** Takes over the points of the other level, which is left empty. */
    void transferSlices(LevelBase from);
}
