/*
 * StateFactory hands out LexicalState objects and keeps every one it created on a stack linked
 * through previous, newest first. setEngine must be called once before resolveCaseSensible, which
 * walks that stack and resolves each state against the engine.
 */
package org.renrano.spindent.parser;

import org.renrano.spindent.Base;
import org.renrano.spindent.Engine;

public abstract class StateFactory implements Base {
    LexicalState lastCreated;
    StateFactory() {
    }
    private Engine engine;
    public final void setEngine(Engine eng) {
        assert engine == null;
        engine = eng;
    }
    LexicalState newState(int state) {
        LexicalState result = new LexicalState(state);
        result.previous = lastCreated;
        lastCreated = result;
        return result;
    }
    public final void resolveCaseSensible() {
        for (LexicalState st = lastCreated; st != null; st = st.previous) {
            st.resolveCaseSensible(engine);
        }
    }
    public abstract void freeAll();
    public abstract void releaseAll();
}
