/*
 * Tests the rule engine on a grammar whose tokens are single letters, so each step can be followed
 * by hand. The inner Engine feeds a string one character at a time, making each a Letter and
 * calling process() once per character. G builds two kinds of state: consumers that accept a
 * listed set of letters, and executives that append text to the engine's log, so the log records
 * which branches ran. setUp builds the root and inner rules, installs the point and chain
 * factories, and pushes a bottom point holding root's start state. The tests then read the log,
 * the collected errors, the level's size and RuleChecker's verdicts.
 */
package org.renrano.mixedcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.renrano.mixedcc.reusable.LevelFactoryStd;
import org.renrano.mixedcc.reusable.PointFactoryLinked;
import org.renrano.mixedcc.reusable.RuleStateChainFactory;

/** The rule engine on a grammar of letters, one token a letter. */
public class RuleEngineTest {

    /**
     * details() gives the letter in quotes, which is the form the error text takes, for example
     * "Unexpected '?'" when a question mark is skipped.
     */
    static final class Letter implements TokenBase {
        final String text;
        Letter(String text) { this.text = text; }
        public String details() { return "'" + text + "'"; }
    }

    /** The letters a state takes. */
    static final class Letters implements TokenSetBase {
        final Set letters = new HashSet();
        Letters(String text) { for (int i = 0; i < text.length(); i++) letters.add(text.substring(i, i + 1)); }
        public TokenSetBase union(TokenSetBase other) { Letters r = new Letters(""); r.letters.addAll(letters); r.letters.addAll(((Letters) other).letters); return r; }
        public TokenSetBase intersect(TokenSetBase other) { Letters r = new Letters(""); r.letters.addAll(letters); r.letters.retainAll(((Letters) other).letters); return r; }
        public TokenSetBase complement() { throw new UnsupportedOperationException(); }
        public boolean nonEmpty() { return !letters.isEmpty(); }
    }

    /**
     * tokenBase() returns whatever feed() stored last, so process() always sees the letter it was
     * called for.
     */
    final class Engine extends RuleEngine {
        Letter token;
        /**
         * Input faults are collected here instead of thrown; the tests read them through
         * numDetails() and getDetails().
         */
        final CollectedFault errors = new CollectedFault("input");
        final StringBuffer log = new StringBuffer();
        protected TokenBase tokenBase() { return token; }
        protected CollectedFault inputErrors() { return errors; }
        void feed(String text) {
            for (int i = 0; i < text.length(); i++) {
                token = new Letter(text.substring(i, i + 1));
                process();
            }
        }
    }

    final Engine engine = new Engine();

    class G extends Rule {
        G(String name) { super(name); }
        /**
         * The consumer accepts when the current letter occurs in letters; doAcceptedSet() reports
         * the same letters, which RuleChecker compares when it checks choices for overlap.
         */
        State is(final String letters) {
            return new Consumer(letters) {
                protected boolean accept() { return letters.indexOf(engine.token.text) >= 0; }
                protected TokenSetBase doAcceptedSet() { return new Letters(letters); }
            };
        }
        /**
         * An executive takes no token and only logs, so a branch's log entry shows that the branch
         * was chosen.
         */
        State log(final String text) {
            return new Executive() {
                public void process(RuleEngine e) { engine.log.append(text); }
            };
        }
    }

    final class Root extends G implements RootRule {
        Root() { super("root"); }
        /**
         * The tests compare the top point's state against this after complete input, to see that
         * the root has been reached.
         */
        public Proxy parsedState() { return start(); }
    }

    final Root root = new Root();
    final G inner = new G("inner");
    LevelBase level;

    @Before
    public void setUp() {
        // root: ( "(" inner ")" | "b" )*    inner: "a"*
        inner.body(inner.loop(inner.seq(inner.is("a"), inner.log("a"))));
        root.body(root.repeat(root.choice(
                root.seq(root.log("1"), root.is("ab")),
                root.seq(root.log("2"), root.is("bc")),
                root.seq(root.is("("), root.call(inner), root.is(")")))));
        // The factories are set before the level is built; the bottom point starts at root's start
        // state and becomes the driving level.
        engine.setPointFactory(new PointFactoryLinked());
        engine.setChainFactory(new RuleStateChainFactory());
        level = new LevelFactoryStd().newRootLevelBase();
        final Point bottom = new Point();
        bottom.setState(root.start());
        level.push(bottom);
        engine.drivingLevel = level;
    }

    @Test
    public void anOrderedChoiceTakesItsFirstBranchThatAccepts() {
        // "b" is in the first branch's "ab", which logs "1"; "c" is only in the second branch's
        // "bc", which logs "2"; so the log is "12" and there are no errors.
        engine.feed("bc");
        assertEquals("12", engine.log.toString());
        assertEquals(0, engine.errors.numDetails());
        assertTrue(level.topPoint().state() == root.parsedState());
    }

    @Test
    public void aCallPushesAndTheEndPopsAndHandsTheTokenOn() {
        // The call into inner adds a second point; ")" ends inner's loop, drops back to one point,
        // and the same token is taken by root's ")".
        engine.feed("(aa");
        assertEquals(2, level.size());
        assertFalse(RuleChecker.returnsToRoot(level));
        engine.feed(")");
        assertEquals(1, level.size());
        assertEquals("aa", engine.log.toString());
        assertTrue(RuleChecker.returnsToRoot(level));
        assertEquals(0, engine.errors.numDetails());
    }

    @Test
    public void aTokenNothingTakesIsReportedAndSkipped() {
        // "?" fits no branch, so one error is recorded and the letter is skipped; "a" and ")" then
        // parse as usual.
        engine.feed("(?a)");
        assertEquals("Unexpected '?'", engine.errors.getDetails());
        assertEquals("a", engine.log.toString());
        assertEquals(1, level.size());
    }

    @Test
    public void returnsToRootWithAFreedBottomAndAPointThatCanEnd() {
        engine.feed("(a");
        level.point(1).putLookBehind(new LookBehindKey("k"), "v");
        ((Point) level.point(1)).clearRefs();
        assertTrue("a freed bottom counts as at its root, the inner loop can end", RuleChecker.returnsToRoot(level));
    }

    @Test
    public void theCheckRefusesChoicesWhoseBranchesOverlap() {
        // Both branches accept "b" ("ab" and "bc"), so the check throws an InternalFault whose
        // message starts with "Rule overlap".
        final G g = new G("overlap");
        g.body(g.choice(g.seq(g.log("x"), g.is("ab")), g.is("bc")));
        try {
            RuleChecker.check(new Rule[] { g });
            fail();
        } catch (InternalFault expected) {
            assertTrue(expected.getMessage().startsWith("Rule overlap"));
        }
        final G disjoint = new G("disjoint");
        disjoint.body(disjoint.choice(disjoint.seq(disjoint.log("x"), disjoint.is("a")), disjoint.call(inner), disjoint.is("b")));
        RuleChecker.check(new Rule[] { disjoint, inner });
    }
}
