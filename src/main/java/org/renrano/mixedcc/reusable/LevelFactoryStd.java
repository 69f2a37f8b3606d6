/*
 * Hands out the slices that LevelLinked levels are built from, and keeps freed slices on a free
 * list chained through their previous fields. It also copies levels point by point.
 */
package org.renrano.mixedcc.reusable;

import org.renrano.mixedcc.LevelBase;
import org.renrano.mixedcc.Point;

/**
 * Makes {@link LevelLinked} levels and keeps their freed slices for reuse until
 * {@link #releaseAll()}.
 */
public class LevelFactoryStd implements LevelFactory {
    private LevelSliceLinked freed;

    /** The first slice of a level. */
    public LevelSliceLinked createNewSlice() {
        return new LevelSliceLinked();
    }

    /** Each further slice of a level. */
    public LevelSliceLinked createSliceLinked() {
        return new LevelSliceLinked();
    }

    /**
     * Takes the most recently freed slice when there is one. The first flag picks the create
     * method only when the list is empty.
     */
    final LevelSliceLinked slice(boolean first) {
        if (freed == null) return first ? createNewSlice() : createSliceLinked();
        final LevelSliceLinked result = freed;
        freed = result.previous;
        result.previous = null;
        return result;
    }

    /**
     * Clearing comes first because clearRefs nulls previous, which is then reused as the free-list
     * link.
     */
    final void freeSlice(LevelSliceLinked slice) {
        slice.clearRefs();
        slice.previous = freed;
        freed = slice;
    }

    public LevelBase newRootLevelBase() {
        return new LevelLinked(this);
    }

    public LevelBase newLevel(LevelBase from) {
        final LevelLinked result = new LevelLinked(this);
        // Pushes from the bottom (depth size-1) up to the top, so the copy keeps the order.
        for (int i = from.size() - 1; i >= 0; i--)
            result.push(((Point) from.point(i)).copy());
        return result;
    }

    public void free(LevelBase level) {
        ((LevelLinked) level).free();
    }

    public void releaseAll() {
        freed = null;
    }
}
