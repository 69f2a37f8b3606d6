package org.renrano.spindent;

import java.util.Collections;

import org.renrano.mixedcc.Point;
import org.renrano.mixedcc.PointBase;
import org.renrano.mixedcc.PointIndex;
import org.renrano.mixedcc.Rule;
import org.renrano.mixedcc.RuleChecker;
import org.renrano.mixedcc.RuleEngine;
import org.renrano.mixedcc.TokenSetBase;
import org.renrano.spindent.parser.Lang;
import org.renrano.spindent.parser.Token;
import org.renrano.spindent.set.OpaqueTokenSet;

/**
 * The grammar of the indenter. One {@link #Root} serves the three layers: HTML tags, and the Java or
 * JavaScript of the CODE and SCRIPT layers. Indentation is one shared pair of indents: an opener
 * raises the next line's, a closer lowers it, and the current line's too where it begins the line.
 */
public class SPRules extends SPRuleEngine {

    /** The levels a code block saves at its "{" and compares at its "}". */
    static final PointIndex BLOCK = new PointIndex("code block");

    public final SPRootRule Root = new SPRootRule("Root");
    final SPRule Element = new SPRule("Element");
    final SPRule Block = new SPRule("Block");
    final SPRule Parens = new SPRule("Parens");
    final SPRule Square = new SPRule("Square");
    final SPRule Ternary = new SPRule("Ternary");
    final SPRule Assert = new SPRule("Assert");
    final SPRule If = new SPRule("If");
    final SPRule Loop = new SPRule("Loop");
    final SPRule Do = new SPRule("Do");
    final SPRule Switch = new SPRule("Switch");
    final SPRule CaseGroup = new SPRule("CaseGroup");
    final SPRule Statement = new SPRule("Statement");
    final SPRule Comment = new SPRule("Comment");
    final SPRule VbIf = new SPRule("VbIf");
    final SPRule VbBlock = new SPRule("VbBlock");

    public SPRules() {
        reinit();
        new Grammar().build();
        RuleChecker.check(new Rule[] { Root, Element, Block, Parens, Square, Ternary, Assert, If, Loop,
                Do, Switch, CaseGroup, Statement, Comment, VbIf, VbBlock });
    }

    /** The language of the code before; a code block that shows none of its own takes it. */
    private Lang codeLang;

    /**
     * A token of a multi-line comment starts the Comment rule on top of its layer, unless it runs
     * already there; the rule takes the comment and ends at the first token after it, so the
     * comment leaves the grammar's state as it was.
     */
    void process(Point pt) {
        final Token tok = (Token) pt.tokenBase();
        if (tok.layer() == L.CODE) {
            if (tok.state().lang() == null) tok.state().setLang(codeLang);
            codeLang = tok.state().lang();
        }
        if (tok.state().code() == MULTI_LINE_COMMENT) {
            final Point top = pt.currentLevels().level(tok.layer()).topPoint();
            if (top.state().state().rule() != Comment) {
                final Point point = pointFactory.newPoint();
                point.setToken(tok);
                point.setState(Comment.start());
                pt.currentLevels().level(tok.layer()).push(point);
            }
        }
        super.process(pt);
    }

    /** Builds the rules' bodies from the vocabulary of {@link SPRuleEngine.SPRule}. */
    private final class Grammar extends SPRule {
        Grammar() {
            super("SPRules");
        }

