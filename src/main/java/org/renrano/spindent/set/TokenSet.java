/*
 * Stores an unmodifiable set of items drawn from the groups in TokenSetRegistration. Subclasses
 * name the groups they fill themselves, and every other group is added whole, so a set built from
 * kinds alone still admits every lang, code, first_char and option value. Union, intersect and
 * complement work on copies and return new instances through the private constructor, which skips
 * that filling.
 */
package org.renrano.spindent.set;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** Represents a collection of Tokens taken from one or more registered sets. */
public class TokenSet implements org.renrano.mixedcc.TokenSetBase {
  private final Set set;

  private TokenSet(Set _set) {
    set = Collections.unmodifiableSet(_set);
  }

  /**
   * Example: for an AnyKindSet with kinds {K}, handledSets holds AnyKindSet.class, so the result
   * is K plus every item of lang, code, first_char and each option group.
   */
  TokenSet(final Set _set, final Collection handledSets) {
    final Set result = new HashSet(_set);
    /*
     * Registered sets not handled by the caller contribute all of their items.
     */
    final Set unhandledSets = new HashSet(TokenSetRegistration.registeredSets.keySet());
    unhandledSets.removeAll(handledSets);
    for (Iterator it = unhandledSets.iterator(); it.hasNext();)
      result.addAll((Set)TokenSetRegistration.registeredSets.get(it.next()));
    set = Collections.unmodifiableSet(result);
  }

  /**
   * True only when every registered group shares at least one item with this set, so a set holding
   * kinds but no lang value counts as empty.
   */
  public final boolean nonEmpty() {
    for (Iterator it = TokenSetRegistration.registeredSets.values().iterator(); it
        .hasNext();) {
      Set element = (Set)it.next();
      boolean isIn = false;
      for (Iterator iter = element.iterator(); iter.hasNext();) {
        if (set.contains(iter.next()))
          isIn = true;
      }
      if (!isIn)
        return false;
    }
    return true;
  }

  final Set set() {
    return set;
  }

  /**
   * The argument is cast to this class, so another TokenSetBase implementation raises
   * ClassCastException; the same holds for intersect.
   */
  public final org.renrano.mixedcc.TokenSetBase union(
      final org.renrano.mixedcc.TokenSetBase _other) {
    final TokenSet other = (TokenSet)_other;
    final Set result = new HashSet(set);
    result.addAll(other.set);
    return new TokenSet(result);
  }

  public final org.renrano.mixedcc.TokenSetBase intersect(
      final org.renrano.mixedcc.TokenSetBase _other) {
    final TokenSet other = (TokenSet)_other;
    final Set result = new HashSet(set);
    result.retainAll(other.set);
    return new TokenSet(result);
  }

  /**
   * Taken against all registered items, so items of this set that no group registers are left out
   * of the result.
   */
  public final org.renrano.mixedcc.TokenSetBase complement() {
    final Set result = new HashSet(TokenSetRegistration.registeredItems);
    result.removeAll(set);
    return new TokenSet(result);
  }
}
