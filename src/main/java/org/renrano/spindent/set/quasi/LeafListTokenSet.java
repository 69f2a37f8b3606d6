/*
 * Holds two or more non-complex token sets, keyed by their compound key and joined under one
 * operation (union or intersection). `action` decides how to combine this list with another set.
 * If the other set ranks higher in `TokenSetOrder`, the other set handles it. If both are leaf
 * lists using the same operation, their maps are merged key by key. A leaf using the same
 * operation is folded into its key's slot. Any other case is wrapped in a `CompoundTokenSet`. Each
 * combination builds a new instance over a read-only map, and the non-empty flag is fixed at
 * construction.
 */
package org.renrano.spindent.set.quasi;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class LeafListTokenSet extends ComplexTokenSet {
  final Map map;

  LeafListTokenSet(TokenSetOperation op, TokenSet one, TokenSet two) {
    super(op);
    Map mp = new HashMap();
    // The two parts need distinct keys and must not be complex, so the map gets exactly two
    // entries and `invariant()` holds.
    assert !(one.compoundKey().equals(two.compoundKey())) && !(one instanceof ComplexTokenSet) && !(two instanceof ComplexTokenSet);
    mp.put(one.compoundKey(), one);
    mp.put(two.compoundKey(), two);
    map = Collections.unmodifiableMap(mp);
    // For example, under intersection, parts flagged non-empty and empty give false; under union
    // they give true.
    setNonEmpty(operation.nonEmpty(one.nonEmpty(), two.nonEmpty()));
  }

  private LeafListTokenSet(TokenSetOperation op, Map mp, boolean nonEmpty) {
    super(op);
    map = Collections.unmodifiableMap(mp);
    setNonEmpty(nonEmpty);
  }

  public boolean comparable(TokenSet uOther) {
    // A higher-ranked set decides comparability itself; at this rank or below, any set counts as
    // comparable.
    if (uOther.order() > order()) { return uOther.comparable(this); }
    return true;
  }

  private boolean hasCounterpart(TokenSet other) {
    return map.keySet().contains(other.compoundKey());
  }

  private TokenSet counterPart(TokenSet other) {
    return (TokenSet)map.get(other.compoundKey());
  }

  private TokenSet part(Object compoundKey) {
    return (TokenSet)map.get(compoundKey);
  }

  boolean invariant() {
    return map.keySet().size() >= 2;
  }

  TokenSet doIntersect(TokenSet other) { return action(TokenSetOperation.INTERSECT, other); }
  TokenSet doUnion(TokenSet other) { return action(TokenSetOperation.UNION, other); }

  TokenSet action(TokenSetOperation op, TokenSet uOther) {
    assert invariant();
    // The higher-ranked set handles the combination, with the operands swapped.
    if (uOther.order() > order()) { return op.perform(uOther, this); }
    // Cast safe: a complex set of no higher order than this one is a leaf list.
    if (uOther instanceof ComplexTokenSet) {
      assert uOther instanceof LeafListTokenSet;
      LeafListTokenSet other = (LeafListTokenSet) uOther;
      // Maps are merged only when both lists use the requested operation; otherwise the two lists
      // are nested in a `CompoundTokenSet`.
      if (operation == op && other.operation == op) {
        // Starts from the other list's parts. Each key of this list then either combines with the
        // other's part under that key or is copied as it is.
        Map mp = new HashMap(other.map);
        boolean nonEmpty = op.nonEmpty(nonEmpty(), other.nonEmpty());
        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
          Object key = it.next();
          TokenSet item;
          if (other.map.containsKey(key)) {
            item = op.perform(part(key),other.part(key));
          }
          else {
            item = part(key);
          }
          // The flag starts from both lists' flags and folds in each merged item's flag.
          nonEmpty = op.nonEmpty(nonEmpty, item.nonEmpty());
          mp.put(key, item);
        }
        return new LeafListTokenSet(op, mp, nonEmpty);
      }
      return new CompoundTokenSet(op, this, other);
    }
    else {
      assert !(uOther instanceof ComplexTokenSet);
      if (operation == op) {
        Map mp = new HashMap(map);
        TokenSet item;
        if (hasCounterpart(uOther)) {
          item = op.perform(counterPart(uOther), uOther);
        }
        else {
          item = uOther;
        }
        // Storing under the leaf's key replaces any earlier part, so each key keeps at most one
        // part.
        mp.put(uOther.compoundKey(), item);
        return new LeafListTokenSet(op, mp, op.nonEmpty(nonEmpty(), item.nonEmpty()));
      }
      return new CompoundTokenSet(op, this, uOther);
    }
  }

  Collection items() {
    return map.values();
  }
}
