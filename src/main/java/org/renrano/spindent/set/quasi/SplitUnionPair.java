/*
 * Pairs a collection with a token set so the two can serve as a map key. Equality compares the
 * collections by content and the token sets by identity, and `hashCode` combines both. `setPair`
 * lets one instance be refilled, so it can be reused as a lookup probe.
 */
package org.renrano.spindent.set.quasi;

import java.util.Collection;

final class SplitUnionPair {
  Collection list;
  TokenSet other;
  
  SplitUnionPair(Collection _list, TokenSet _other) {
    list = _list; other = _other;
  }
  
  void setPair(Collection _list, TokenSet _other) {
    list = _list; other = _other;
  }

  public boolean equals(Object o) {
    return 
      ((o instanceof SplitUnionPair) 
       && equals((SplitUnionPair)o));
  }

  public boolean equals(SplitUnionPair pair) {
    return (other == pair.other
	    && list.equals(pair.list)); 
  }

  public int hashCode() {
    int result = 17;
    result = 37*result + list.hashCode();
    result = 37*result + other.hashCode();
    
    return result;
  }
}
