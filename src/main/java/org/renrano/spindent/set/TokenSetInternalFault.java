package org.renrano.spindent.set;

import org.renrano.mixedcc.InternalFault;

/**
 * Thrown by the quasi token sets when an operand pair reaches a branch the order-based dispatch
 * does not handle.
 */
public class TokenSetInternalFault extends InternalFault {
  public TokenSetInternalFault() {
    super("Inconsistency between TokenSetOrder ordering and TokenSet"
        + " subclass processing.");
  }
}
