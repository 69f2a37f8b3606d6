package org.renrano.spindent.parser;

import java.io.IOException;
import java.io.Reader;

import org.renrano.mixedcc.LevelIndex;
import org.renrano.spindent.SPIndexCons;

/**
 * A hand-written lexer for JSP/ASP pages: HTML with code blocks, scripts, comments and quotes.
 * It reads the whole input at construction and hands out one token a call, made by the
 * {@link TokenFactory}, which reads {@link #getActualState()} and {@link #layer()} while the
 * token is made; so a token that switches the state is made before the switch. Each state that
 * is entered or pushed gets a new {@link LexicalState} from the {@link StateFactory}; a return
 * goes back to the object pushed from.
 * Longest match wins, between equal lengths the first in the token table; keywords and tag
 * words ignore case and match only as whole words.
 */
public class ParserTokenManager implements ParserConstants {
    private final String in;
    private final int len;
    private final TokenFactory tokenFactory;
    private final StateFactory stateFactory;
    private final int firstState;
    private Lang codeLang;

    /** Position of the next character, and its 1-based line and column. */
    private int pos, line = 1, column = 1;
    /** Code of the state being read, and its state object (null until the first use). */
    private int code;
    private LexicalState actual;
    /** The states pushed from, their codes and objects, top at depth - 1. */
    private int[] stack = new int[16];
    private LexicalState[] pushed = new LexicalState[16];
    private int depth;
    /** Whether the HTML_COMMENT being read is a JSP comment, opened by {@code <%--}. */
    private boolean jspComment;
    private Token eof;

