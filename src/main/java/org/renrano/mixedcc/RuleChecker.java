package org.renrano.mixedcc;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks levels and grammars without taking a token.
 */
public final class RuleChecker {
    private RuleChecker() {
    }

    /**
     * Whether every point of the level can end its rule and the bottom point can reach its root
     * rule's parsed state, without taking a token; conditionals count as passable. A bottom point
     * that was freed, and so holds no state, counts as at its root.
     */
    public static boolean returnsToRoot(LevelBase level) {
        final int size = level.size();
        for (int depth = 0; depth < size; depth++) {
            final Rule.Proxy state = ((Point) level.point(depth)).state();
            if (depth == size - 1) {
                if (state == null) return true;
                final Rule rule = state.state.rule();
                return rule instanceof RootRule
                        && reaches(state.state, ((RootRule) rule).parsedState().state, new HashSet());
            }
            if (state == null || !reaches(state.state, null, new HashSet())) return false;
        }
        return false;
    }

    /** Whether the target (the rule's end where it is null) is reached without taking a token. */
    private static boolean reaches(Rule.State s, Rule.State target, Set seen) {
        if (s == null) return false;
        if (s == target) return true;
        if (!seen.add(s) || s instanceof Rule.Consumer) return false;
        if (s instanceof Rule.End) return target == null;
        if (s instanceof Rule.Call)
            return reaches(((Rule.Call) s).callee.entry, null, new HashSet()) && reaches(s.next, target, seen);
        if (s instanceof Rule.Choice) {
            final Rule.Choice choice = (Rule.Choice) s;
            for (int i = 0; i < choice.entries.length; i++)
                if (reaches(choice.entries[i], target, seen)) return true;
        }
        return reaches(s.next, target, seen);
    }

    /**
     * Checks the rules once they are built: two branches of one choice that both begin by
     * consuming must have disjoint accepted sets.
     * @throws InternalFault naming the rule where they overlap
     */
    public static void check(Rule[] rules) {
        for (int i = 0; i < rules.length; i++) check(rules[i], rules[i].entry, new HashSet());
    }

    private static void check(Rule rule, Rule.State s, Set seen) {
        if (s == null || !seen.add(s)) return;
        if (s instanceof Rule.Choice) {
            final Rule.Choice choice = (Rule.Choice) s;
            final TokenSetBase[] sets = new TokenSetBase[choice.entries.length];
            for (int i = 0; i < sets.length; i++) {
                sets[i] = firstSet(choice.entries[i], choice.join, new HashSet());
                for (int j = 0; j < i; j++)
                    if (sets[i] != null && sets[j] != null && sets[i].intersect(sets[j]).nonEmpty())
                        throw new InternalFault("Rule " + rule + ": branches " + j + " and " + i
                                + " of a choice both begin by taking the same tokens.");
                check(rule, choice.entries[i], seen);
            }
        }
        check(rule, s.next, seen);
    }

    /**
     * What the way from the state takes first where it begins by consuming: conditionals and
     * actions, then a consumer. A choice of actions alone stands aside; null where the way
     * calls, chooses between consumers, ends or reaches the join first.
     */
    private static TokenSetBase firstSet(Rule.State s, Rule.State join, Set seen) {
        if (s == null || s == join || !seen.add(s)) return null;
        if (s instanceof Rule.Consumer) return ((Rule.Consumer) s).acceptedSet();
        if (s instanceof Rule.Conditional) {
            final TokenSetBase rest = firstSet(s.next, join, seen);
            return rest == null ? null : ((Rule.Conditional) s).acceptedSet().intersect(rest);
        }
        if (s instanceof Rule.Executive) return firstSet(s.next, join, seen);
        if (!(s instanceof Rule.Choice) || ((Rule.Choice) s).loops) return null;
        final Rule.Choice choice = (Rule.Choice) s;
        for (int i = 0; i < choice.entries.length; i++)
            if (consumes(choice.entries[i], choice.join, new HashSet())) return null;
        return firstSet(choice.join, join, seen);
    }

    /** Whether a way from the state takes a token or ends before the join. */
    private static boolean consumes(Rule.State s, Rule.State join, Set seen) {
        if (s == null || s == join || !seen.add(s)) return false;
        if (s instanceof Rule.Consumer || s instanceof Rule.Call || s instanceof Rule.End) return true;
        if (s instanceof Rule.Choice)
            for (int i = 0; i < ((Rule.Choice) s).entries.length; i++)
                if (consumes(((Rule.Choice) s).entries[i], join, seen)) return true;
        return consumes(s.next, join, seen);
    }
}
