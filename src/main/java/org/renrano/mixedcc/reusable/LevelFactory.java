package org.renrano.mixedcc.reusable;

import org.renrano.mixedcc.LevelBase;

/**
 * Makes and takes back levels.
 */
public interface LevelFactory {
    /** An empty level. */
    LevelBase newRootLevelBase();

    /** A new level with copies of the points of the other, so that later changes to either leave the other alone. */
    LevelBase newLevel(LevelBase from);

    void free(LevelBase level);

    /** Drops what was kept for reuse. */
    void releaseAll();
}
