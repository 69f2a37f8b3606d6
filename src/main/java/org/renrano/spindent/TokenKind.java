package org.renrano.spindent;

/**
 * A token kind of the parser with its name. Each instance registers itself in
 * {@link TokenKindCons#tokenKinds} under its kind number.
 */
public final class TokenKind {
    public final int kind;
    private final String name;

    TokenKind(int kind, String name) {
        this.kind = kind;
        this.name = name;
        TokenKindCons.tokenKinds[kind] = this;
    }

    public String name() { return name; }

    public String toString() { return name; }
}