        void build() {
            Root.body(repeat(choice(
                    consume(EOF),
                    seq(new cHtmlOnly(), choice(tagTail(), htmlItem(), closeTag(false))),
                    seq(new cCodeOnly(), choice(seq(new cASPonly(), vbItem()),
                            seq(new cNotASP(), codeItem(true, true, true)))),
                    seq(new cScriptOnly(), choice(
                            seq(closer(), consume(S_H_END)),
                            codeItem(true, true, true))))));

            // HTML: an element is a point on the HTML level with its name under whichToken; it
            // raises the level from its name on, for its attribute lines and then its content
            Element.body(seq(
                    lineStart(false), consume(H_HTN_BEGIN),
                    new eSetBehindToken(whichToken), lineStart(false), new eOpen(nextIndent),
                    consume(HTN_NAME),
                    attributes(),
                    lineStart(false),
                    choice(
                            seq(new cSingleTag(false), new eClose(nextIndent), handOn()),
                            seq(consume(HT_H_END), repeat(choice(tagTail(), htmlItem(), closeTag(true)))),
                            seq(new eClose(nextIndent), handOn()))));

            // Java and JavaScript
            Block.body(seq(
                    lineStart(false),
                    new eSaveLevels(BLOCK, L.CODE), new eRestoreLevels(BLOCK, L.CODE),
                    new eOpen(nextIndent), consume(CoS_BEGIN_BRACE),
                    loop(codeItem(true, true, true)),
                    closer(), new eCheckUnchangedFreeLevels(BLOCK, L.CODE), consume(CoS_CLOSE_BRACE)));
            Parens.body(bracketed(CoS_BEGIN_PAREN, CoS_CLOSE_PAREN));
            Square.body(bracketed(CoS_BEGIN_SQUARE, CoS_CLOSE_SQUARE));
            Ternary.body(colonEnded(CoS_QUESTION));
            Assert.body(colonEnded(C_ASSERT));
            If.body(seq(
                    lineStart(false), consume(CoS_IF), call(Parens), statementBody(),
                    option(seq(lineStart(false), consume(CoS_ELSE),
                            choice(call(If), statementBody())))));
            Loop.body(seq(lineStart(false), consume(CoS_FOR, CoS_WHILE), call(Parens), statementBody()));
            Do.body(seq(
                    lineStart(false), consume(CoS_DO), statementBody(),
                    lineStart(false), consume(CoS_WHILE), call(Parens),
                    lineStart(false), consume(CoS_SEMICOLON)));
            Switch.body(seq(
                    lineStart(false), consume(CoS_SWITCH), call(Parens),
                    lineStart(false),
                    new eSaveLevels(BLOCK, L.CODE), new eRestoreLevels(BLOCK, L.CODE),
                    new eOpen(nextIndent), consume(CoS_BEGIN_BRACE),
                    loop(choice(call(CaseGroup), codeItem(true, true, false))),
                    closer(), new eCheckUnchangedFreeLevels(BLOCK, L.CODE), consume(CoS_CLOSE_BRACE)));
            // with unindentCase a label line stands a level less than the statements under it,
            // else the statements stand a level more than their label
            CaseGroup.body(seq(
                    choice(seq(new cOption("unindentCase", Boolean.TRUE), lineStart(true)), lineStart(false)),
                    consume(CoS_CASE, CoS_DEFAULT),
                    loop(codeItem(false, false, false)),
                    lineStart(false),
                    option(seq(new cOption("unindentCase", Boolean.FALSE), new eOpen(nextIndent))),
                    consume(CoS_COLON),
                    loop(codeItem(true, true, false)),
                    option(seq(new cOption("unindentCase", Boolean.FALSE), new eClose(nextIndent)))));
            VbIf.body(seq(
                    lineStart(false), consume(CoS_IF),
                    loop(seq(lineStart(false), new csAnyKindExcept(new TokenKind[] { EOF, S_H_END, CoS_THEN }))),
                    lineStart(false), new eOpen(nextIndent), consume(CoS_THEN),
                    loop(vbItem()), closer(), consume(CoS_CLOSE_ASP)));
            VbBlock.body(seq(
                    lineStart(false), new eOpen(nextIndent),
                    consume(CoS_SELECT, CoS_SUB, CoS_FOR, CoS_WHILE, CoS_DO),
                    loop(vbItem()), closer(), consume(CoS_CLOSE_ASP)));
            Statement.body(choice(
                    seq(call(If), new eClose(nextIndent)), seq(call(Loop), new eClose(nextIndent)),
                    seq(call(Do), new eClose(nextIndent)), seq(call(Switch), new eClose(nextIndent)),
                    // JavaScript may leave the ";" out
                    seq(loop(codeItem(true, false, true)), new eClose(nextIndent),
                            option(seq(lineStart(false), consume(CoS_SEMICOLON))))));

            // a multi-line comment: its lines stand at the code's level, one beginning with "*" a
            // blank further
            Comment.body(loop(seq(new cInComment(), choice(
                    seq(lineStart(false), new eSetNewLineStarted(Boolean.TRUE), consume(MC_CR)),
                    seq(lineStart(false, option(seq(new cStarLine(), new eCurrIndentSpaces(1)))),
                            new eShortenCommentSpace(), consume(X_CHAR, MC_X_END))))));
        }

        State consume(TokenKind... kinds) {
            return new csAnyKind(kinds);
        }

        State lineStart(boolean closer) {
            return lineStart(closer, seq());
        }

