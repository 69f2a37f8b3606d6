/*
 * Represents all token kinds except a listed set, storing only the exclusions. Each binary
 * operation dispatches on order(): when the other operand ranks higher, that operand handles the
 * call. Otherwise the other operand must be an AnyKindSet or an AnyKindExceptSet, or
 * TokenSetInternalFault is thrown. Results come back as AnyKindSet or AnyKindExceptSet.
 */
package org.renrano.spindent.set.quasi;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.renrano.spindent.TokenKind;
import org.renrano.spindent.TokenKindCons;

public final class AnyKindExceptSet extends TokenSet {
  /**
   * An unmodifiable view of the set passed to the constructor, not a copy; the array constructor
   * builds its own HashSet.
   */
  final Set kindsExcept;

  /**
   * Denotes the set of all TokenKinds except the given ones.
   */
  public AnyKindExceptSet(TokenKind[] _kindsExcept) {
    this(new HashSet(Arrays.asList(_kindsExcept)));
  }

  public AnyKindExceptSet(Set _kindsExcept) {
    kindsExcept = Collections.unmodifiableSet(_kindsExcept);
    // Empty exactly when every kind is excluded; the null slot of tokenKindsSet is no kind.
    final Set accepted = new HashSet(TokenKindCons.tokenKindsSet);
    accepted.removeAll(kindsExcept);
    accepted.remove(null);
    setNonEmpty(!accepted.isEmpty());
  }

  public boolean comparable(TokenSet uOther) {
    if (uOther.order() > order())
      return uOther.comparable(this);
    else if (!(uOther instanceof AnyKindSet) && !(uOther instanceof AnyKindExceptSet))
      throw new TokenSetInternalFault();
    else
      return true;
  }

  /**
   * Shares the kind group's key with AnyKindSet.
   */
  public Object compoundKey() {
    return AnyKindSet.class;
  }

  TokenSet doIntersect(final TokenSet uOther) {
    if (uOther.order() > order())
      return uOther.doIntersect(this);
    else if (uOther instanceof AnyKindSet) {
      // Kinds K minus exclusions E: for K={a,b} and E={b}, the result is the AnyKindSet {a}.
      final AnyKindSet cast = (AnyKindSet)uOther;
      final Set resultSet = new HashSet(cast.kinds);
      resultSet.removeAll(kindsExcept);
      return new AnyKindSet(resultSet);
    }
    else if (uOther instanceof AnyKindExceptSet) {
      // Excluding E1 and excluding E2 intersect to excluding their union; for example, {a} and {b}
      // give all kinds but a and b.
      final Set resultSet = new HashSet(kindsExcept);
      resultSet.addAll(((AnyKindExceptSet)uOther).kindsExcept);
      return new AnyKindExceptSet(resultSet);
    }
    else
      throw new TokenSetInternalFault();
  }

  /**
   * The complement is exactly the excluded set, which may hold values that are not kinds.
   */
  public org.renrano.mixedcc.TokenSetBase complement() {
    return new AnyKindSet(kindsExcept);
  }

  TokenSet doUnion(final TokenSet uOther) {
    if (uOther.order() > order())
      return uOther.doUnion(this);
    else if (uOther instanceof AnyKindSet) {
      final AnyKindSet cast = (AnyKindSet)uOther;
      // All kinds but E, joined with K, is all kinds but E minus K: E={a,b} and K={b} give all but
      // a.
      final Set resultSet = new HashSet(kindsExcept);
      resultSet.removeAll(cast.kinds);
      return new AnyKindExceptSet(resultSet);
    }
    else if (uOther instanceof AnyKindExceptSet) {
      // The union is built from the accepted kinds of each side and returned as an AnyKindSet; for
      // example, excluding {a} and excluding {b} yields every kind.
      final Set acceptOne = new HashSet(TokenKindCons.tokenKindsSet);
      acceptOne.removeAll(kindsExcept);
      final Set acceptTwo = new HashSet(TokenKindCons.tokenKindsSet);
      acceptTwo.removeAll(((AnyKindExceptSet)uOther).kindsExcept);
      acceptOne.addAll(acceptTwo);
      acceptOne.remove(null);
      return new AnyKindSet(acceptOne);
    }
    else
      throw new TokenSetInternalFault();
  }
}
