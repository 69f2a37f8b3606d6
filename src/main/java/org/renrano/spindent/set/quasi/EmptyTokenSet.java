/*
 * A single empty token set, reached through emptySet because its constructor is private.
 */
package org.renrano.spindent.set.quasi;

public final class EmptyTokenSet extends TokenSet {

  // --- Begin Statics
  public static final EmptyTokenSet emptySet = new EmptyTokenSet();

  private EmptyTokenSet() {
    setNonEmpty(false);
  }

  /**
   * Unlike the other sets, this throws rather than delegating when the other operand ranks higher;
   * intersection and union do the same.
   */
  public boolean comparable(TokenSet uOther) {
    if (uOther.order() > order())
      throw new TokenSetInternalFault();
    else
      return true;
  }

  /**
   * Intersecting with the empty set yields the empty set itself.
   */
  TokenSet doIntersect(final TokenSet uOther) {
    if (uOther.order() > order())
      throw new TokenSetInternalFault();
    else
      return this;
  }

  public org.renrano.mixedcc.TokenSetBase complement() {
    throw new TokenSetInternalFault();
  }

  /**
   * The union returns the other operand unchanged, since joining nothing adds nothing.
   */
  TokenSet doUnion(TokenSet uOther) {
    if (uOther.order() > order())
      throw new TokenSetInternalFault();
    else
      return uOther;
  }
}
