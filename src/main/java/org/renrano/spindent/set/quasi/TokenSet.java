/*
 * Base type for token sets, with identity equality and a non-empty flag set once per object.
 * `union` and `intersect` memoize their results in static maps keyed by an unordered
 * `TokenSetPair`, and call the subclass's `doUnion` or `doIntersect` on a cache miss. Subclasses
 * use the rank from `TokenSetOrder` to let the higher-ranked operand handle a mixed pair.
 * `delegateAction` covers pairs that cannot be combined directly.
 */
package org.renrano.spindent.set.quasi;

import java.util.HashMap;
import java.util.Map;

import org.renrano.mixedcc.InternalFault;
import org.renrano.mixedcc.TokenSetBase;

public abstract class TokenSet implements TokenSetBase {
  /**
   * Null until `setNonEmpty` runs. Each constructor must set it exactly once, since a second call
   * throws and a read before it fails.
   */
  private Boolean nonEmpty;
  /**
   * Looks up the exact runtime class, so every concrete subclass needs an entry in
   * `TokenSetOrder`.
   */
  final int order() { return ((Integer)TokenSetOrder.order.get(getClass())).intValue(); }
  TokenSet() { }
  final void setNonEmpty(boolean nonEmpt) {
    if (nonEmpty == null) { nonEmpty = (nonEmpt ? Boolean.TRUE : Boolean.FALSE); }
    else { throw new InternalFault("TokenSet.setEmpty() called second time on the same object."); }
  }
  public final boolean nonEmpty() { return nonEmpty.booleanValue(); }

  public final boolean equals(Object o) {
    return this == o;
  }

  public final int hashCode() {
    // Identity hash, consistent with the identity equals above.
    return super.hashCode();
  }

  public abstract boolean comparable(TokenSet other);

  abstract TokenSet doIntersect(TokenSet other);
  abstract TokenSet doUnion(TokenSet other);

  public Object compoundKey() {
    return getClass();
  }

  private static final Map unions = new HashMap();
  private static final Map intersects = new HashMap();
  /**
   * A single static probe, refilled on each lookup so no pair is allocated per query.
   */
  private static final TokenSetPair lookupPair = new TokenSetPair(null,null);

  public final TokenSetBase union(TokenSetBase other) {
    // Because the pair is unordered, `a.union(b)` and `b.union(a)` hit the same cache entry.
    lookupPair.setPair(this, (TokenSet)other);
    if (unions.containsKey(lookupPair)) {
      return (TokenSet)unions.get(lookupPair);
    }
    else {
      TokenSet result = doUnion((TokenSet)other);
      // A fresh pair is stored because `doUnion` may recurse into `union` and refill `lookupPair`
      // before this point.
      unions.put(new TokenSetPair(this, (TokenSet)other), result);
      return result;
    }
  }

  public final TokenSetBase intersect(TokenSetBase other) {
    lookupPair.setPair(this, (TokenSet)other);
    if (intersects.containsKey(lookupPair)) {
      return (TokenSet)intersects.get(lookupPair);
    }
    else {
      TokenSet result = doIntersect((TokenSet)other);
      intersects.put(new TokenSetPair(this, (TokenSet)other), result);
      return result;
    }
  }

  public abstract TokenSetBase complement();

  static final TokenSet delegateIntersect(TokenSet one, TokenSet two) {
    return delegateAction(TokenSetOperation.INTERSECT,one,two);
  }

  static final TokenSet delegateUnion(TokenSet one, TokenSet two) {
    return delegateAction(TokenSetOperation.UNION,one,two);
  }

  static final TokenSet delegateAction(TokenSetOperation op, TokenSet one, TokenSet two) {
    // At most one of the two sets may be complex.
    assert !(one instanceof ComplexTokenSet) || !(two instanceof ComplexTokenSet);
    // For example, two `OpaqueTokenSet`s of different groups are not comparable, so they become a
    // two-entry `LeafListTokenSet`.
    if ((!(one instanceof ComplexTokenSet)) && (!(two instanceof ComplexTokenSet))) {
      // Neither is complex: combine directly if comparable, otherwise build a leaf list.
      if (one.comparable(two)) {
	return op.perform(one,two);
      }
      else {
	return new LeafListTokenSet(op,one,two);
      }
    }
    else if (one instanceof ComplexTokenSet) {
      // The complex operand goes first, so its own handling does the combining.
      return op.perform(one,two);
    }
    else {
      return op.perform(two,one);
    }
  }

    /**
     * Resolves a class by name; a `ClassNotFoundException` becomes the cause of a
     * `NoClassDefFoundError`, which is thrown unchecked.
     */
    static Class loadClass(final String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The cast to the erased `T` lets any throwable pass without being declared; the return type
     * lets callers write `throw`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
