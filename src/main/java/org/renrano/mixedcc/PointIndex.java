package org.renrano.mixedcc;

/**
 * An identity key; its name is only for reading.
 */
public final class PointIndex {
    private final String name;

    public PointIndex(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
