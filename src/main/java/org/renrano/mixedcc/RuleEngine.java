package org.renrano.mixedcc;

import org.renrano.mixedcc.reusable.LevelFactory;
import org.renrano.mixedcc.reusable.PointFactory;
import org.renrano.mixedcc.reusable.RuleStateChain;
import org.renrano.mixedcc.reusable.RuleStateChainFactory;

/**
 * Drives tokens through the rules. Each token goes through the top point of the driving level:
 * executives run, conditionals test, an ordered choice takes its first branch that can take the
 * token, a call pushes a point for the called rule, the end of a rule pops its point and the
 * caller goes on with the same token, and a consumer that accepts ends the step; a point whose
 * rule ends right after that consumer is popped then.
 */
public abstract class RuleEngine {
    protected LevelBase drivingLevel;
    protected LevelFactory levelFactory;
    protected PointFactory pointFactory;
    protected RuleStateChainFactory chainFactory;

    public void setChainFactory(RuleStateChainFactory factory) {
        chainFactory = factory;
    }

    public void setPointFactory(PointFactory factory) {
        pointFactory = factory;
    }

    public void setLevelFactory(LevelFactory factory) {
        levelFactory = factory;
    }

    protected abstract TokenBase tokenBase();

    protected abstract CollectedFault inputErrors();

    /** The calls entered while looking ahead, innermost first. */
    private static final class Frame {
        final Rule.Call call;
        final Frame outer;

        Frame(Rule.Call call, Frame outer) {
            this.call = call;
            this.outer = outer;
        }
    }

    /**
     * Drives the current token through the top point of the driving level. A token that nothing
     * can take is reported in the input errors and skipped.
     */
    protected void process() {
        Rule.State s = drivingLevel.topPoint().state().state;
        if (canTake(s)) {
            for (;;) {
                if (s instanceof Rule.Consumer) {
                    if (!((Rule.Consumer) s).accept()) break;
                    drivingLevel.topPoint().setState(s.next.proxy());
                    // a point whose rule has come to its end goes at once
                    for (s = s.next; s instanceof Rule.End && drivingLevel.size() > 1; s = drivingLevel.topPoint().state().state)
                        pointFactory.free(drivingLevel.pop());
                    return;
                } else if (s instanceof Rule.Conditional) {
                    if (!((Rule.Conditional) s).accept()) break;
                    s = s.next;
                } else if (s instanceof Rule.Executive) {
                    ((Rule.Executive) s).process(this);
                    s = s.next;
                } else if (s instanceof Rule.Choice) {
                    s = branch((Rule.Choice) s);
                    if (s == null) break;
                } else if (s instanceof Rule.Call) {
                    final Rule callee = ((Rule.Call) s).callee;
                    drivingLevel.topPoint().setState(s.next.proxy());
                    final Point point = pointFactory.newPoint();
                    point.setToken(tokenBase());
                    point.setState(callee.start());
                    drivingLevel.push(point);
                    s = callee.entry;
                } else {
                    if (drivingLevel.size() < 2) break;
                    pointFactory.free(drivingLevel.pop());
                    s = drivingLevel.topPoint().state().state;
                }
            }
        }
        inputErrors().add("Unexpected " + tokenBase().details());
    }

    /** The first branch of the choice that can take the token, else its way out, else null. */
    private Rule.State branch(Rule.Choice choice) {
        for (int i = 0; i < choice.entries.length; i++)
            if (canTake(choice.entries[i])) return choice.entries[i];
        return choice.next;
    }

    /**
     * Whether a path from the state takes the token; it runs nothing, so past an action, whose
     * effect it can't see, a conditional counts as passed.
     */
    private boolean canTake(Rule.State s) {
        final RuleStateChain chain = chainFactory.newChain();
        try {
            return canTake(s, 0, null, false, chain);
        } finally {
            chainFactory.free(chain);
        }
    }

    private boolean canTake(Rule.State s, int popped, Frame calls, boolean acted, RuleStateChain chain) {
        if (s == null || !chain.push(s, popped, calls)) return false;
        try {
            if (s instanceof Rule.Consumer) return ((Rule.Consumer) s).accept();
            if (s instanceof Rule.Conditional)
                return (acted || ((Rule.Conditional) s).accept()) && canTake(s.next, popped, calls, acted, chain);
            if (s instanceof Rule.Executive) return canTake(s.next, popped, calls, true, chain);
            if (s instanceof Rule.Choice) {
                final Rule.Choice choice = (Rule.Choice) s;
                for (int i = 0; i < choice.entries.length; i++)
                    if (canTake(choice.entries[i], popped, calls, acted, chain)) return true;
                return canTake(choice.next, popped, calls, acted, chain);
            }
            if (s instanceof Rule.Call)
                return canTake(((Rule.Call) s).callee.entry, popped, new Frame((Rule.Call) s, calls), acted, chain);
            if (calls != null) return canTake(calls.call.next, popped, calls.outer, acted, chain);
            final Point below = (Point) drivingLevel.point(popped + 1);
            return below != null && canTake(below.state().state, popped + 1, null, acted, chain);
        } finally {
            chain.pop();
        }
    }
}
