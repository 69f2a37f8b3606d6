/*
 * Drives the indenting of mixed markup, server code and script source, one parsed point at a time.
 * process loads the point's token, language, level stacks and driving layer into fields, then runs
 * the inherited rule machinery. The nested rule classes build on that per-point state. Consumers
 * match token kinds, and conditionals test the layer, the language, option flags and look-behind
 * entries. Executives open and close indents, insert line indents into the token stream, save,
 * restore, compare and free level stacks, and record source errors. setTokenFactory must run once
 * before any indent work, since the indents and all token-stream navigation come from that
 * factory.
 */
package org.renrano.spindent;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrano.mixedcc.CollectedFault;
import org.renrano.mixedcc.LevelIndex;
import org.renrano.mixedcc.LevelList;
import org.renrano.mixedcc.LevelSliceBase;
import org.renrano.mixedcc.LookBehindKey;
import org.renrano.mixedcc.Point;
import org.renrano.mixedcc.PointBase;
import org.renrano.mixedcc.PointIndex;
import org.renrano.mixedcc.RootRule;
import org.renrano.mixedcc.Rule;
import org.renrano.mixedcc.RuleEngine;
import org.renrano.mixedcc.TokenBase;
import org.renrano.mixedcc.TokenSetBase;
import org.renrano.mixedcc.reusable.LevelLinked;
import org.renrano.spindent.parser.Lang;
import org.renrano.spindent.parser.ParserConstants;
import org.renrano.spindent.parser.Token;
import org.renrano.spindent.parser.TokenFactory;
import org.renrano.spindent.set.AnyKindExceptSet;
import org.renrano.spindent.set.AnyKindSet;
import org.renrano.spindent.set.OpaqueTokenSet;

/**
 * Rule engine whose nested SPRule classes read the per-point fields below; the implemented
 * constant interfaces let the rules use their names unqualified.
 */
