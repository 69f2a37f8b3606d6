/*
 * TokenFactory creates, frees and links tokens and Indent objects for one ParserTokenManager.
 * Tokens form a doubly linked list with next pointing forward and specialToken pointing backward,
 * which next, prev, first and insert walk and edit. Subclasses decide how freed tokens are cached,
 * and they assert that indents are requested only after endLexicalStage.
 */
package org.renrano.spindent.parser;

import org.renrano.spindent.Base;
import org.renrano.spindent.EngineBase;
import org.renrano.spindent.Indent;

public abstract class TokenFactory implements Base {
    protected ParserTokenManager tokenMgr;
    protected EngineBase engine;
    boolean afterLexicalStage;
    TokenFactory() {
    }
    public final void setEngine(EngineBase eng) {
        engine = eng;
    }
    /**
     * Get notified that the lexical stage has ended.
     */
    void endLexicalStage() {
        afterLexicalStage = true;
    }
    public final void setTokenManager(ParserTokenManager mgr) {
        assert tokenMgr == null;
        tokenMgr = mgr;
    }
    public final ParserTokenManager getTokenManager() {
        return tokenMgr;
    }
    public abstract Token newToken(int ofKind);
    public abstract Indent newIndent();
    /**
     * End is a two-valued marker compared by identity, and its private constructor keeps CORRECT
     * and FAILED the only instances.
     */
    public static final class End {
        private End() {
        }
        public static final End CORRECT = new End();
        public static final End FAILED = new End();
    }

    public abstract void freeAll(End end);
    /**
     * Default implementation just clears all references.
     * @param tok The token to discard.
     */
    protected final static void clearAllRefs(Token tok) {
        tok.image = null;
        tok.specialToken = null;
        tok.next = null;
        tok.state = null;
    }
    public void free(Token tok) {
        clearAllRefs(tok);
    }
    public abstract void releaseAll(End end);
    public void release(Token tok) {
        clearAllRefs(tok);
    }
    public Token next(Token t) {
        return t.next;
    }
    public Token prev(Token t) {
        return t.specialToken;
    }
    public Token first(Token t) {
        // Follows specialToken back until it is null and returns that token, the head of the
        // chain.
        for (Token prev; (prev = t.specialToken) != null; t = prev);
        return t;
    }
    protected void insertAssert(Token t, Indent i) {
        assert prev(t).kind != Indent.INDENT;
        assert t.kind != Indent.INDENT;
    }

    /**
     * Inserts an indent before a token.
     * @param t The token the indent is inserted before.
     * @param i The {@link Indent} to insert.
     */
    public void insert(Token t, Indent i) {
        insertAssert(t, i);
        // oldPrev must be read before t.specialToken is overwritten. For example, with A followed
        // by B, insert(B, I) yields A, I, B with the links fixed both ways.
        Token oldPrev = t.specialToken;
        if (oldPrev != null)
            oldPrev.next = i;
        i.specialToken = oldPrev;
        i.next = t;
        t.specialToken = i;
    }
}
