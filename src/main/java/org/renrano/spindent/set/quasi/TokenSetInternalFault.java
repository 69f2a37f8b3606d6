/*
 * Signals, with a fixed message, that the type ranking and a subclass's handling of a pair
 * disagree.
 */
package org.renrano.spindent.set.quasi;

import org.renrano.mixedcc.InternalFault;

public class TokenSetInternalFault extends InternalFault {
  public TokenSetInternalFault() {
    super("Inconsistency between TokenSetOrder ordering and TokenSet subclass processing.");
  }
}