public class SPRuleEngine
        extends org.renrano.mixedcc.RuleEngine
        implements TokenKindCons,StateCodeCons
{
    /** Null references through which the static constants of
     *  ParserConstants and SPIndexCons are reached.
     */
    static final ParserConstants cons = null;
    /**
     * Static members such as L.CODE and L.LEVEL_INDICES are resolved at compile time from the
     * declared type, so reading them through this null reference never dereferences it.
     */
    static final SPIndexCons     L = null;


    /**
     * Replaced by process for every point, so the rule classes read it instead of taking the point
     * as an argument; null before the first process call.
     */
    transient Token        token ;
    /**
     * Language of the token's parser state; cJSPonly, cASPonly and cCodeJSPonly test it.
     */
    transient Lang         lang ;
    /**
     * Level stacks of the current point, keyed by LevelIndex, which the save, restore, compare and
     * look-behind actions read and write.
     */
    transient LevelList    currentLevels ;

    /** Which LevelIndex for the input token.
     */
    private LevelIndex      drivingLayer ;
    /** The errors collected from the source. */

    private final CollectedFault inputErrors = new CollectedFault("Source errors.");

    /** What layers are driven by what code layers.
     */
    @SuppressWarnings("unchecked")
    static final Map drivenLayers = Collections.unmodifiableMap(new HashMap(){{
        // A CODE token drives both the HTML and the SCRIPT levels, so level actions built for CODE
        // touch both; an HTML token drives only its own level. The level actions look a layer up
        // here only after checking that it is the driving layer.
        put(L.CODE, Collections.unmodifiableList(Arrays.asList(new Object[]{ L.HTML, L.SCRIPT, })));
        put(L.HTML, Collections.unmodifiableList(Arrays.asList(new Object[]{ L.HTML               })));
    }});

    /** HTML tags that don't have any close tag.
     */
    static final List singleTags;
    static {
        // Matching lowercases the looked-up text, so the entries are lowercased once here to
        // compare on equal terms.
        String[] singles = new String[]{
                "br",
                "hr",
                "p",
                "input",
                "script",
                "img",
            };
        for (int i=0; i<singles.length; i++) {
            singles[i] = singles[i].toLowerCase();
        }
        // The list is wrapped unmodifiable, so the shared static value is fixed after class
        // initialisation.
        singleTags = Collections.unmodifiableList(Arrays.asList(singles));
    }

    /**
     * Hands the inherited engine the current token.
     */
    protected TokenBase tokenBase()
    {
        return token ;
    }

    Lang lang()
    {
        return lang ;
    }

    LevelList currentLevels()
    {
        return currentLevels ;
    }

    public LevelIndex drivingLayer()
    {
        return drivingLayer ;
    }

    protected final CollectedFault inputErrors()
    {
        return inputErrors ;
    }

    /**
     * Casts the inherited drivingLevel that process sets from the driving layer; the stored-level
     * actions need LevelLinked for topStoredLevels.
     */
    final LevelLinked drivingLevel()
    {
        return (LevelLinked) drivingLevel ;
    }

    public boolean XMLindent()
    {
        return XMLindent ;
    }
    /** Whether to indent as XML.
     */
    private boolean            XMLindent;

    /**
     * Measures indent widths in characters for insertLineIndent and cCurrIndentSpacesOver.
     */
    private final SpaceEngine spaceEngine = new SpaceEngine();
    /** Whether to shorten spaces in comments.
     */
    private           boolean              shortenCommentSpaces;

    /** Whether the code is VBScript.
     */
    private           boolean              VBScript;

    /** Whether to shift all tags to UPPERCASE.
     */
    private           boolean              tagsToUppercase;

    /** Whether to shift all tags to lowercase.
     */
    private           boolean              tagsToLowercase;

    /**
     * Option reachable by name through set, get and cOption. Like every option, it is false until
     * reinit runs, and reinit sets this one to true.
     */
    private           boolean              parenthIndent;

    /** Whether to unindent "case|default:" keywords.
     */
    private           boolean              unindentCase;

    /**
     * Option reachable by name; reinit sets it to false.
     */
    private           boolean              codeIndent;

    /**
     * When true, insertLineIndent puts the indent after a line's leading open code tag, narrows
     * the copies for earlier lines by the tag's width, and skips earlier lines that begin with a
     * close code tag; reinit sets it to true.
     */
    private           boolean              unindentOpenCode;

    /**
     * Option reachable by name; reinit sets it to false.
     */
    private           boolean              servlet;

    /** Whether we've just started a new line.
     */
    private           boolean              newLineStarted ;


    /**
     * currLineIndent is the indent put on the line being built, and nextLineIndent is the state
     * the next line starts from; both are null until setTokenFactory creates them.
     */
    private Indent currLineIndent, nextLineIndent;

    /**
     * Creates indents and walks and edits the token stream through prev, next and insert; it is
     * set only once.
     */
    TokenFactory tokenFactory ;

    /** Map of option names to Fields for the retrieval and modification.
     */
    public static final Map accessibleFields =
    Collections.unmodifiableMap(new HashMap(){{
        // names of the options reachable through get and set
        final List fieldNames = Arrays.asList(new String[]{
            "XMLindent",
            "shortenCommentSpaces",
            "VBScript",
            "tagsToUppercase",
            "tagsToLowercase",
            "parenthIndent",
            "unindentCase",
            "codeIndent",
            "unindentOpenCode",
            "servlet",
            "newLineStarted",
            });
        // getDeclaredFields returns only fields declared in SPRuleEngine itself, private ones
        // included; a listed name with no matching field is simply left out of the map.
        final Field[] fields = SPRuleEngine.class.getDeclaredFields();
        for (int j = 0; j < fields.length; j++) {
            if (fieldNames.contains(fields[j].getName())) {
                put(fields[j].getName(), fields[j]);
            }
        }
    }});

    /**
     * Lets a rule name the current or next line indent when the rule is built, while indent()
     * reads the field only when the action runs. This matters because eNewLineIndent replaces
     * currLineIndent on every new line, and setTokenFactory and reinit replace both fields.
     */
    protected abstract class IndentIndex {
        private final String name ;
        protected IndentIndex(String name)
        {
            assert name != null ;
            this.name = name ;
        }
        public String toString()
        {
            return name ;
        }
        abstract Indent indent() ;
    }
    private final class CurrIndentIndex extends IndentIndex {
        CurrIndentIndex() { super("currIndent"); }
        Indent indent() {
            return currLineIndent ;
        }
    }
    private final class NextIndentIndex extends IndentIndex {
        NextIndentIndex() { super("nextIndent"); }
        Indent indent() {
            return nextLineIndent ;
        }
    }

    /**
     * One index object for each indent field; these are what eOpen and eClose take.
     */
    protected IndentIndex currIndent = new CurrIndentIndex();
    protected IndentIndex nextIndent = new NextIndentIndex();


    /** Sets the token factory once and creates the line indents from it.
     */
    public void setTokenFactory(TokenFactory fact)
    {
        // A second call fails here, so the indents are created from one factory per engine. A null
        // factory is stored first and then fails with NullPointerException at newIndent below.
        if (tokenFactory != null) {
            throw new IllegalStateException("tokenFactory already set");
        }
        this.tokenFactory = fact ;
        currLineIndent = tokenFactory.newIndent();
        nextLineIndent = tokenFactory.newIndent();
    }
    /** Resets the options and the line indents.
     */
    void reinit()
    {
        // first the option settings
        shortenCommentSpaces = true;
        // The chained assignment sets all seven flags to false in one statement.
        VBScript = XMLindent =
        tagsToUppercase = tagsToLowercase =
        codeIndent = servlet = newLineStarted = false ;

        parenthIndent = unindentCase = unindentOpenCode = true;

        // Before setTokenFactory the indent fields are left as they are, which is null on a fresh
        // engine.
        if (tokenFactory != null) {
            currLineIndent = tokenFactory.newIndent();
            nextLineIndent = tokenFactory.newIndent();
        }
    }

    void process(org.renrano.mixedcc.Point pt)
    {
        // Saved before token is overwritten, because firstOfLine and insertLineIndent stop walking
        // back at this token. On the first call it becomes null, so those walks run back to the
        // stream start or the nearest line break.
        previousToken = token;
        this.token = (Token) pt.tokenBase();
        lang = token.state().lang() ;
        this.currentLevels = pt.currentLevels();
        // The token's layer picks the driving level, and the inherited drivingLevel is set from
        // it, so drivingLevel() and the stored-level actions all see the same level.
        this.drivingLayer  = token.layer() ;
        super.drivingLevel = currentLevels.level(drivingLayer);
        assert drivingLevel().size() > 0 ;

        // all three level indices must hold a level
        for (int i = 0; i<L.LEVEL_INDICES.length;i++) {
            assert currentLevels.level(L.LEVEL_INDICES[i]).size() > 0 ;
        }
        // The rules run only after all per-point fields above are in place.
        super.process();
    }

    /**
     * The option fields are boolean, so value must be a Boolean, which Field.set unboxes. Any
     * other type raises IllegalArgumentException, a RuntimeException that is rethrown as is, while
     * checked ones such as IllegalAccessException are wrapped. With assertions off, an unknown
     * name yields a null Field and a NullPointerException.
     */
    void set(String field, Object value)
    {
        assert accessibleFields.keySet().contains(field) ;
        try {
            ((Field)accessibleFields.get(field)).set(this, value);
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException)e : new RuntimeException(e);
        }
    }

    /**
     * Field.get boxes the boolean into a Boolean, which is what cOption compares with equals;
     * exceptions are handled as in set.
     */
    Object get(String field)
    {
        assert accessibleFields.keySet().contains(field) ;
        try {
            return ((Field)accessibleFields.get(field)).get(this);
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException)e : new RuntimeException(e);
        }
    }

    final SpaceEngine spaceEngine() { return spaceEngine ; }

    /** The token the rules saw before the current one. */
    private Token previousToken;

    /**
     * A token counts as a line break for the line walks below when its kind is CR, SC_X_END or
     * MC_CR; kinds are compared by their int kind values.
     */
    private static boolean isLineBreak(Token t)
    {
        return t.kind == CR.kind || t.kind == SC_X_END.kind || t.kind == MC_CR.kind;
    }

    /** The first token of the line that the token stands on, after its line break. */
    Token firstOfLine(Token t)
    {
        // Steps back while the earlier token exists, is not previousToken and is not a line break.
        // The result is the token just after a line break, just after previousToken, or the first
        // token of the stream. For a stream CR a b c, starting at c it returns a; if previousToken
        // is a, it returns b.
        for (Token p; (p = tokenFactory.prev(t)) != null && p != previousToken && !isLineBreak(p); t = p) ;
        return t;
    }

    /**
     * The width of the open code tag that begins the line, with the blank after it; 0 where the
     * line begins otherwise.
     */
    int openCodeWidth(Token first)
    {
        // Only a line that begins with X_C_BEG has a width. A tag image of two characters followed
        // by a WS token gives 3; without the blank it gives 2.
        if (first.kind != X_C_BEG.kind) return 0;
        return first.image.length() + (tokenFactory.next(first).kind == WS.kind ? 1 : 0);
    }

    /** The token after the open code tag and the blank after it. */
    private Token afterOpener(Token first)
    {
        // Skips at most one WS token after the tag.
        final Token t = tokenFactory.next(first);
        return t.kind == WS.kind ? tokenFactory.next(t) : t;
    }

    /**
     * Inserts the line's indent at the start of the line, or after the open code tag that
     * begins it when unindentOpenCode is on; and a copy of it likewise in each line since the
     * token seen before that the rules did not see, shortened by the open code tag's width where
     * it is as wide, unless the line is blank or holds only an open code tag, or begins with a
     * close code tag when unindentOpenCode is on.
     */
    private void insertLineIndent()
    {
        // start is the first token of the current token's line, and end is the token before it:
        // the previous line's break, previousToken, or null at the stream start.
        final Token start = firstOfLine(token);
        Token end = tokenFactory.prev(start);
        // The current line gets the currLineIndent object itself. With unindentOpenCode on and the
        // line opening with an open code tag, the indent goes after the tag and its blank, so the
        // tag stays at the line start ahead of the indent.
        tokenFactory.insert(unindentOpenCode && openCodeWidth(start) > 0 ? afterOpener(start) : start, currLineIndent);
        // Handles one earlier line per pass, walking back over the lines between previousToken and
        // the current line. end is the break that closes the line being handled, and the walk
        // stops at the stream start, at previousToken, or at a token that is not a line break.
        while (end != null && end != previousToken && isLineBreak(end)) {
            // first is that line's first token, and before is the token ahead of it.
            final Token first = firstOfLine(end), before = tokenFactory.prev(first);
            final int width = unindentOpenCode ? openCodeWidth(first) : 0;
            final Token at = width > 0 ? afterOpener(first) : first;
            // A line is indented only if it holds more than its break. at equals end for an empty
            // line and, with unindentOpenCode on, for a line with only an open code tag and blank.
            // It must also start right after a line-break token, which skips the stream's first
            // line and a line entered after a non-break previousToken. With unindentOpenCode on,
            // it must not begin with C_X_END.
            if (at != end && before != null && isLineBreak(before)
                && !(unindentOpenCode && first.kind == C_X_END.kind)) {
                // Each earlier line gets its own Indent from newIndent, set from currLineIndent.
                // When the tag width fits in the indent, the copy loses that many spaces: an
                // 8-character indent after a 3-wide tag becomes 5, so tag and indent still take 8.
                final Indent copy = tokenFactory.newIndent().set(currLineIndent);
                if (width > 0 && spaceEngine.indentChars(copy) >= width) copy.indentSpaces(-width);
                tokenFactory.insert(at, copy);
            }
            // Moves to the break that closes the line before.
            end = before;
        }
    }

    /** Root rule of the grammar.
     */
    final class SPRootRule extends SPRule implements RootRule
    {
        SPRootRule(String nm) { super(nm); }
        /**
         * The root rule's parsed state is the proxy that start() returns.
         */
        public Rule.Proxy parsedState()
        {
            return start();
        }
    }

    /** Base rule type of the grammar.
     */
    class SPRule extends Rule
    {
        /**
         * Gives code outside the nested classes a handle on the engine whose per-point state the
         * rule reads.
         */
        SPRuleEngine engine() { return SPRuleEngine.this; }

        SPRule(String nm) { super(nm); }

        /** State consuming a single token kind.
         */
        final Rule.State toState(final TokenKind kind)
        {
            // Builds a consumer named after this rule with a trailing dot that accepts only tokens
            // of the given kind.
            return new csAnyKind(""+this+'.',new TokenKind[]{kind});
        }
        /**
         * Sets newLineStarted when the rule fires; the Boolean must be non-null because process
         * unboxes it.
         */
        final class eSetNewLineStarted extends Executive
        {
            private final Boolean value;
            eSetNewLineStarted(Boolean value)
            {
                super();
                assert value != null ;
                this.value = value;
            }
            public void process(RuleEngine engine)
            {
                newLineStarted = value.booleanValue();
            }
        }
        protected final class eNewLineIndent extends Executive
        {
            protected eNewLineIndent()
            {
                super();
            }
            public void process(RuleEngine engine)
            {
                // A new Indent object is made for each line, so the object handed to insert for
                // the previous line is not the one changed afterwards. It takes nextLineIndent's
                // state before being inserted.
                currLineIndent = tokenFactory.newIndent();
                currLineIndent.set(nextLineIndent);
                insertLineIndent();
            }
        }

        final class eCurrIndentSpaces extends Executive
        {
            private final int spaces;
            public eCurrIndentSpaces(int spaces)
            {
                super();
                this.spaces = spaces;
            }
            public void process(RuleEngine engine)
            {
                // Adds the given spaces to the current line's indent; a negative count narrows it.
                currLineIndent.indentSpaces(spaces);
            }
        }
        final class cCurrIndentSpacesOver extends Conditional
        {
            private final int spaces;
            public cCurrIndentSpacesOver(int spaces)
            {
                super();
                this.spaces = spaces;
            }
            public boolean accept()
            {
                // True when the current line indent measures at least the given number of
                // characters, as counted by the space engine.
                return spaceEngine.indentChars(currLineIndent)>=spaces;
            }
            protected TokenSetBase doAcceptedSet()
            {
                return new OpaqueTokenSet("cCurrIndentSpacesOver",
                        Collections.singleton(Boolean.TRUE));
            }
        }
        protected final class eDebugOut extends Executive
        {
            private final String msg;
            public eDebugOut(String msg)
            {
                super();
                this.msg = msg;
            }
            public void process(RuleEngine engine)
            {
                // Prints the message with the current token's details to standard error.
                System.err.println(msg+" at "+token.details()) ;
            }
        }
        protected final class eWarn extends Executive
        {
            private final String msg;
            public eWarn(String msg)
            {
                super();
                this.msg = msg;
            }
            public void process(RuleEngine engine)
            {
                // Records the message against the source in inputErrors instead of stopping.
                inputErrors.add(msg+" at "+token.details()) ;
            }
        }
        final class eOpen extends Executive
        {
            private final IndentIndex index ;
            public eOpen(IndentIndex index)
            {
                super();
                assert index != null ;
                this.index = index ;
            }
            public void process(RuleEngine engine)
            {
                // Reaches the indent through the index at run time, so it acts on whichever object
                // the field holds at that moment.
                index.indent().open();
            }
        }
        final class eClose extends Executive
        {
            private final IndentIndex index ;
            public eClose(IndentIndex index)
            {
                super();
                assert index != null ;
                this.index = index ;
            }
            public void process(RuleEngine engine)
            {
                // Same run-time lookup as eOpen, so it closes on the indent object held when the
                // rule fires.
                index.indent().close();
            }
        }
        /**
         * Accepts the token when its int kind equals that of any listed kind; an empty array
         * accepts nothing.
         */
        final class csAnyKind extends Consumer
        {
            final TokenKind[] kinds;
            csAnyKind(String nm,TokenKind[] k)
            {
                super(nm+'('+Arrays.asList(k)+')');
                this.kinds = k;
            }
            csAnyKind(TokenKind[] k)
            {
                super();
                this.kinds = k;
            }
            protected boolean accept()
            {
                for (int j = kinds.length-1;j>=0;j--){
                    if (SPRuleEngine.this.token.kind == kinds[j].kind) { return true; }
                }
                return false;
            }
            protected TokenSetBase doAcceptedSet()
            {
                return new AnyKindSet(kinds);
            }
        }
        /**
         * Complement of csAnyKind: it rejects the listed kinds, and an empty array accepts every
         * token.
         */
        final class csAnyKindExcept extends Consumer
        {
            final TokenKind[] kinds;
            csAnyKindExcept(String nm,TokenKind[] k)
            {
                super(nm+'('+Arrays.asList(k)+')');
                this.kinds = k;
            }
            csAnyKindExcept(TokenKind[] k)
            {
                super();
                this.kinds = k;
            }
            protected boolean accept()
            {
                for (int j = kinds.length-1; j>=0; j--){
                    if (SPRuleEngine.this.token.kind == kinds[j].kind) { return false; }
                }
                return true;
            }
            protected TokenSetBase doAcceptedSet()
            {
                return new AnyKindExceptSet(kinds);
            }
        }
        final class cHtmlOnly extends Conditional
        {
            cHtmlOnly(String nm) { super(nm); }
            cHtmlOnly() { super(); }
            /**
             * Layers are compared by identity with the L constants, here and in the other layer
             * conditionals.
             */
            public boolean accept() { return drivingLayer == L.HTML; }
            protected TokenSetBase doAcceptedSet() {
                return new OpaqueTokenSet("code",Collections.singleton("html"));
            }
        }
        final class cCodeOnly extends Conditional
        {
            cCodeOnly(String nm) { super(nm); }
            cCodeOnly() { super(); }
            public boolean accept() { return drivingLayer == L.CODE; }
            protected TokenSetBase doAcceptedSet() {
                return new OpaqueTokenSet("code",Collections.singleton("code"));
            }
        }
        final class cScriptOnly extends Conditional
        {
            cScriptOnly(String nm) { super(nm); }
            cScriptOnly() { super(); }
            public boolean accept() { return drivingLayer == L.SCRIPT; }
            protected TokenSetBase doAcceptedSet() {
                return new OpaqueTokenSet("code",Collections.singleton("script"));
            }
        }
        final class cJSPonly extends Conditional
        {
            cJSPonly(String nm) { super(nm); }
            cJSPonly() { super(); }
            public boolean accept() { return SPRuleEngine.this.lang==Lang.JSP; }
            protected TokenSetBase doAcceptedSet() {
                return new OpaqueTokenSet("lang",Collections.singleton("jsp"));
            }
        }
        final class cASPonly extends Conditional
        {
            cASPonly(String nm) { super(nm); }
            cASPonly() { super(); }
            public boolean accept() { return SPRuleEngine.this.lang==Lang.ASP; }
            protected TokenSetBase doAcceptedSet() {
                return new OpaqueTokenSet("lang",Collections.singleton("asp"));
            }
        }
        final class cCodeJSPonly extends Conditional
        {
            cCodeJSPonly(String nm) { super(nm); }
            cCodeJSPonly() { super(); }
            public boolean accept() {
                return
                (drivingLayer == L.CODE)
                &&
                (SPRuleEngine.this.lang==Lang.JSP);
            }
            protected TokenSetBase doAcceptedSet() {
                // The accepted set is the intersection of the code-layer and JSP sets, matching
                // the conjunction in accept.
                return new OpaqueTokenSet("code",Collections.singleton("code")).intersect
                      (new OpaqueTokenSet("lang",Collections.singleton("jsp")));
            }
        }
        final class cAlphaUndersChar extends Conditional
        {
            cAlphaUndersChar(String nm) { super(nm); }
            cAlphaUndersChar() { super(); }
            public boolean accept()
            {
                // Only ASCII letters and underscore pass, so other letters fail. An empty image
                // throws StringIndexOutOfBoundsException at charAt(0).
                final char ch = SPRuleEngine.this.token.image.charAt(0);
                return  (('a'<=ch)&&(ch<='z'))
                      ||(('A'<=ch)&&(ch<='Z'))
                      ||(ch=='_')
                      ;
            }
            protected TokenSetBase doAcceptedSet()
            {
                return new OpaqueTokenSet("first_char",Collections.singleton("alpha_unders"));
            }
        }
        final class cAlphaNumUndersChar extends Conditional
        {
            cAlphaNumUndersChar(String nm) { super(nm); }
            cAlphaNumUndersChar() { super(); }
            public boolean accept()
            {
                final char ch = SPRuleEngine.this.token.image.charAt(0);
                // ASCII digits also pass, so the accepted set lists both categories.
                return  (('a'<=ch)&&(ch<='z'))
                      ||(('A'<=ch)&&(ch<='Z'))
                      ||(('0'<=ch)&&(ch<='9'))
                      ||(ch=='_')
                      ;
            }
            protected TokenSetBase doAcceptedSet()
            {
                return new OpaqueTokenSet("first_char",new String[]{"alpha_unders","numeric"});
            }
        }
        /** This action saves the levels driven by targetLayer into the stored levels.
         */
        final class eSaveLevels extends Executive
        {
            final PointIndex to;
            final LevelIndex targetLayer ;
            eSaveLevels(PointIndex to,LevelIndex targetLayer)
            {
                super();
                assert to != null && targetLayer != null ;
                this.to = to;
                this.targetLayer = targetLayer;
            }
            public void process(RuleEngine engine)
            {
                // Acts only when the token's layer is targetLayer, so an action built for CODE
                // does nothing while an HTML token drives.
                if (drivingLayer != targetLayer) { return ; }
                // iterate over _all_ levels driven by targetLayer.
                List layers = (List)drivenLayers.get(targetLayer);
                for (int j = layers.size()-1;j>=0;j--){
                    LevelIndex layer = (LevelIndex)layers.get(j);
                    // Puts the current level object of each driven layer, unchanged, under index
                    // to in the driving level's top stored levels.
                    drivingLevel().topStoredLevels(to).setLevel(layer,currentLevels.level(layer));
                }
            }
        }
        /** Action restores levels from the stored levels to currentLevels.
         */
        final class eRestoreLevels extends Executive
        {
            final PointIndex from;
            final LevelIndex targetLayer ;
            eRestoreLevels(PointIndex from,LevelIndex targetLayer)
            {
                super();
                assert from != null && targetLayer != null ;
                this.from = from;
                this.targetLayer = targetLayer;
            }
            public void process(RuleEngine engine)
            {
                if (drivingLayer != targetLayer) { return ; }
                // iterate over _all_ levels driven by targetLayer.
                List layers = (List)drivenLayers.get(targetLayer);
                for (int j = layers.size()-1;j>=0;j--){
                    LevelIndex layer = (LevelIndex)layers.get(j);
                     // The current level becomes what levelFactory.newLevel returns for the stored
                     // one, not the stored object itself.
                     currentLevels.setLevel(layer,
                                              levelFactory.newLevel(
                                                  drivingLevel().topStoredLevels(from).level(layer)
                                            ));
                }
            }
        }
        /** Action to free the stored levels.
         */
        final class eFreeLevels extends Executive
        {
            final PointIndex lev;
            final LevelIndex targetLayer ;
            eFreeLevels(PointIndex lev,LevelIndex targetLayer)
            {
                super();
                assert lev != null && targetLayer != null ;
                this.lev = lev;
                this.targetLayer = targetLayer;
            }
            public void process(RuleEngine engine)
            {
                if (drivingLayer != targetLayer) { return ; }
                // iterate over _all_ levels driven by targetLayer.
                List layers = (List)drivenLayers.get(targetLayer);
                for (int j = layers.size()-1;j>=0;j--){
                    LevelIndex layer = (LevelIndex)layers.get(j);
                    // Hands each stored driven level to levelFactory.free;
                    // eCheckUnchangedFreeLevels runs its check first so those levels are read
                    // before being freed.
                    levelFactory.free(drivingLevel().topStoredLevels(lev).level(layer));
                }
           }
        }
        /** Whether the token behind the point is a tag without close tag.
         */
        protected final boolean singleTokenBehind(Point point)
        {
            // Renders the whichToken entry as text and lowercases it, so BR and br both match. A
            // missing entry becomes the text null, which is not in the list.
            return singleTags.contains((""+point.lookBehind(whichToken)).toLowerCase());
        }
        protected final boolean singleTokenBehind()
        {
            // Tests the top point of the HTML level.
            return singleTokenBehind(currentLevels.level(L.HTML).topPoint());
        }
        /** Class to compare HTML branch.
         */
        protected final class HtmlBranchCompare
        {
            /**
             * One cursor per side, each a slice with an index into its points; a null slice or an
             * index below 0 means that side is used up.
             */
            private LevelSliceBase current,stored;
            private int currentIndex,storedIndex;
            private boolean hasCurrent()
            {
                return current != null && currentIndex >= 0 ;
            }
            private boolean hasStored()
            {
                return stored != null && storedIndex >= 0 ;
            }
            private void popCurrent()
            {
                // Steps down one point, moving to the previous slice at its last index once the
                // index is already 0.
                if (currentIndex>0) {
                    currentIndex-- ;
                }
                else {
                    current = current.previous();
                    currentIndex = current.last();
                }
            }
            private void popStored()
            {
                if (storedIndex>0) {
                    storedIndex-- ;
                }
                else {
                    stored = stored.previous();
                    storedIndex = stored.last();
                }
            }
            private Point currentPoint()
            {
                return current.points()[currentIndex];
            }
            private Point storedPoint()
            {
                return stored.points()[storedIndex];
            }
            /**
             * Walks the HTML levels of currentLevels and topStored from their top points downward
             * in step. Points whose whichToken names a tag without close tag are skipped on each
             * side. The rest are compared pairwise, and a pair is passed over when either entry is
             * null. For current html body br against stored html body, br is skipped and the rest
             * pair up, so the result is true.
             */
            public boolean equal(LevelList topStored)
            {
                // All four cursor fields are reset here, so one instance can be reused for every
                // call.
                current = currentLevels.level(L.HTML).topSlice();
                stored = topStored.level(L.HTML).topSlice();
                currentIndex = current.last();
                storedIndex = stored.last();

                while (hasCurrent() && hasStored()) {
                    while (hasCurrent() && singleTokenBehind(currentPoint())) { popCurrent(); }
                    while (hasStored() && singleTokenBehind(storedPoint())) { popStored(); }

                    // Entries are compared with equals, so case counts here, unlike in
                    // singleTokenBehind and cEqualTokenBehind.
                    if (  hasCurrent()
                       && hasStored()
                       && currentPoint().lookBehind(whichToken) != null
                       && storedPoint().lookBehind(whichToken) != null
                       && !currentPoint().lookBehind(whichToken).equals(storedPoint().lookBehind(whichToken))
                       )
                    {
                        return false;
                    }
                    // Both sides advance together after a pair that did not differ.
                    if (hasCurrent()) { popCurrent(); }
                    if (hasStored()) { popStored(); }
                }
                // Once one side runs out, every remaining point on the other side must be a single
                // tag, or the branches differ.
                while (hasCurrent()) {
                    if (singleTokenBehind(currentPoint())) { popCurrent(); }
                    else { return false; }
                }
                while (hasStored()) {
                    if (singleTokenBehind(storedPoint())) { popStored(); }
                    else { return false; }
                }
                return true;
            }
        }
        final class cNotBehind extends Conditional
        {
            final LevelIndex targetLayer ;
            final LookBehindKey key;
            cNotBehind(LevelIndex targetLayer,LookBehindKey key)
            {
                super();
                assert targetLayer != null && key != null ;
                this.targetLayer = targetLayer;
                this.key = key;
            }
            public boolean accept()
            {
                // Accepts only when the target layer's top point has no entry for key.
                return currentLevels.level(targetLayer).topPoint().lookBehind(key) == null;
            }
            protected TokenSetBase doAcceptedSet()
            {
                return new OpaqueTokenSet("cNotBehind",Collections.singleton(Boolean.TRUE));
            }
        }

        /** Records an error if the top point of targetLayer has a LookBehind for key.
         */
        final class eAssureNotBehind extends Executive
        {
            final LevelIndex targetLayer ;
            final LookBehindKey key;
            eAssureNotBehind(LevelIndex targetLayer,LookBehindKey key)
            {
                super();
                assert targetLayer != null && key != null ;
                this.targetLayer = targetLayer;
                this.key = key;
            }
            public void process(RuleEngine engine)
            {
                // assure gets null when the top point has no entry for key, and otherwise an error
                // text naming the entry found.
                inputErrors.assure(currentLevels.level(targetLayer).topPoint().lookBehind(key) == null ? null
                      : targetLayer+" shouldn't have any "+key+"  LookBehind but has:"+currentLevels.level(targetLayer).topPoint().lookBehind(key)
                      );
            }
        }
        final class eAssureLookBehind extends Executive
        {
            final LevelIndex targetLayer ;
            final LookBehindKey key;
            eAssureLookBehind(LevelIndex targetLayer,LookBehindKey key)
            {
                super();
                assert targetLayer != null && key != null ;
                this.targetLayer = targetLayer;
                this.key = key;
            }
            public void process(RuleEngine engine)
            {
                // The reverse of eAssureNotBehind: null when an entry exists, and an error text
                // when it is missing.
                inputErrors.assure(currentLevels.level(targetLayer).topPoint().lookBehind(key) != null ? null
                      : targetLayer+" should have "+key+"  LookBehind but doesn't have any."
                      );
            }
        }
        final class eSetLookBehind extends Executive
        {
            private final LevelIndex     targetLayer;
            private final LookBehindKey  key;
            private final Object         value;
            private final int            depth;
            eSetLookBehind(LevelIndex targetLayer,int depth,LookBehindKey key,Object value)
            {
                super();
                assert targetLayer != null && key != null && depth >=0 ;
                this.targetLayer = targetLayer;
                this.key         = key;
                this.value       = value;
                this.depth       = depth;
            }
            public void process(RuleEngine engine)
            {
                // depth selects the point through point(depth); value may be null and is stored as
                // given.
                currentLevels.level(targetLayer).point(depth).putLookBehind(key,value);
            }
        }
        /** Action to display value of the switch in the LookBehind,
         *  at the given depth.
         */
        final class eDebugLookBehind extends Executive
        {
            private final LevelIndex targetLayer;
            private final LookBehindKey key;
            private final int depth;
            public eDebugLookBehind(LevelIndex targetLayer,int depth,LookBehindKey key)
            {
                super();
                this.targetLayer = targetLayer;
                this.key = key;
                this.depth = depth;
            }
            public void process(RuleEngine engine)
            {
                System.err.println(""+key+" at depth "+depth+" has value: "+currentLevels.level(targetLayer).point(depth).lookBehind(key));
            }
        }
        /** Action sets the current token as a switch in the LookBehind,
         *  at the current point of the HTML level.
         */
        protected final class eSetBehindToken extends Executive
        {
            private final LookBehindKey key;
            public eSetBehindToken(LookBehindKey key)
            {
                super();
                this.key = key;
            }
            public void process(RuleEngine engine)
            {
                // Stores the current token object itself on the HTML level's top point, whatever
                // the driving layer is.
                currentLevels.level(L.HTML).topPoint().putLookBehind(key,token);
            }
        }
        /** Conditional checks current token against switch in the LookBehind,
         *  at the current point of the target layer.
         */
        protected final class cEqualTokenBehind extends Conditional
        {
            private final LevelIndex targetLayer;
            private final LookBehindKey key;
            public cEqualTokenBehind(LevelIndex targetLayer,LookBehindKey key)
            {
                super();
                this.targetLayer = targetLayer;
                this.key = key;
            }
            public boolean accept()
            {
                // Compares the stored entry with the current token by their toString texts
                // ignoring case, so an entry for TABLE matches table. Without a top point or an
                // entry the result is false.
                boolean ret = false;

                PointBase p;
                if ((p = currentLevels.level(targetLayer).topPoint())!= null){
                    Object switchToken;
                    if ((switchToken = p.lookBehind(key)) != null) {
                        // compared by text, ignoring case
                        ret = switchToken.toString().equalsIgnoreCase(token.toString());
                    }
                }
                return ret;
            }
            protected TokenSetBase doAcceptedSet()
            {
                return new OpaqueTokenSet("cEqualTokenBehind",Collections.singleton(Boolean.TRUE));
            }
        }
        protected final class eAssureSingleTokenBehind extends Executive
        {
            protected eAssureSingleTokenBehind()
            {
                super();
            }
            public void process(RuleEngine engine)
            {
                // The error text pairs the HTML top point's whichToken entry with the current
                // token.
                inputErrors.assure(singleTokenBehind() ? null :
                    "Not paired "
                    +currentLevels.level(L.HTML).topPoint().lookBehind(whichToken)
                    +" and "
                    +token
                    );
            }
        }
        protected final class eSaveLookBehind extends Executive
        {
            private final LevelIndex  targetLayer;
            private final LookBehindKey fromKey;
            private final LookBehindKey toKey;
            private final int depth;
            eSaveLookBehind(LevelIndex targetLayer,int depth,LookBehindKey toKey,LookBehindKey fromKey)
            {
                super();
                assert targetLayer != null && fromKey != null && toKey != null && depth >=0 ;
                this.targetLayer = targetLayer;
                this.fromKey     = fromKey;
                this.toKey       = toKey;
                this.depth       = depth;
            }
            public void process(RuleEngine engine)
            {
                // Copies the top point's fromKey entry, null included, into the toKey entry of the
                // point at depth. The constructor takes toKey before fromKey.
                currentLevels.level(targetLayer).point(depth).putLookBehind(toKey,currentLevels.level(targetLayer).topPoint().lookBehind(fromKey));
            }
        }
        protected final class cInsertedHtmlOpener extends Conditional
        {
            protected cInsertedHtmlOpener()
            {
                super();
            }
            public boolean accept()
            {
                // Looks at the HTML level's point at depth 2, not the top one, and matches its
                // whichToken entry against the current token's text ignoring case; a missing point
                // or entry gives false.
                PointBase p = currentLevels.level(L.HTML).point(2);
                Object switchToken;
                if (p != null && (switchToken = p.lookBehind(whichToken)) != null){
                    return switchToken.toString().equalsIgnoreCase(token.toString());
                }
                return false ;
            }
            protected TokenSetBase doAcceptedSet()
            {
                return new OpaqueTokenSet("cInsertedHtmlOpener",Collections.singleton(Boolean.TRUE));
            }
        }
        final class cOption extends Conditional
        {
            private final String option;
            private final Boolean value;
            cOption(String option,Boolean value)
            {
                super();
                assert option != null && value != null && accessibleFields.keySet().contains(option) ;
                this.option = option;
                this.value = value;
            }
            public boolean accept()
            {
                // Reads the option through get each time the rule runs, so a change made with set
                // takes effect at once.
                return SPRuleEngine.this.get(option).equals(value);
            }
            protected TokenSetBase doAcceptedSet()
            {
                return new OpaqueTokenSet("cOption:"+option,Collections.singleton(value));
            }
        }
        /** Records an error for each driven level that differs from the stored one.
         */
        final class eCheckUnchangedLevels extends Executive
        {
            final PointIndex  lev;
            final LevelIndex targetLayer ;
            /**
             * One compare helper per action; its cursors are reset on each equal call.
             */
            final HtmlBranchCompare htmlCompare = new HtmlBranchCompare();
            eCheckUnchangedLevels(PointIndex lev,LevelIndex targetLayer)
            {
                super();
                assert lev != null && targetLayer != null ;
                this.lev = lev;
                this.targetLayer = targetLayer;
            }
            public void process(RuleEngine engine)
            {
                // Acts only when the driving layer is targetLayer. Non-HTML driven levels are
                // compared with equals, while the HTML level uses HtmlBranchCompare, which ignores
                // tags without close tags. Each difference adds an error naming the layer and the
                // stored index.
                if (drivingLayer != targetLayer) { return ; }
                List layers = (List)drivenLayers.get(targetLayer);
                for (int j = layers.size()-1;j>=0;j--) {
                    LevelIndex layer = (LevelIndex)layers.get(j);
                    if (  layer != L.HTML
                        &&!currentLevels.level(layer).equals(drivingLevel().topStoredLevels(lev).level(layer)))
                    {
                        inputErrors.add("currentLevels[" + layer + "] not equal to levelList["
                            + lev
                            + "].");
                    }
                    else if (layer == L.HTML
                             && !htmlCompare.equal(drivingLevel().topStoredLevels(lev))
                             )
                    {
                        inputErrors.add("currentLevels[" + layer + "] not equal to levelList["
                            + lev
                            + "].");
                    }
                }
            }
        }
        final class eCheckUnchangedFreeLevels extends Executive
        {
            final Executive checkLevels, freeLevels;

            eCheckUnchangedFreeLevels(PointIndex lev,LevelIndex targetLayer)
            {
                super();
                assert lev != null && targetLayer != null ;
                checkLevels = new eCheckUnchangedLevels(lev,targetLayer);
                freeLevels  = new eFreeLevels(lev,targetLayer);
            }
            public void process(RuleEngine engine)
            {
                // Checks before freeing, because the check reads the same stored levels that the
                // free step hands back to levelFactory.
                checkLevels.process(engine);
                freeLevels.process(engine);
            }
        }

        /** Action to transfer the slices of the current levels
         *  into the stored levels.
         */
        final class eTransferLevels extends Executive
        {
            final PointIndex  from;
            final LevelIndex targetLayer ;
            eTransferLevels(PointIndex from,LevelIndex targetLayer)
            {
                super();
                assert from != null && targetLayer != null ;
                this.from = from;
                this.targetLayer = targetLayer;
            }
            public void process(RuleEngine engine)
            {
                if (drivingLayer != targetLayer) { return ; }
                // iterate over _all_ levels driven by targetLayer.
                List layers = (List)drivenLayers.get(targetLayer);
                for (int j = layers.size()-1;j>=0;j--){
                    LevelIndex layer = (LevelIndex)layers.get(j);

                     // Moves the current level's slices into the stored level under from through
                     // transferSlices on the stored level.
                     drivingLevel().topStoredLevels(from).level(layer).transferSlices(currentLevels.level(layer));
                }
            }
        }

    }

    /**
     * Look-behind key under which the current token is recorded; singleTokenBehind,
     * HtmlBranchCompare, cInsertedHtmlOpener and eAssureSingleTokenBehind read it.
     */
    protected static final LookBehindKey whichToken =
              new LookBehindKey("org.renrano.spindent:whichToken");
    protected static final LookBehindKey insertedHtmlOpener =
              new LookBehindKey("org.renrano.spindent:insertedHtmlOpener");
    protected static final LookBehindKey insertedHtmlCloser =
              new LookBehindKey("org.renrano.spindent:insertedHtmlCloser");
}
