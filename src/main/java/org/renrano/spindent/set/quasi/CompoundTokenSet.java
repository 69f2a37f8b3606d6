package org.renrano.spindent.set.quasi;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A TokenSet that is the union or intersection of two TokenSets, at least one of which
 * is complex.
 */
public final class CompoundTokenSet extends ComplexTokenSet {
  /**
   * The two operands, in the order given.
   */
  final List list;
  /**
   * Caches the results of splitUnion. A SplitUnion is an Intersection that has a
   * UnionSet as one of its arguments.
   */
  static final Map splitUnions = new HashMap();
  /**
   * A shared probe key that splitUnion rebinds on every call, so no new key is made for each
   * lookup.
   */
  static final SplitUnionPair lookupPair = new SplitUnionPair(null,null);

  /**
   * Key of the splitUnions cache.
   */
  private static class SplitUnionPair {
    private Collection two;
    private TokenSet other;

    SplitUnionPair(Collection _two, TokenSet _other) {
      setPair(_two,_other);
    }

    void setPair(Collection _two, TokenSet _other) {
      two = _two;
      other = _other;
    }

    /**
     * Both fields must be set before hashing. The shared probe starts with nulls and is only
     * hashed after setPair.
     */
    public int hashCode() {
      return two.hashCode() ^ other.hashCode();
    }

    public boolean equals(Object uOther) {
      if (!(uOther instanceof SplitUnionPair))
        return false;
      SplitUnionPair cast = (SplitUnionPair)uOther;
      return two.equals(cast.two) && other.equals(cast.other);
    }
  }

  /**
   * Constructs a TokenSet out of exactly two TokenSets.
   * @param op Must be TokenSetOperation.UNION or TokenSetOperation.INTERSECT
   * @param one Is a TokenSet
   * @param two Is a TokenSet
   */
  CompoundTokenSet(TokenSetOperation op, TokenSet one, TokenSet two) {
    super(op);
    assert one instanceof ComplexTokenSet || two instanceof ComplexTokenSet;
    list = Collections.unmodifiableList(Arrays.asList(new TokenSet[]{one, two}));
    // The operation's own answer is an upper bound. For INTERSECT it is refined below and can only
    // turn from true to false.
    boolean nonEmpty = operation.nonEmpty(one, two);
    if (op == TokenSetOperation.INTERSECT && nonEmpty) {
      // The assert ensures one side is complex; the first operand is preferred when both are.
      ComplexTokenSet complexOne = (one instanceof ComplexTokenSet
          ? (ComplexTokenSet)one
          : (ComplexTokenSet)two);
      TokenSet second = (complexOne == one ? two : one);
      ComplexTokenSet complexTwo = (second instanceof ComplexTokenSet
          ? (ComplexTokenSet)second
          : null);
      Collection itemsOne = complexOne.items();
      Collection itemsTwo;
      if (second instanceof ComplexTokenSet)
        itemsTwo = ((ComplexTokenSet)second).items();
      else
        itemsTwo = Arrays.asList(new TokenSet[]{second});

      // Each member of an intersection must meet the second operand, or the whole is empty.
      if (complexOne.operation == TokenSetOperation.INTERSECT) {
        if (complexTwo == null || complexTwo.operation == TokenSetOperation.INTERSECT) {
          for (Iterator itOne = itemsOne.iterator(); itOne.hasNext();) {
            TokenSet itemOne = (TokenSet)itOne.next();
            nonEmpty = nonEmpty && itemOne.intersect(second).nonEmpty();
          }
          setNonEmpty(nonEmpty);
        }
        else {
          // If the second operand is a union, it is enough that one of its members meets the other
          // side.
          assert complexTwo.operation == TokenSetOperation.UNION;
          nonEmpty = nonEmpty && splitUnion(itemsTwo, one);
          setNonEmpty(nonEmpty);
        }
      }
      else {
        assert complexOne.operation == TokenSetOperation.UNION;
        nonEmpty = nonEmpty && splitUnion(itemsOne, two);
        setNonEmpty(nonEmpty);
      }
    }
    else
      setNonEmpty(nonEmpty);
  }

  /**
   * Reports whether any of the items intersects other; results are cached.
   */
  private static boolean splitUnion(Collection items, TokenSet other) {
    // Results are cached for good in a static map, keyed by the item collection and the other set.
    lookupPair.setPair(items, other);
    if (splitUnions.containsKey(lookupPair))
      return ((Boolean)splitUnions.get(lookupPair)).booleanValue();
    
    boolean result = doSplitUnion(items, other);
    // the shared lookupPair is reused for lookups, so store a key of its own
    splitUnions.put(new SplitUnionPair(items, other), (result ? Boolean.TRUE : Boolean.FALSE));
    return result;
  }
  
  /**
   * Stops at the first non-empty intersection; with no items the answer is false.
   */
  private static boolean doSplitUnion(Collection items, TokenSet other) {
    for (Iterator it = items.iterator(); it.hasNext();) {
      TokenSet item = (TokenSet)it.next();
      TokenSet inter = (TokenSet)item.intersect(other);
      if (inter.nonEmpty())
        return true;
    }
    return false;
  }

  /** For use where it is known that the items do not need to be copied. */
  private CompoundTokenSet(TokenSetOperation op, List ls, boolean nonEmpty) {
    super(op);
    list = Collections.unmodifiableList(ls);
    setNonEmpty(nonEmpty);
  }

  /**
   * An operand of higher order decides; any operand of equal or lower order can be combined.
   */
  public boolean comparable(TokenSet uOther) {
    if (uOther.order() > order())
      return uOther.comparable(this);
    else
      return true;
  }

  boolean invariant() {
    return list.size() >= 2;
  }

  /**
   * A higher-order operand builds the result through its public intersect. Otherwise both are
   * wrapped without simplifying.
   */
  TokenSet doIntersect(final TokenSet uOther) {
    assert invariant();
    if (uOther.order() > order())
      return (TokenSet)uOther.intersect(this);
    else
      return new CompoundTokenSet(TokenSetOperation.INTERSECT, this, uOther);
  }

  TokenSet doUnion(TokenSet uOther) {
    assert invariant();
    if (uOther.order() > order())
      return (TokenSet)uOther.union(this);
    else
      return new CompoundTokenSet(TokenSetOperation.UNION, this, uOther);
  }

  Collection items() {
    return list;
  }

}