        /**
         * At the first token of a line, the line's indent; a closer lowers it. With
         * unindentOpenCode a line that begins with an open code tag keeps the tag at its start,
         * its code at the line's column; with codeIndent other code lines stand a level deeper.
         */
        State lineStart(boolean closer, State then) {
            return option(seq(
                    new cOption("newLineStarted", Boolean.TRUE),
                    new eNewLineIndent(), new eSetNewLineStarted(Boolean.FALSE),
                    closer ? new eClose(currIndent) : seq(),
                    option(seq(new cOption("unindentOpenCode", Boolean.TRUE),
                            option(shorten(4), shorten(3), shorten(2)))),
                    option(seq(new cOption("codeIndent", Boolean.TRUE), new cCodeOnly(),
                            choice(new cOpenCodeLine(0), new eOpen(currIndent)))),
                    then));
        }

        /** The indent after an open code tag of the width, shortened by it where it is as wide. */
        State shorten(int width) {
            return seq(new cOpenCodeLine(width), new cCurrIndentSpacesOver(width), new eCurrIndentSpaces(-width));
        }

        State closer() {
            return seq(lineStart(true), new eClose(nextIndent));
        }

        State attributes() {
            return loop(seq(lineStart(false), consume(HT_CHAR, X_CHAR, TX_CHAR)));
        }

        State htmlItem() {
            return choice(
                    call(Element),
                    seq(lineStart(false), new eOpen(nextIndent), consume(H_S_BEG)),
                    seq(lineStart(false), new eOpen(nextIndent), consume(H_TS_BEG), attributes(),
                            lineStart(false),
                            choice(consume(TX_Y_BEG), seq(new eClose(nextIndent), consume(TX_H_END)))),
                    seq(lineStart(false), new eOpen(nextIndent), consume(H_TP_BEG), attributes(),
                            lineStart(false), new eClose(nextIndent), consume(TX_Y_BEG, TX_H_END)),
                    seq(lineStart(false), consume(H_TEXT, H_P_BEG, P_CHAR, P_H_END, X_SSI_BEG, SSI_CHAR,
                            SSI_X_END, X_CHAR)));
        }

        /**
         * A close tag. In an element it closes the element it names; one that names an enclosing
         * element ends this one unpaired and hands the name on; one that names no open element is
         * not paired, unless it is a single tag's.
         */
        State closeTag(boolean inElement) {
            final State begin = seq(lineStart(false), consume(H_HTN_CLOSE));
            final State named = seq(choice(new cSingleTag(true), new eWarn("Not paired close tag")),
                    lineStart(false), consume(HTN_NAME), attributes(), lineStart(false), consume(HT_H_END));
            if (!inElement) return seq(begin, named);
            return seq(option(begin), choice(
                    seq(new cOpenTag(true), closeLevel(), handOn()),
                    seq(new cOpenTag(false), new eAssureSingleTokenBehind(), closeLevel(), end()),
                    named));
        }

        /**
         * Ends the element before its last token, which it hands on to the element or root under
         * it, so that no ended element stays on the HTML level while that token waits.
         */
        State handOn() {
            return seq(new eSetBehindToken(insertedHtmlOpener),
                    new eSaveLookBehind(L.HTML, 1, insertedHtmlCloser, insertedHtmlOpener), end());
        }

        /** The last token of an element that ended: a name and the rest of its close tag, or ">" or "/>". */
        State tagTail() {
            return seq(new cEqualTokenBehind(L.HTML, insertedHtmlCloser),
                    new eSetLookBehind(L.HTML, 0, insertedHtmlCloser, null),
                    choice(consume(HT_H_END, HT_H_SINGLE_END),
                            seq(consume(HTN_NAME), attributes(), lineStart(false), consume(HT_H_END))));
        }

        State closeLevel() {
            return seq(option(seq(new cTagStartsLine(), new eClose(currIndent))), new eClose(nextIndent));
        }

        /** One item of code: a structure, or a plain token. */
        State codeItem(boolean colon, boolean semicolon, boolean labels) {
            return choice(
                    call(Block), call(Parens), call(Square), call(Ternary), call(Assert),
                    call(If), call(Loop), call(Do), call(Switch),
                    seq(lineStart(false), new csAnyKindExcept(new TokenKind[] { EOF, S_H_END,
                            CoS_BEGIN_BRACE, CoS_CLOSE_BRACE, CoS_BEGIN_PAREN, CoS_CLOSE_PAREN,
                            CoS_BEGIN_SQUARE, CoS_CLOSE_SQUARE, CoS_QUESTION, C_ASSERT, CoS_IF, CoS_FOR,
                            CoS_WHILE, CoS_DO, CoS_SWITCH, CoS_COLON, CoS_SEMICOLON, CoS_CASE,
                            CoS_DEFAULT })),
                    colon ? seq(lineStart(false), consume(CoS_COLON)) : consume(),
                    semicolon ? seq(lineStart(false), consume(CoS_SEMICOLON)) : consume(),
                    labels ? seq(lineStart(false), consume(CoS_CASE, CoS_DEFAULT)) : consume());
        }

