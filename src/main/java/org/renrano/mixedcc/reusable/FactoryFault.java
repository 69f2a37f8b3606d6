package org.renrano.mixedcc.reusable;

import org.renrano.mixedcc.CollectedFault;

/**
 * A fault of the factories while they free or release their elements. The cause given to the
 * constructor is kept but counts no detail; each exception added later does.
 */
public class FactoryFault extends CollectedFault {
    public FactoryFault(Exception cause) {
        super("Factory fault.");
        if (cause != null) initCause(cause);
    }

    public void add(Exception e) {
        add(String.valueOf(e));
    }
}
