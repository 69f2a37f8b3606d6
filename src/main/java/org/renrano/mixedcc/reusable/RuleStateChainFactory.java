package org.renrano.mixedcc.reusable;

import java.util.ArrayList;

/**
 * Hands out and takes back the chains that the rule engine records while it looks for a path.
 */
public class RuleStateChainFactory {
    private final ArrayList freed = new ArrayList();

    public RuleStateChain newChain() {
        return freed.isEmpty() ? new RuleStateChain() : (RuleStateChain) freed.remove(freed.size() - 1);
    }

    public void free(RuleStateChain chain) {
        chain.clearRefs();
        freed.add(chain);
    }

    public void releaseAll() {
        freed.clear();
    }
}
