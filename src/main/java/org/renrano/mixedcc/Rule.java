package org.renrano.mixedcc;

/**
 * A rule of a grammar: a graph of states from its start to its end. A subclass builds bodies from
 * the leaf states (consumers, conditionals and executives) with {@link #seq}, {@link #choice},
 * {@link #option}, {@link #loop}, {@link #repeat}, {@link #call} and {@link #end}, and a rule
 * takes one as its own with {@link #body}. Each state stands in one place of one body.
 */
public class Rule {
    private final String name;
    private final Proxy start = new Proxy();
    private final End end = new End();
    /** The first state of the body; null until the body is set. */
    State entry;

    public Rule(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    /** The handle of the rule's first state, the same object on every call. */
    public final Proxy start() {
        return start;
    }

    /** Sets the body; after its last state the rule ends. */
    public final void body(State body) {
        entry = body.link(end);
        entry.proxy = start;
        start.state = entry;
        own(entry);
    }

    private void own(State s) {
        if (s == null || s.owner != null) return;
        s.owner = this;
        own(s.next);
        if (s instanceof Choice)
            for (int i = 0; i < ((Choice) s).entries.length; i++) own(((Choice) s).entries[i]);
    }

    /** The states one after the other. */
    protected final State seq(State... states) {
        return new Seq(states);
    }

    /** The first branch that can take the token. */
    protected final State choice(State... branches) {
        return new Choice(branches, false, false);
    }

    /** The first branch that can take the token, or none. */
    protected final State option(State... branches) {
        return new Choice(branches, true, false);
    }

    /** The body as often as it takes the token, then what follows. */
    protected final State loop(State body) {
        return new Choice(new State[] { body }, true, true);
    }

    /** The body again and again; nothing follows. */
    protected final State repeat(State body) {
        return new Choice(new State[] { body }, false, true);
    }

    /** The other rule, from its start to its end, then what follows. */
    protected final State call(Rule rule) {
        return new Call(rule);
    }

    /** An end, where a branch may end the rule it stands in early. */
    protected final State end() {
        return end;
    }

    /** A stable handle for a state; points hold proxies. */
    public static final class Proxy {
        State state;

        public State state() {
            return state;
        }

        public String toString() {
            return String.valueOf(state);
        }
    }

    /** A node of the rule's graph. */
    public abstract class State {
        private final String name;
        /** The state after this one. */
        State next;
        Proxy proxy;
        /** The rule whose body holds this state. */
        Rule owner;

        State(String name) {
            this.name = name;
        }

        /** Links this state to what follows it; returns the state to enter it by. */
        State link(State following) {
            next = following;
            return this;
        }

        final Proxy proxy() {
            if (proxy == null) {
                proxy = new Proxy();
                proxy.state = this;
            }
            return proxy;
        }

        /** The rule whose body holds this state. */
        public final Rule rule() {
            return owner;
        }

        public String toString() {
            return name != null ? name : owner + "." + getClass().getName().replaceFirst(".*[.$]", "");
        }
    }

    /** A state with the set of what it lets pass, for checking a grammar. */
    abstract class Accepting extends State {
        private TokenSetBase acceptedSet;

        Accepting(String name) {
            super(name);
        }

        protected abstract TokenSetBase doAcceptedSet();

        /** The set, computed once. */
        public final TokenSetBase acceptedSet() {
            if (acceptedSet == null) acceptedSet = doAcceptedSet();
            return acceptedSet;
        }
    }

    /** A state that takes the current token when it accepts it. */
    public abstract class Consumer extends Accepting {
        public Consumer() {
            super(null);
        }

        public Consumer(String name) {
            super(name);
        }

        /** Whether this state takes the current token. */
        protected abstract boolean accept();
    }

    /** A test, with no side effect, that lets the way on or not. */
    public abstract class Conditional extends Accepting {
        public Conditional() {
            super(null);
        }

        public Conditional(String name) {
            super(name);
        }

        public abstract boolean accept();
    }

    /** An action. */
    public abstract class Executive extends State {
        public Executive() {
            super(null);
        }

        public abstract void process(RuleEngine engine);
    }

    /** States one after the other; it stands in the graph only through its members. */
    final class Seq extends State {
        final State[] states;

        Seq(State[] states) {
            super(null);
            this.states = states;
        }

        State link(State following) {
            for (int i = states.length - 1; i >= 0; i--) following = states[i].link(following);
            return following;
        }
    }

    /** An ordered choice; a loop is one whose branches come back to it. */
    final class Choice extends State {
        final State[] branches;
        final State[] entries;
        final boolean optional, loops;
        /** Where the branches meet again: the state after the choice, or the loop itself. */
        State join;

        Choice(State[] branches, boolean optional, boolean loops) {
            super(null);
            this.branches = branches;
            this.entries = new State[branches.length];
            this.optional = optional;
            this.loops = loops;
        }

        State link(State following) {
            next = optional ? following : null;
            join = loops ? this : following;
            for (int i = 0; i < branches.length; i++) entries[i] = branches[i].link(join);
            return this;
        }
    }

    /** A call of another rule. */
    final class Call extends State {
        final Rule callee;

        Call(Rule callee) {
            super(null);
            this.callee = callee;
        }

        public String toString() {
            return owner + ".call(" + callee + ")";
        }
    }

    /** The end of the rule. */
    final class End extends State {
        End() {
            super(null);
            owner = Rule.this;
        }

        State link(State following) {
            return this;
        }
    }
}
