package org.renrano.spindent.parser;

/**
 * After a correct run, drops the freed chains whole instead of unlinking them.
 */
public class TokenFactoryLinkedFall extends TokenFactoryLinked {
    public void releaseAll(End end) {
        assert end == End.CORRECT || end == End.FAILED;
        // After a correct run both free lists are dropped at once; after a failed one the parent
        // unlinks each item.
        if (end == End.CORRECT) {
            freedIndent = freedToken = null;
        } else
            super.releaseAll(end);
    }
}
