/*
 * StateFactoryLinked recycles states: freeAll moves the whole created stack onto a free list, and
 * newState pops from that list, clearing lang and setting the code, before pushing the state onto
 * the created stack again.
 */
package org.renrano.spindent.parser;

public class StateFactoryLinked extends StateFactory {
    LexicalState freed;
    LexicalState newState(int state) {
        LexicalState result;
        if (freed != null) {
            result = freed;
            freed = freed.previous;
            result.lang = null;
            result.state = state;
        } else
            result = new LexicalState(state);
        result.previous = lastCreated;
        lastCreated = result;
        return result;
    }
    public void freeAll() {
        freed = lastCreated;
        lastCreated = null;
    }
    public void releaseAll() {
        freeAll();
    }
}