        /**
         * One item of VBScript. Where a statement begins (after a line break, "<%" or ":"),
         * Select Case, Sub, Function, For, While, Do and an If whose Then ends its line open a
         * block that raises the level up to its End ..., Next, Wend or Loop; Else, ElseIf and,
         * with unindentCase, Case lines stand a level less. End With is plain.
         */
        State vbItem() {
            return choice(
                    seq(new cStatementStart(true), new cBlockIf(), call(VbIf)),
                    seq(new cStatementStart(true), call(VbBlock)),
                    seq(choice(seq(new cStatementStart(true), lineStart(true)), lineStart(false)), consume(CoS_ELSE)),
                    seq(choice(seq(new cOption("unindentCase", Boolean.TRUE), new cStatementStart(true), lineStart(true)),
                            lineStart(false)), consume(CoS_CASE)),
                    seq(choice(seq(new cStatementStart(true), new cEndWith()), new cStatementStart(false)),
                            lineStart(false), consume(CoS_CLOSE_ASP)),
                    seq(lineStart(false), new csAnyKindExcept(new TokenKind[] { EOF, S_H_END, CoS_ELSE, CoS_CASE,
                            CoS_CLOSE_ASP })));
        }

        /** Parentheses or brackets; with parenthIndent they raise the level. */
        State bracketed(TokenKind open, TokenKind close) {
            return seq(
                    lineStart(false),
                    option(seq(new cOption("parenthIndent", Boolean.TRUE), new eOpen(nextIndent))),
                    consume(open),
                    loop(codeItem(true, true, true)),
                    choice(seq(new cOption("parenthIndent", Boolean.TRUE), closer()), lineStart(false)),
                    consume(close));
        }

        /** A "?" or assert up to its colon, which is no label; it ends at a ";" without one. */
        State colonEnded(TokenKind kind) {
            return seq(lineStart(false), consume(kind), loop(codeItem(false, false, true)),
                    option(seq(lineStart(false), consume(CoS_COLON))));
        }

        /** The body of if, else, for, while and do: a block, or a statement a level deeper. */
        State statementBody() {
            return choice(call(Block), seq(new eOpen(nextIndent), call(Statement)));
        }

        private TokenSetBase anySet() {
            return new OpaqueTokenSet("cNotBehind", Collections.singleton(Boolean.TRUE));
        }

        /** Whether the token's line begins with an open code tag of the width, 0 for any. */
        final class cOpenCodeLine extends Conditional {
            private final int width;
            cOpenCodeLine(int width) {
                this.width = width;
            }
            public boolean accept() {
                Token t = firstOfLine(token);
                while (t.kind == Indent.INDENT) t = tokenFactory.next(t);
                final int w = openCodeWidth(t);
                return width == 0 ? w > 0 : w == width;
            }
            protected TokenSetBase doAcceptedSet() { return anySet(); }
        }

        /** Whether the close tag before the name begins its line. */
        final class cTagStartsLine extends Conditional {
            public boolean accept() {
                Token t = tokenFactory.prev(token);
                while (t != null && t.kind == WS.kind) t = tokenFactory.prev(t);
                t = t == null ? null : tokenFactory.prev(t);
                return t != null && t.kind == Indent.INDENT;
            }
            protected TokenSetBase doAcceptedSet() { return anySet(); }
        }

        /**
         * Whether the name is that of the element on top of the HTML level, or, for an
         * enclosing one, of an element under it. With XMLindent names match case by case.
         */
        final class cOpenTag extends Conditional {
            private final boolean top;
            cOpenTag(boolean top) {
                this.top = top;
            }
            public boolean accept() {
                for (int depth = top ? 0 : 1; top ? depth == 0 : true; depth++) {
                    final PointBase p = currentLevels.level(L.HTML).point(depth);
                    final Object name = p == null ? null : p.lookBehind(whichToken);
                    if (name == null) return false;
                    if (XMLindent() ? name.toString().equals(token.image)
                            : name.toString().equalsIgnoreCase(token.image)) return true;
                }
                return false;
            }
            protected TokenSetBase doAcceptedSet() { return anySet(); }
        }

