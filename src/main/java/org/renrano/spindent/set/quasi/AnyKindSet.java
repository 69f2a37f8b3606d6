/*
 * Represents an explicit set of token kinds. Intersect and union with another AnyKindSet combine
 * the two kind sets directly. When the other operand's order() is higher, the call is passed to
 * it, and any other operand raises TokenSetInternalFault.
 */
package org.renrano.spindent.set.quasi;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.renrano.spindent.TokenKind;
import org.renrano.spindent.TokenKindCons;

public final class AnyKindSet extends TokenSet {
  /**
   * An unmodifiable view of the set passed in; the array constructor supplies a fresh HashSet.
   */
  final Set kinds;

  /**
   * Denotes the set of the given TokenKinds.
   */
  public AnyKindSet(TokenKind[] _kinds) {
    this(new HashSet(Arrays.asList(_kinds)));
  }

  private static final TokenKind[] emptyArray = new TokenKind[0];

  public AnyKindSet(Set _kinds) {
    kinds = Collections.unmodifiableSet(_kinds);
    // Non-empty once one value is held, even a value outside tokenKindsSet.
    setNonEmpty(kinds.size() > 0);
  }

  public boolean comparable(TokenSet uOther) {
    if (uOther.order() > order())
      return uOther.comparable(this);
    else if (uOther instanceof AnyKindSet)
      return true;
    else
      throw new TokenSetInternalFault();
  }

  TokenSet doIntersect(TokenSet uOther) {
    if (uOther.order() > order())
      return uOther.doIntersect(this);
    else if (uOther instanceof AnyKindSet) {
      final Set resultSet = new HashSet(kinds);
      // Example: {a,b} with {b,c} gives {b}; disjoint sets give an empty AnyKindSet rather than
      // EmptyTokenSet.
      resultSet.retainAll(((AnyKindSet)uOther).kinds);
      return new AnyKindSet(resultSet);
    }
    else
      throw new TokenSetInternalFault();
  }

  /**
   * Taken against tokenKindsSet, less its null slot; kinds not in it are dropped.
   */
  public org.renrano.mixedcc.TokenSetBase complement() {
    final Set resultSet = new HashSet(TokenKindCons.tokenKindsSet);
    resultSet.removeAll(kinds);
    resultSet.remove(null);
    return new AnyKindSet(resultSet);
  }

  TokenSet doUnion(TokenSet uOther) {
    if (uOther.order() > order())
      return uOther.doUnion(this);
    else if (uOther instanceof AnyKindSet) {
      // Copies both sets into a new HashSet, so neither operand's view is changed.
      final Set resultSet = new HashSet();
      resultSet.addAll(kinds);
      resultSet.addAll(((AnyKindSet)uOther).kinds);
      return new AnyKindSet(resultSet);
    }
    else
      throw new TokenSetInternalFault();
  }
}