    /**
     * Reads the whole input; an IOException is thrown again as a RuntimeException.
     * @param reader the page
     * @param tokenFactory makes the tokens
     * @param stateFactory makes the LexicalStates
     * @param firstState DEFAULT, or CODE when the input is code from its first character
     */
    public ParserTokenManager(Reader reader, TokenFactory tokenFactory, StateFactory stateFactory,
                int firstState) {
        final StringBuffer buf = new StringBuffer();
        final char[] chunk = new char[8192];
        try {
            for (int n; (n = reader.read(chunk)) >= 0; )
                buf.append(chunk, 0, n);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        in = buf.toString();
        len = in.length();
        this.tokenFactory = tokenFactory;
        this.stateFactory = stateFactory;
        this.firstState = firstState;
    }

    /**
     * Sets the language each newly entered CODE state starts with; null means none. Before the
     * first token it applies to a first CODE state too.
     */
    public void setCodeLang(Lang lang) {
        codeLang = lang;
        if (actual != null && code == CODE && pos == 0 && eof == null)
            actual.setLang(lang);
    }

    /** @return the LexicalState object of the state being read */
    public LexicalState getActualState() {
        start();
        return actual;
    }

    /**
     * @return the layer of the state being read: CODE, SCRIPT, or HTML; quotes and comments take
     * the layer of the state they were pushed from
     */
    public LevelIndex layer() {
        start();
        return layerOf(code, depth);
    }

    private LevelIndex layerOf(int c, int d) {
        switch (c) {
        case CODE: return SPIndexCons.CODE;
        case SCRIPT: return SPIndexCons.SCRIPT;
        case QUOTATION: case APOSTROPHE: case SINGLE_LINE_COMMENT: case MULTI_LINE_COMMENT:
            return d > 0 ? layerOf(stack[d - 1], d - 1) : SPIndexCons.HTML;
        default: return SPIndexCons.HTML;
        }
    }

    /**
     * Returns the next token; at the end of the input one EOF token (kind 0, image ""), after
     * which the factory is told that the lexical stage has ended. Later calls return it again.
     */
    public Token getNextToken() {
        start();
        if (eof != null) return eof;
        for (;;) {
            if (pos >= len) {
                eof = make(EOF, 0);
                tokenFactory.endLexicalStage();
                return eof;
            }
            final Token t = lex();
            // null: an open quote ended at a line break, which the outer state reads now
            if (t != null) return t;
        }
    }

    // ---- states ----

    private void start() {
        if (actual == null) enter(firstState);
    }

    private void enter(int c) {
        code = c;
        actual = stateFactory.newState(c);
        if (c == CODE) actual.setLang(codeLang);
    }

    private void push(int c) {
        if (depth == stack.length) {
            final int[] bigger = new int[depth * 2];
            System.arraycopy(stack, 0, bigger, 0, depth);
            stack = bigger;
            final LexicalState[] more = new LexicalState[depth * 2];
            System.arraycopy(pushed, 0, more, 0, depth);
            pushed = more;
        }
        pushed[depth] = actual;
        stack[depth++] = code;
        enter(c);
    }

    /**
     * Returns out of the given number of pushed states to the state object pushed from, so that a
     * code block keeps one state, and language, across its quotes and comments; out of an empty
     * stack to a new DEFAULT.
     */
    private void back(int levels) {
        depth -= levels;
        if (depth < 0) {
            depth = 0;
            enter(DEFAULT);
        } else {
            code = stack[depth];
            actual = pushed[depth];
            pushed[depth] = null;
        }
    }

    // ---- tokens ----

    private Token lex() {
        switch (code) {
        case DEFAULT: return lexDefault();
        case HTML_TAG_NAME: case HTML_TAG: case TAG_SCRIPT: case TAG_PRE: return lexTag();
        case CODE: case SCRIPT: return lexCode();
        case QUOTATION: return lexQuote('"', Q_X_END, Q_CHAR);
        case APOSTROPHE: return lexQuote('\'', A_X_END, A_CHAR);
        case SINGLE_LINE_COMMENT: return lexSingleLineComment();
        case MULTI_LINE_COMMENT: return lexMultiLineComment();
        case HTML_COMMENT:
            if (jspComment && at(pos, "--%>")) return back(make(HC_H_END, 4));
            if (!jspComment && at(pos, "-->")) return to(make(HC_H_END, 3), DEFAULT);
            return make(X_CHAR, 1);
        case PRE: {
            if (atIgnoreCase(pos, "</pre>")) return to(make(P_H_END, 6), DEFAULT);
            int i = pos + 1;
            while (i < len && !atIgnoreCase(i, "</pre>")) i++;
            return make(P_CHAR, i - pos);
        }
        case SSI: {
            if (at(pos, "-->")) return back(make(SSI_X_END, 3));
            int i = pos + 1;
            while (i < len && !at(i, "-->")) i++;
            return make(SSI_CHAR, i - pos);
        }
        default: throw new IllegalStateException("Unknown lexical state " + code);
        }
    }

    private Token lexDefault() {
        final Token t = crOrWs(CR, WS);
        if (t != null) return t;
        // a "<" that begins no tag, comment or code is text
        if (ch(pos) != '<' || !Character.isLetter(ch(pos + 1)) && "/!?%".indexOf(ch(pos + 1)) < 0) {
            int i = pos + 1;
            while (i < len && !isBlank(ch(i)) && !isNL(ch(i)) && ch(i) != '<') i++;
            return make(H_TEXT, i - pos);
        }
        if (ch(pos + 1) == '%') return codeBegin();
        if (at(pos, "<!--#")) return push(make(X_SSI_BEG, 5), SSI);
        if (at(pos, "<!--")) {
            jspComment = false;
            return to(make(H_HC_BEG, 4), HTML_COMMENT);
        }
        if (atIgnoreCase(pos, "<script>")) return to(make(H_S_BEG, 8), SCRIPT);
        if (atIgnoreCase(pos, "<script") && isBlankOrNL(ch(pos + 7)))
            return to(make(H_TS_BEG, 7), TAG_SCRIPT);
        if (atIgnoreCase(pos, "<pre>")) return to(make(H_P_BEG, 5), PRE);
        if (atIgnoreCase(pos, "<pre") && isBlankOrNL(ch(pos + 4)))
            return to(make(H_TP_BEG, 4), TAG_PRE);
        if (ch(pos + 1) == '/') return to(make(H_HTN_CLOSE, 2), HTML_TAG_NAME);
        return to(make(H_HTN_BEGIN, 1), HTML_TAG_NAME);
    }

    /** HTML_TAG_NAME, HTML_TAG, TAG_SCRIPT and TAG_PRE; a push comes back to the same state. */
    private Token lexTag() {
        final Token t = crOrWs(CR, WS);
        if (t != null) return t;
        final boolean tx = code == TAG_SCRIPT || code == TAG_PRE;
        final char c = ch(pos);
        if (c == '/' && ch(pos + 1) == '>')
            return to(make(tx ? TX_H_END : HT_H_SINGLE_END, 2), DEFAULT);
        if (c == '>') {
            if (tx) return to(make(TX_Y_BEG, 1), code == TAG_SCRIPT ? SCRIPT : PRE);
            return to(make(HT_H_END, 1), DEFAULT);
        }
        if (c == '"') return push(make(X_Q_BEG, 1), QUOTATION);
        if (c == '\'') return push(make(X_A_BEG, 1), APOSTROPHE);
        if (c == '<' && ch(pos + 1) == '%') return codeBegin();
        int i = pos;
        while (i < len && "/>=\"'<".indexOf(ch(i)) < 0 && !isBlankOrNL(ch(i))) i++;
        if (i == pos) return make(X_CHAR, 1);
        if (code == HTML_TAG_NAME) return to(make(HTN_NAME, i - pos), HTML_TAG);
        return make(tx ? TX_CHAR : HT_CHAR, i - pos);
    }

    private static final String PUNCT = "{}()[];,.:?=";
    private static final int[] PUNCT_KINDS = {CoS_BEGIN_BRACE, CoS_CLOSE_BRACE, CoS_BEGIN_PAREN,
        CoS_CLOSE_PAREN, CoS_BEGIN_SQUARE, CoS_CLOSE_SQUARE, CoS_SEMICOLON, CoS_COMMA, CoS_DOT,
        CoS_COLON, CoS_QUESTION, CoS_ASSIGN};
    private static final String[] KEYWORDS = {"case", "default", "then", "sub", "function",
        "switch", "if", "else", "elseif", "for", "while", "do", "new", "assert"};
    private static final int[] KEYWORD_KINDS = {CoS_CASE, CoS_DEFAULT, CoS_THEN, CoS_SUB, CoS_SUB,
        CoS_SWITCH, CoS_IF, CoS_ELSE, CoS_ELSE, CoS_FOR, CoS_WHILE, CoS_DO, CoS_NEW, C_ASSERT};
    private static final String[] END_WORDS = {"if", "sub", "function", "select", "with"};
    private static final String[] VB_ENDS = {"next", "wend", "loop"};
    private static final String[] VB_CLAUSES = {"while", "until"};

    /** CODE and SCRIPT. */
    private Token lexCode() {
        final Token t = crOrWs(CR, WS);
        if (t != null) return t;
        final char c = ch(pos);
        if (code == CODE && at(pos, "%>")) return back(make(C_X_END, 2));
        if (code == SCRIPT && c == '<') {
            if (ch(pos + 1) == '%') return codeBegin();
            if (atIgnoreCase(pos, "</script")) {
                final int n = 8 + blanks(pos + 8);
                if (ch(pos + n) == '>') return to(make(S_H_END, n + 1), DEFAULT);
            }
        }
        if (at(pos, "//")) return push(make(CoS_SC_BEG, 2), SINGLE_LINE_COMMENT);
        if (at(pos, "/*")) return push(make(CoS_MC_BEG, 2), MULTI_LINE_COMMENT);
        if (c == '"') return push(make(X_Q_BEG, 1), QUOTATION);
        if (c == '\'') return push(make(X_A_BEG, 1), APOSTROPHE);
        final int p = PUNCT.indexOf(c);
        if (p >= 0) return make(PUNCT_KINDS[p], 1);
        if (Character.isLetter(c) && !isWordChar(ch(pos - 1))) {
            final Token k = keyword();
            if (k != null) return k;
        }
        return make(X_CHAR, 1);
    }

    /** A keyword starting at pos, which begins a word, or null. */
    private Token keyword() {
        final int end = wordEnd(pos);
        final String w = in.substring(pos, end);
        if (w.equalsIgnoreCase("select") || w.equalsIgnoreCase("end")) {
            final int b = blanks(end);
            if (b > 0) {
                final int end2 = wordEnd(end + b);
                final String w2 = in.substring(end + b, end2);
                if (w.equalsIgnoreCase("select") && w2.equalsIgnoreCase("case"))
                    return make(CoS_SELECT, end2 - pos);
                if (w.equalsIgnoreCase("end") && indexOf(END_WORDS, w2) >= 0)
                    return make(CoS_CLOSE_ASP, end2 - pos);
            }
            return null;
        }
        final int k = indexOf(KEYWORDS, w);
        if (k >= 0 && (KEYWORD_KINDS[k] != C_ASSERT || code == CODE))
            return make(KEYWORD_KINDS[k], end - pos);
        if (indexOf(VB_ENDS, w) >= 0 && endsVbLine(end))
            return make(CoS_CLOSE_ASP, end - pos);
        return null;
    }

    /**
     * Whether what follows a next, wend or loop up to the line's end (a line break, %&gt;, a '
     * comment, or the end of input) is only blanks, one identifier, or a While/Until clause.
     */
    private boolean endsVbLine(int i) {
        i += blanks(i);
        if (lineEnds(i)) return true;
        final int end = wordEnd(i);
        if (end == i || Character.isDigit(ch(i))) return false;
        return indexOf(VB_CLAUSES, in.substring(i, end)) >= 0 || lineEnds(end + blanks(end));
    }

    private boolean lineEnds(int i) {
        return i >= len || isNL(ch(i)) || at(i, "%>") || ch(i) == '\'';
    }

    /**
     * QUOTATION and APOSTROPHE: a backslash takes the next character too, unless that is a line
     * break; at a line break the quote ends without a token.
     */
    private Token lexQuote(char quote, int endKind, int charKind) {
        final char c = ch(pos);
        // a code block ends at the first "%>", in a string or a VBScript comment too
        final boolean inCode = depth > 0 && stack[depth - 1] == CODE;
        if (isNL(c) || inCode && at(pos, "%>")) {
            back(1);
            return null;
        }
        if (c == quote) return back(make(endKind, 1));
        if (c == '<' && ch(pos + 1) == '%') return codeBegin();
        int i = pos;
        while (i < len) {
            final char d = ch(i);
            if (d == quote || isNL(d) || d == '<' && ch(i + 1) == '%' || inCode && at(i, "%>")) break;
            i += (d == '\\' && i + 1 < len && !isNL(ch(i + 1))) ? 2 : 1;
        }
        return make(charKind, i - pos);
    }

    private Token lexSingleLineComment() {
        final int n = crLength(pos);
        if (n > 0) return back(make(SC_X_END, n));
        if (at(pos, "%>") && depth > 0 && stack[depth - 1] == CODE) {
            final Token t = make(SC_XX_END, 2);
            back(2);
            return t;
        }
        final int b = blanks(pos);
        if (b > 0) return make(SCoMC_WS, b);
        return make(X_CHAR, 1);
    }

    private Token lexMultiLineComment() {
        if (at(pos, "*/")) return back(make(MC_X_END, 2));
        final Token t = crOrWs(MC_CR, SCoMC_WS);
        return t != null ? t : make(X_CHAR, 1);
    }

    /**
     * X_C_BEG: {@code <%} with an optional =, ! or @; pushes CODE. A JSP comment {@code <%--}
     * pushes HTML_COMMENT, which it leaves at {@code --%>}.
     */
    private Token codeBegin() {
        if (at(pos, "<%--")) {
            jspComment = true;
            return push(make(H_HC_BEG, 4), HTML_COMMENT);
        }
        final int n = "=!@".indexOf(ch(pos + 2)) >= 0 ? 3 : 2;
        return push(make(X_C_BEG, n), CODE);
    }

    /** A {@code BL* NL BL*} token of crKind, else a {@code BL+} token of wsKind, else null. */
    private Token crOrWs(int crKind, int wsKind) {
        final int n = crLength(pos);
        if (n > 0) return make(crKind, n);
        final int b = blanks(pos);
        return b > 0 ? make(wsKind, b) : null;
    }

    private Token to(Token t, int state) {
        enter(state);
        return t;
    }

    private Token push(Token t, int state) {
        push(state);
        return t;
    }

    private Token back(Token t) {
        back(1);
        return t;
    }

    /**
     * Makes a token of the next n characters in the present state and layer, and moves past them.
     */
    private Token make(int kind, int n) {
        final Token t = tokenFactory.newToken(kind);
        t.kind = kind;
        t.image = in.substring(pos, pos + n);
        t.beginLine = t.endLine = line;
        t.beginColumn = t.endColumn = column;
        for (final int end = pos + n; pos < end; pos++) {
            t.endLine = line;
            t.endColumn = column;
            final char c = in.charAt(pos);
            if (c == '\n' || c == '\r' && ch(pos + 1) != '\n') {
                line++;
                column = 1;
            } else
                column++;
        }
        return t;
    }

    // ---- characters ----

    /** The character at i, or 0 outside the input. */
    private char ch(int i) {
        return i >= 0 && i < len ? in.charAt(i) : '\0';
    }

    private boolean at(int i, String s) {
        return in.startsWith(s, i);
    }

    private boolean atIgnoreCase(int i, String s) {
        return in.regionMatches(true, i, s, 0, s.length());
    }

    private static boolean isBlank(char c) {
        return c == ' ' || c == '\t';
    }

    private static boolean isNL(char c) {
        return c == '\n' || c == '\r';
    }

    private static boolean isBlankOrNL(char c) {
        return isBlank(c) || isNL(c);
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private int blanks(int i) {
        int j = i;
        while (j < len && isBlank(in.charAt(j))) j++;
        return j - i;
    }

    /** Length of {@code BL* NL BL*} at i, or 0. */
    private int crLength(int i) {
        int j = i + blanks(i);
        if (ch(j) == '\r') j += ch(j + 1) == '\n' ? 2 : 1;
        else if (ch(j) == '\n') j++;
        else return 0;
        return j + blanks(j) - i;
    }

    private int wordEnd(int i) {
        while (i < len && isWordChar(in.charAt(i))) i++;
        return i;
    }

    /** Index of w in words, ignoring case, or -1. */
    private static int indexOf(String[] words, String w) {
        for (int i = 0; i < words.length; i++)
            if (words[i].equalsIgnoreCase(w)) return i;
        return -1;
    }
}
