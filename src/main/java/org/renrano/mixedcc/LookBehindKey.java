package org.renrano.mixedcc;

/**
 * An identity key; its name is only for reading.
 */
public final class LookBehindKey {
    private final String name;

    public LookBehindKey(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
