/*
 * An unordered pair of token sets, used as the cache key for `TokenSet`'s union and intersection
 * results. Equality is by identity, in either order. `setPair` refills an existing instance so it
 * can serve as a lookup probe.
 */
package org.renrano.spindent.set.quasi;

final class TokenSetPair {
  TokenSet one;
  TokenSet two;
  
  TokenSetPair(TokenSet _one, TokenSet _two) {
    setPair(_one,_two);
  }
  
  void setPair(TokenSet _one, TokenSet _two) {
    // Order the pair by hash so that (a, b) and (b, a) hash alike.
    if (System.identityHashCode(_one) > System.identityHashCode(_two)) {
      one = _one; two = _two;
    }
    else {
      one = _two; two = _one;
    }
  }

  public boolean equals(Object o) {
    return ((o instanceof TokenSetPair)
	    && equals((TokenSetPair)o));
  }

  public boolean equals(TokenSetPair other) {
    return (one == other.one && two == other.two)
      || (one == other.two && two == other.one);
  }

  public int hashCode() {
    int result = 17;
    result = 37*result + one.hashCode();
    result = 37*result + two.hashCode();
    
    return result;
  }
}
