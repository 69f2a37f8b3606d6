package org.renrano.mixedcc.reusable;

/**
 * The states that a look for a path has passed, each with the depth of points and of calls it
 * stood at, so that a path that comes back to one of them without taking a token is cut.
 */
public final class RuleStateChain implements Reusable {
    private Object[] states = new Object[16], calls = new Object[16];
    private int[] popped = new int[16];
    private int size;

    /** Adds the state, or returns false where it stands in the chain already at that depth. */
    public boolean push(Object state, int poppedPoints, Object pendingCalls) {
        for (int i = size - 1; i >= 0; i--)
            if (states[i] == state && popped[i] == poppedPoints && calls[i] == pendingCalls) return false;
        if (size == states.length) {
            final int n = size * 2;
            final Object[] s = new Object[n], c = new Object[n];
            final int[] p = new int[n];
            System.arraycopy(states, 0, s, 0, size);
            System.arraycopy(calls, 0, c, 0, size);
            System.arraycopy(popped, 0, p, 0, size);
            states = s;
            calls = c;
            popped = p;
        }
        states[size] = state;
        calls[size] = pendingCalls;
        popped[size++] = poppedPoints;
        return true;
    }

    public void pop() {
        --size;
        states[size] = calls[size] = null;
    }

    public void clearRefs() {
        while (size > 0) pop();
    }
}
