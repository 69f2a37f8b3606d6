package org.renrano.mixedcc;

import java.util.HashMap;
import java.util.Map;

import org.renrano.mixedcc.reusable.Reusable;

/**
 * A point of a level: the state of one rule in progress, with its token, its look-behinds and the
 * levels stored under it. The working point of a run also holds the current levels.
 */
public class Point implements PointBase, Reusable {
    private TokenBase token;
    private Rule.Proxy state;
    private final Map lookBehinds = new HashMap();
    private final Map storedLevels = new HashMap();
    private LevelList currentLevels;

    public void setToken(TokenBase token) {
        this.token = token;
    }

    public TokenBase tokenBase() {
        return token;
    }

    public Rule.Proxy state() {
        return state;
    }

    public void setState(Rule.Proxy state) {
        this.state = state;
    }

    public Object lookBehind(LookBehindKey key) {
        return lookBehinds.get(key);
    }

    public void putLookBehind(LookBehindKey key, Object value) {
        lookBehinds.put(key, value);
    }

    /** The map of layer levels of the working point, made on demand. */
    public LevelList currentLevels() {
        if (currentLevels == null) currentLevels = new LevelList();
        return currentLevels;
    }

    /** The levels stored under the index, made on demand. */
    public LevelList storedLevels(PointIndex index) {
        LevelList result = (LevelList) storedLevels.get(index);
        if (result == null) {
            result = new LevelList();
            storedLevels.put(index, result);
        }
        return result;
    }

    /** A new point with the same token, state and look-behinds. */
    public Point copy() {
        final Point result = new Point();
        result.token = token;
        result.state = state;
        result.lookBehinds.putAll(lookBehinds);
        return result;
    }

    /** Same state and equal look-behinds. */
    public boolean sameAs(Point other) {
        return state == other.state && lookBehinds.equals(other.lookBehinds);
    }

    public void clearRefs() {
        token = null;
        state = null;
        lookBehinds.clear();
        storedLevels.clear();
        currentLevels = null;
    }
}
