/*
 * Base for token sets built by an operation over other sets. items() lists the operands, and
 * compoundKey and complement always throw TokenSetInternalFault.
 */
package org.renrano.spindent.set.quasi;

import java.util.Collection;

public abstract class ComplexTokenSet extends TokenSet {
  final TokenSetOperation operation;

  ComplexTokenSet(final TokenSetOperation _operation) {
    assert _operation != null;
    operation = _operation;
  }

  abstract Collection items();

  public final Object compoundKey() {
    throw new TokenSetInternalFault();
  }

  public final org.renrano.mixedcc.TokenSetBase complement() {
    throw new TokenSetInternalFault();
  }
}
