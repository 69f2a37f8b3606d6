/*
 * Represents a finite set of items inside one named group, where the static `groups` table gives
 * each group's full member set for `complement`. Two sets of the same group combine directly by
 * set intersection or union. A set of another group, or of a lower-ranked type, goes to
 * `TokenSet`'s delegate methods. A higher-ranked operand handles the combination itself.
 */
package org.renrano.spindent.set.quasi;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.renrano.mixedcc.TokenSetBase;

public final class OpaqueTokenSet extends TokenSet {
  final Object group;
  final Set items;
  
  /**
   * Maps a group key to all of its members; `complement` needs the set's group to be one of these
   * keys.
   */
  private static final Map groups;

  static {
    HashMap grps = new HashMap();
    grps.put
	("code",
	 Collections.unmodifiableSet
	 (new HashSet
	  (Arrays.asList(new String[] {"code", "script", "html"}))));
    grps.put
	("lang",
	 Collections.unmodifiableSet
	 (new HashSet
	  (Arrays.asList(new String[] {"jsp", "asp"}))));
    grps.put
	("first_char",
	 Collections.unmodifiableSet
	 (new HashSet
	  (Arrays.asList(new String[] {"alpha_unders", "numeric", "other"}))));
    groups = Collections.unmodifiableMap(grps);
  }

  public OpaqueTokenSet(Object grp, Object[] itms) {
    // The array is copied into a new `HashSet`, so duplicate items collapse.
    this(grp, new HashSet(Arrays.asList(itms)));
  }

  public OpaqueTokenSet(Object grp, Set itms) {
    group = grp;
    // The given set is wrapped as a read-only view, not copied.
    items = Collections.unmodifiableSet(itms);
    setNonEmpty(items.size() > 0);
  }

  static Set groupSet(Object o) {
    return (Set)groups.get(o);
  }

  public Object compoundKey() { return group; }
  public boolean comparable(TokenSet uOther) {
    if (uOther.order() > order()) { return uOther.comparable(this); }
    if (uOther instanceof OpaqueTokenSet) {
      // Only sets of the same group are comparable.
      return ((OpaqueTokenSet)uOther).group.equals(group);
    }
    return false;
  }

  TokenSet doIntersect(TokenSet uOther) {
    if (uOther.order() > order()) { return (TokenSet)uOther.intersect(this); }
    if (uOther instanceof OpaqueTokenSet) {
      OpaqueTokenSet other = (OpaqueTokenSet)uOther;
      if (other.group.equals(group)) {
	Set resultSet = new HashSet(items);
	resultSet.retainAll(other.items);
	return new OpaqueTokenSet(group, resultSet);
      }
    }
    // A different group or a non-opaque set goes to the delegate, which turns two non-comparable
    // leaves into a `LeafListTokenSet`.
    return delegateIntersect(this, uOther);
  }

  public TokenSetBase complement() {
    // For example, group `lang` with items {jsp} has the complement {asp}.
    Set resultSet = new HashSet(groupSet(group));
    resultSet.removeAll(items);
    return new OpaqueTokenSet(group, resultSet);
  }

  TokenSet doUnion(TokenSet uOther) {
    if (uOther.order() > order()) { return (TokenSet)uOther.union(this); }
    if (uOther instanceof OpaqueTokenSet) {
      OpaqueTokenSet other = (OpaqueTokenSet)uOther;
      if (other.group.equals(group)) {
	Set resultSet = new HashSet(items);
	resultSet.addAll(other.items);
	return new OpaqueTokenSet(group, resultSet);
      }
    }
    return delegateUnion(this, uOther);
  }
}
