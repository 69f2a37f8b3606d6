/*
 * Parses leading options into a map of Booleans, then indents each named file, or standard input
 * when no file is named, and prints the result. For each page, indent reads the whole text, wires
 * an Engine to its token, state, point, level and rule-state-chain factories, and copies the
 * options onto its rules. It then drives the token manager to EOF, linking the tokens, and hands
 * the last token to the engine for the output text. The servlet and VBScript options choose the
 * token manager's start state and code language.
 */
package org.renrano.spindent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.renrano.mixedcc.CollectedFault;
import org.renrano.mixedcc.reusable.RuleStateChainFactory;
import org.renrano.spindent.parser.Lang;
import org.renrano.spindent.parser.ParserConstants;
import org.renrano.spindent.parser.ParserTokenManager;
import org.renrano.spindent.parser.StateFactory;
import org.renrano.spindent.parser.StateFactoryLinked;
import org.renrano.spindent.parser.Token;
import org.renrano.spindent.parser.TokenFactory;
import org.renrano.spindent.parser.TokenFactoryLinked;
import org.renrano.spindent.reusable.SPLevelFactoryStd;
import org.renrano.spindent.reusable.SPPointFactoryLinked;

/**
 * The command line: {@code java -jar spindent.jar [-option[=true|false]]... [file...]}. Each page,
 * or standard input when no file is named, is indented onto standard output; source errors go to
 * standard error.
 */
public final class SPindent {

    /** Bytes pass through unchanged; the page's markup is ASCII. */
    static final String ENCODING = "ISO-8859-1";

    /**
     * Only static members are used; no instance is made.
     */
    private SPindent() {
    }

    /**
     * Indents one page.
     * @param options option names of {@link SPRuleEngine#accessibleFields} mapped to Booleans
     * @throws CollectedFault where a code or script structure is left unclosed
     */
    public static String indent(Reader page, Map options) throws IOException {
        // Each call gets fresh linked factories with reuse off, so nothing from one page is
        // carried into the next.
        return indent(page, options, new TokenFactoryLinked(), new StateFactoryLinked(), false);
    }

    /** Indents one page with the given factories, reusing tokens or releasing them. */
    static String indent(Reader page, Map options, TokenFactory tokenFactory, StateFactory stateFactory,
            boolean reuse) throws IOException {
        final StringBuffer text = new StringBuffer();
        final char[] buf = new char[8192];
        // The whole page is buffered first, because the token manager reads from a StringReader
        // over it.
        for (int n; (n = page.read(buf)) > 0;) text.append(buf, 0, n);
        final Engine engine = new Engine();
        engine.setTokenFactory(tokenFactory);
        engine.setStateFactory(stateFactory);
        engine.setPointFactory(new SPPointFactoryLinked());
        engine.setLevelFactory(new SPLevelFactoryStd());
        engine.setRuleStateChainFactory(new RuleStateChainFactory());
        // Runs only once all five factories are set.
        engine.setFactoriesForRuleEngine();
        engine.reuseElements(reuse);
        // The token and state factories get the engine back, so the engine and factories refer to
        // each other.
        tokenFactory.setEngine(engine);
        stateFactory.setEngine(engine);
        // Options go onto the rules before the token manager is made, because servlet and VBScript
        // are read while making it.
        for (Iterator it = options.entrySet().iterator(); it.hasNext();) {
            final Map.Entry option = (Map.Entry) it.next();
            engine.rules().set((String) option.getKey(), option.getValue());
        }
        final ParserTokenManager manager = new ParserTokenManager(new StringReader(text.toString()), tokenFactory,
                stateFactory,
                Boolean.TRUE.equals(engine.rules().get("servlet")) ? ParserConstants.CODE : ParserConstants.DEFAULT);
        manager.setCodeLang(Boolean.TRUE.equals(engine.rules().get("VBScript")) ? Lang.ASP : null);
        tokenFactory.setTokenManager(manager);
        // Links each token to the one before it both ways, through prev.next and t.specialToken;
        // for "a", "b", EOF this sets a.next=b, b.specialToken=a, b.next=EOF. The loop ends after
        // EOF, which is passed on.
        Token prev = null, t;
        do {
            t = manager.getNextToken();
            if (prev != null) {
                prev.next = t;
                t.specialToken = prev;
            }
            prev = t;
        } while (t.kind != ParserConstants.EOF);
        return engine.toStringAll(t);
    }

    public static void main(String[] args) throws IOException {
        final Map options = new HashMap();
        int i = 0;
        // Options end at the first argument that doesn't start with "-" or is "-" alone;
        // "-parenthIndent" maps to true and "-XMLindent=false" to false.
        for (; i < args.length && args[i].startsWith("-") && args[i].length() > 1; i++) {
            final String arg = args[i].substring(1);
            final int eq = arg.indexOf('=');
            final String name = eq < 0 ? arg : arg.substring(0, eq), value = eq < 0 ? "true" : arg.substring(eq + 1);
            // An unknown name, newLineStarted, or a value other than true or false prints the
            // sorted option names and exits with 2.
            if (!SPRuleEngine.accessibleFields.containsKey(name) || name.equals("newLineStarted")
                    || !(value.equals("true") || value.equals("false"))) {
                final TreeSet names = new TreeSet(SPRuleEngine.accessibleFields.keySet());
                names.remove("newLineStarted");
                System.err.println("Usage: java -jar spindent.jar [-option[=true|false]]... [file...]; options: " + names);
                System.exit(2);
            }
            options.put(name, Boolean.valueOf(value));
        }
        // Output uses the same encoding as input, so bytes come out as they came in.
        final PrintStream out = new PrintStream(System.out, false, ENCODING);
        // do-while runs at least once, so with no file arguments standard input is read; i starts
        // at the first file argument.
        do {
            final InputStream in;
            try {
                in = i < args.length ? new FileInputStream(args[i]) : System.in;
            } catch (IOException e) {
                System.err.println(e.getMessage());
                System.exit(1);
                // Unreached after exit, but it lets the compiler see that in is always assigned
                // below.
                return;
            }
            try {
                out.print(indent(new InputStreamReader(in, ENCODING), options));
                out.flush();
            } catch (CollectedFault fault) {
                System.err.println(fault.getMessage());
                System.exit(1);
            } finally {
                in.close();
            }
        } while (++i < args.length);
    }
}
