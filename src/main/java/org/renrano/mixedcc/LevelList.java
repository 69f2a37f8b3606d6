package org.renrano.mixedcc;

import java.util.HashMap;
import java.util.Map;

/**
 * The levels of a point, one a layer.
 */
public class LevelList {
    private final Map levels = new HashMap();

    public void setLevel(LevelIndex index, LevelBase level) {
        levels.put(index, level);
    }

    public LevelBase level(LevelIndex index) {
        return (LevelBase) levels.get(index);
    }
}
