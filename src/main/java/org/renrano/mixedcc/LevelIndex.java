package org.renrano.mixedcc;

/**
 * An identity key; its name is only for reading.
 */
public final class LevelIndex {
    private final String name;

    public LevelIndex(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
