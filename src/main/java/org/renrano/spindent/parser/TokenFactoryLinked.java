/*
 * TokenFactoryLinked reuses tokens and indents through two stacks linked by specialToken, one per
 * kind. free clears a token's references and pushes it on the stack for its kind. newToken and
 * newIndent pop from that stack, or construct a new object when it is empty.
 */
package org.renrano.spindent.parser;

import org.renrano.spindent.Indent;

/**
 * A minimal Token/Node cache, chaining freed tokens and indents through
 * {@link Token#specialToken} for reuse.
 */
public class TokenFactoryLinked extends TokenFactoryStd {
    Token freedToken, freedIndent;
    public Token newToken(int kind) {
        assert (kind == Indent.INDENT) == afterLexicalStage;
        if (kind == Indent.INDENT) return newIndent();
        final Token result;
        if (freedToken != null) {
            result = freedToken;
            // The next free token must be read before reuse resets specialToken, which still holds
            // the stack link at this point.
            freedToken = freedToken.specialToken;
            reuse(result);
        } else
            result = new Token();
        result.setState(tokenMgr.getActualState());
        result.setLayer(tokenMgr.layer());
        return result;
    }
    public Indent newIndent() {
        final Indent result;
        if (freedIndent != null) {
            result = (Indent) freedIndent;
            freedIndent = freedIndent.specialToken;
            reuse(result);
            assert result.kind == Indent.INDENT;
        } else
            result = new Indent();
        return result;
    }
    protected static void reuse(Token tok) {
        tok.endColumn = 0;
        tok.endLine = 0;
        tok.beginColumn = 0;
        tok.beginLine = 0;
        tok.specialToken = null;
    }
    protected final static void clearRefs(Token tok) {
        tok.image = null;
        tok.next = null;
        tok.state = null;
    }
    public void free(Token tok) {
        clearRefs(tok);
        if (tok.kind == Indent.INDENT) {
            tok.specialToken = freedIndent;
            freedIndent = tok;
        } else {
            tok.specialToken = freedToken;
            freedToken = tok;
        }
    }
    public void releaseAll(End end) {
        assert end == End.CORRECT || end == End.FAILED;
        // Walks each stack and nulls every link, so no cached token keeps a reference to another
        // once the stacks are empty.
        for (Token prev; freedToken != null; freedToken = prev) {
            prev = freedToken.specialToken;
            freedToken.specialToken = null;
        }
        for (Token prev; freedIndent != null; freedIndent = prev) {
            prev = freedIndent.specialToken;
            freedIndent.specialToken = null;
        }
        if (end == End.FAILED)
            super.releaseAll(end);
    }

    public void freeAll(End end) {
        assert end == End.CORRECT || end == End.FAILED;
        if (end == End.FAILED) {
            // prev is saved before free runs, because free replaces specialToken with the stack
            // link. Tokens whose next is null are left out.
            for (Token tok = engine.eofToken(), prev; tok != null; tok = prev) {
                prev = tok.specialToken;
                if (tok.next != null)
                    free(tok);
            }
        }
    }
}