        /**
         * Whether the current name, or the element's name, is a tag without close tag, or the
         * element a declaration.
         */
        final class cSingleTag extends Conditional {
            private final boolean ofToken;
            cSingleTag(boolean ofToken) {
                this.ofToken = ofToken;
            }
            public boolean accept() {
                if (!ofToken && declaration()) return true;
                return !XMLindent()
                        && (ofToken ? singleTags.contains(token.image.toLowerCase()) : singleTokenBehind());
            }
            /** A declaration such as <!DOCTYPE ...> or <?xml ...?> is no element. */
            private boolean declaration() {
                final String name = String.valueOf(currentLevels.level(L.HTML).topPoint().lookBehind(whichToken));
                return name.startsWith("!") || name.startsWith("?");
            }
            protected TokenSetBase doAcceptedSet() { return anySet(); }
        }

        /**
         * The first token of the VBScript statement the token stands in: after a line break, "<%" or
         * ":"; a Sub or Function after only Private or Public begins its statement itself.
         */
        Token statementStart(Token t) {
            final Token token = t;
            for (Token p; (p = tokenFactory.prev(t)) != null && p.kind != X_C_BEG.kind && p.kind != CR.kind
                    && p.kind != SC_X_END.kind && p.kind != CoS_COLON.kind; t = p) ;
            while (t.kind == WS.kind || t.kind == Indent.INDENT) t = tokenFactory.next(t);
            if (token.kind != CoS_SUB.kind) return t;
            final StringBuffer before = new StringBuffer();
            for (Token p = t; p != token; p = tokenFactory.next(p)) before.append(p.image);
            return before.toString().matches("(?i)(private|public)[ \t]+") ? token : t;
        }

        final class cStatementStart extends Conditional {
            private final boolean starts;
            cStatementStart(boolean starts) {
                this.starts = starts;
            }
            public boolean accept() { return (statementStart(token) == token) == starts; }
            protected TokenSetBase doAcceptedSet() { return anySet(); }
        }

        /** Code that is not VBScript: Java, with a language of its own or none. */
        final class cNotASP extends Conditional {
            public boolean accept() { return lang() != Lang.ASP; }
            protected TokenSetBase doAcceptedSet() {
                return new OpaqueTokenSet("lang", Collections.singleton("jsp"));
            }
        }

        final class cEndWith extends Conditional {
            public boolean accept() { return token.image.toLowerCase().endsWith("with"); }
            protected TokenSetBase doAcceptedSet() { return anySet(); }
        }

        /** Whether the If has a Then on its line, with nothing after the Then. */
        final class cBlockIf extends Conditional {
            public boolean accept() {
                if (token.kind != CoS_IF.kind) return false;
                Token t = tokenFactory.next(token);
                while (t != null && t.kind != CoS_THEN.kind && t.kind != CR.kind && t.kind != C_X_END.kind) t = tokenFactory.next(t);
                if (t == null || t.kind != CoS_THEN.kind) return false;
                do t = tokenFactory.next(t); while (t != null && t.kind == WS.kind);
                return t == null || t.kind == EOF.kind || t.kind == CR.kind || t.kind == C_X_END.kind || t.kind == X_A_BEG.kind;
            }
            protected TokenSetBase doAcceptedSet() { return anySet(); }
        }

        final class cInComment extends Conditional {
            public boolean accept() { return token.state().code() == MULTI_LINE_COMMENT; }
            protected TokenSetBase doAcceptedSet() { return anySet(); }
        }

        /** Whether the token begins its line with "*". */
        final class cStarLine extends Conditional {
            public boolean accept() {
                Token t = firstOfLine(token);
                while (t.kind == Indent.INDENT) t = tokenFactory.next(t);
                return t == token && token.image.startsWith("*");
            }
            protected TokenSetBase doAcceptedSet() { return anySet(); }
        }

        /** With shortenCommentSpaces the blanks before the token become one blank. */
        final class eShortenCommentSpace extends Executive {
            public void process(RuleEngine engine) {
                final Token prev = tokenFactory.prev(token);
                if (Boolean.TRUE.equals(get("shortenCommentSpaces")) && prev.kind == SCoMC_WS.kind) prev.image = " ";
            }
        }
    }
}
