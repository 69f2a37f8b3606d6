/*
 * Provides exactly two operations, `UNION` and `INTERSECT`. Each pairs the boolean rule for
 * combining non-empty flags with a call to the matching cached `TokenSet` method, so callers can
 * apply either one uniformly.
 */
package org.renrano.spindent.set.quasi;

abstract class TokenSetOperation {
  /**
   * A private constructor allows only the nested classes to subclass.
   */
  private TokenSetOperation() { }

  public static final TokenSetOperation UNION = new Union();
  public static final TokenSetOperation INTERSECT = new Intersection();

  final boolean nonEmpty(TokenSet one, TokenSet two) {
    return nonEmpty(one.nonEmpty(),two.nonEmpty());
  }
  abstract boolean nonEmpty(boolean one, boolean two);

  abstract TokenSet perform(TokenSet one, TokenSet two);
  
  private static class Union extends TokenSetOperation {
    private Union() { }
    boolean nonEmpty(boolean one, boolean two) {
      return one || two;
    }
    TokenSet perform(TokenSet one, TokenSet two) {
      // Goes through `union` rather than `doUnion`, so the result is cached.
      return (TokenSet)one.union(two);
    }
  }

  private static class Intersection extends TokenSetOperation {
    private Intersection() { }
    boolean nonEmpty(boolean one, boolean two) {
      return one && two;
    }
    TokenSet perform(TokenSet one, TokenSet two) {
      return (TokenSet)one.intersect(two);
    }
  }
}
