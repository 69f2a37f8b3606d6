package org.renrano.spindent.parser;

import org.renrano.mixedcc.LevelIndex;
import org.renrano.mixedcc.TokenBase;
import org.renrano.mixedcc.reusable.Clearable;
import org.renrano.spindent.Base;
import org.renrano.spindent.Indent;
import org.renrano.spindent.TokenKindCons;

/**
 * Describes the input token stream.
 * <b>Note:</b> after Token instances are freed/discarded, they are normally reused.
 */
public class Token implements TokenBase, Clearable, Base, ParserConstants
{
    /**
     * An integer that describes the kind of this token. This numbering system is determined by
     * JavaCCParser, and a table of these numbers is stored in the file ...Constants.java.
     */
    public int kind;

    /**
     * The line number of the first character of this Token.
     */
    public int beginLine;
    /**
     * The column number of the first character of this Token.
     */
    public int beginColumn;
    /**
     * The line number of the last character of this Token.
     */
    public int endLine;
    /**
     * The column number of the last character of this Token.
     */
    public int endColumn;

    /**
     * The string image of the token.
     */
    public String image;

    /**
     * A reference to the next token from the input stream, or null if there is none.
     */
    public Token next;

    /**
     * A reference to the previous token; also used to chain freed tokens for reuse.
     */
    public Token specialToken;

    /**
     * Shared sentinel tokens; their images and kinds are set in the static block at the end.
     */
    public static final Token SCRIPT = new Token();
    public static final Token PRE = new Token();
    public static final Token SSI = new Token();
    public String toString()
    {
        return image;
    }

    /** A reference to the state the token was read in. */
    public LexicalState state;
    public final LexicalState state() { return state; }
    public void setState(LexicalState st) {
        state = st;
    }
    /**
     * Must not be called on an Indent. A CR token prints an empty image, so its line break doesn't
     * split the message.
     */
    public String details() {
        assert !(this instanceof Indent);
        return new StringBuffer().append("Token ")
                    .append(TokenKindCons.tokenKinds[kind].name())
                    .append(" in state ")
                    .append(state)
                    .append(" \"")
                    .append(kind == CR ? "" : image)
                    .append("\" [")
                    .append(beginLine)
                    .append(',')
                    .append(beginColumn)
                    .append(']')
                    .toString();
    }
    /**
     * Pairs each opener with its closer in both directions, e.g. H_TS_BEG with S_H_END, and
     * S_H_END with either script opener. Every other kind pairs with nothing.
     */
    public boolean specialPaired(Token other) {
        switch (kind) {
        case H_HC_BEG: return other.kind == HC_H_END;
        case H_S_BEG: case H_TS_BEG : return other.kind == S_H_END;
        case H_P_BEG: case H_TP_BEG: return other.kind == P_H_END;
        case X_SSI_BEG: return other.kind == SSI_X_END;
        case SSI_X_END: return other.kind == X_SSI_BEG;
        case HC_H_END: return other.kind == H_HC_BEG;
        case P_H_END: return (other.kind == H_P_BEG) || (other.kind == H_TP_BEG);
        case S_H_END : return (other.kind == H_S_BEG) || (other.kind == H_TS_BEG);
        default: return false;
        }
    }

    /**
     * The cast picks equals(Token) even when o is an Indent, so equals(Indent) is reached only
     * through a static Indent type.
     */
    public boolean equals(Object o) {
        return (o instanceof Token) && equals((Token) o);
    }

    /**
     * Always throws.
     */
    public boolean equals(Indent o) {
        throw new UnsupportedOperationException("Token.equals(Indent) called");
    }
    /**
     * Script and pre beginnings match their tagged variants; other tokens compare
     * their images, case sensitively where the state or a namespaced tag name demands it.
     * @return true if equal
     */
    public boolean equals(Token other) {
        if (other == null) return false;
        assert other.kind != Indent.INDENT;
        switch (kind) {
        case H_S_BEG: case H_TS_BEG: return (other.kind == H_S_BEG) ||(other.kind == H_TS_BEG);
        case H_P_BEG: case H_TP_BEG: return (other.kind == H_P_BEG) || (other.kind == H_TP_BEG);
        // A script end matches on kind alone; the image is ignored.
        case S_H_END: return (other.kind == S_H_END);
        default:
            if (kind != other.kind) return false;
            // A tag name holding ':' is compared case sensitively in any state, so "c:out" differs
            // from "C:OUT". This path reads state, so the token needs one.
            boolean caseSensible = state.caseSensible()
                        || (kind == HTN_NAME)
                            && (image.indexOf(':') >= 0)
                    ;

            // Exactly one branch applies: exact match when case sensitive, otherwise a match
            // ignoring case.
            return  caseSensible && image.equals(other.image)
                || !caseSensible && image.equalsIgnoreCase(other.image);
        }
    }

    /**
     * Protected, so tokens come from the factories or from subclasses.
     */
    protected Token() {}

    /**
     * Clears only references; kind, positions and layer are kept.
     */
    public void clearRefs() {
        image = null;
        specialToken = null;
        next = null;
        state = null;
    }
    private LevelIndex layer;

    public void setLayer(LevelIndex layer) {
        this.layer = layer;
    }

    public LevelIndex layer() {
        return layer;
    }

    /** Position in the token list of TokenFactoryArray. */
    protected static int index;

    /**
     * Inserted Indent
     */
    static Indent inserted;

    static {
    // Static initializers run in text order, so the sentinels above already exist here.
    Token.SCRIPT.image = "<script>";
    Token.SCRIPT.kind = H_S_BEG;
    Token.PRE.image = "<pre>";
    Token.PRE.kind = H_P_BEG;
    Token.SSI.image = "<!--#";
    Token.SSI.kind = X_SSI_BEG;
    }
}
