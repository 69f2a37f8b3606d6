/*
 * TokenFactoryArray keeps tokens and indents in two lists whose slot 0 is a null placeholder, so
 * real entries start at index 1. usedTokens and usedIndents count the slots handed out,
 * placeholder included; newToken reuses an existing slot while that count is below the list size
 * and appends otherwise. Navigation relies on the static Token.index and a single pending
 * Token.inserted instead of the tokens' own links.
 */
package org.renrano.spindent.parser;

import java.util.ArrayList;

import org.renrano.mixedcc.Fault;
import org.renrano.spindent.Indent;

/**
 * A token cache backed by lists; it can't be used, its constructor always fails.
 */
public class TokenFactoryArray extends TokenFactory {
    final ArrayList tokens = new ArrayList();
    final ArrayList indents = new ArrayList();
    /**
     * freeAll resets these counts to 1, not 0, so the placeholder slot is skipped on the next run.
     */
    int usedTokens, usedIndents;
    public TokenFactoryArray() {
        tokens.add(null);
        indents.add(null);
        throw new Fault(new StringBuffer().append(getClass().getName())
                    .append(" can't be used. Use TokenFactoryStd or its implementations instead.")
                    .toString()
                );
    }
    void endLexicalStage() {
        super.endLexicalStage();
        Token result = null;
        result.specialToken = null;
        result.next = null;
        if (usedTokens < tokens.size()) {
            Token temp = (Token) tokens.get(usedTokens);
            tokens.set(++usedTokens, null);
            tokens.add(temp);
        } else
            tokens.add(null);
    }
    public Token next(Token t) {
        final Token tok = (Token) tokens.get(Token.index+1);
        // A pending inserted indent is returned as the successor of a plain token, while an
        // indent's successor is the list slot after Token.index.
        if (t.kind == Indent.INDENT) return tok; else return Token.inserted != null ? Token.inserted : tok;
    }
    public Token prev(Token t) {
        if (Token.inserted != null) {
            assert t.kind != Indent.INDENT;
            return Token.inserted;
        }
        // Without a pending insert, an indent's predecessor is the slot at Token.index, and a
        // plain token's predecessor is the slot before it.
        return t.kind == Indent.INDENT ? (Token) tokens.get(Token.index) : (Token) tokens.get(Token.index -1);
    }
    public Token first(Token t) {
        t = (Token) tokens.get(1);
        return Token.inserted != null ? Token.inserted : t;
    }
    protected void insertAssert(Token t, Indent i) {
        assert prev(t).kind != Indent.INDENT;
        assert (Token.inserted == null) && (Indent.index < 0);
        assert t.kind != Indent.INDENT;
    }
    public void insert(Token t, Indent i) {
        // Only one insert can be pending, because insertAssert requires Token.inserted to be null
        // and Indent.index to be negative beforehand.
        Token.inserted = i;
        Indent.index--;
    }
    protected final void clearRefs(Token result) {
        result.image = null;
        result.state = null;
        Token.inserted = null;
    }
    protected final void reuse(Token t) {
        t.endColumn = 0;
        t.endLine = 0;
        t.beginColumn = 0;
        t.beginLine = 0;
        Token.inserted = null;
    }
    public Token newToken(int kind) {
        assert (kind == Indent.INDENT) == afterLexicalStage;
        Token result;
        if (kind == Indent.INDENT) return newIndent();
        // For example, after releaseAll the list holds just the placeholder, so size and
        // usedTokens are both 1; a new Token is then appended at index 1 and usedTokens becomes 2.
        if (usedTokens < tokens.size()) {
            result = (Token) tokens.get(usedTokens++);
            reuse(result);
        } else {
            result = new Token();
            Token.index = usedTokens;
            tokens.add(result);
            ++usedTokens;
        }
        result.setState(tokenMgr.getActualState());
        result.setLayer(tokenMgr.layer());
        return result;
    }
    public Indent newIndent() {
        Indent result;
        if (usedIndents <= indents.size()) {
            result = (Indent) indents.get(usedIndents++);
            reuse(result);
            Indent.index = -1;
            assert result.kind == Indent.INDENT;
        } else {
            result = new Indent();
            indents.add(result);
            ++usedIndents;
        }
        return result;
    }
    public void release(Token tok) {
        clearRefs(tok);
    }
    public void free(Token tok) {
        clearRefs(tok);
    }
    public void freeAll(End end) {
        assert end == End.CORRECT || end == End.FAILED;
        // On failure, every cached token from index 1 up to but not including the last slot is
        // cleared, so with five slots indices 1 to 3 are freed.
        if (end == End.FAILED) {
            int len = tokens.size() - 1;
            for (int i = 1; i < len; ++i)
                free((Token) tokens.get(i));
            len = indents.size();
            for (int i = 1; i < len ; ++i)
                free((Indent) indents.get(i));
        }
        tokens.remove(usedTokens - 1);
        usedTokens = usedIndents = 1;
    }
    public void releaseAll(End end) {
        freeAll(end);
        // The placeholder is re-added after clearing so that index 1 stays the first real slot.
        tokens.clear();
        tokens.add(null);
        indents.clear();
        indents.add(null);
    }
}
