/*
 * Tests the set algebra of token sets built from three forms: sets of listed kinds,
 * all-kinds-except sets and opaque sets that hold items of one named group. Each check builds sets
 * with union, intersect or complement and then asks only whether a result is non-empty, mostly
 * through meets. The opaque helper passes a group name followed by its items.
 */
package org.renrano.spindent.set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.renrano.mixedcc.TokenSetBase;
import org.renrano.spindent.TokenKind;
import org.renrano.spindent.TokenKindCons;

public class TokenSetTest {
  /**
   * The tests rely on these three kinds being distinct, so for example kinds(A) and kinds(B) share
   * nothing.
   */
  private static final TokenKind A = TokenKindCons.CoS_IF, B = TokenKindCons.CoS_ELSE,
      C = TokenKindCons.CoS_FOR;

  private static AnyKindSet kinds(TokenKind... k) { return new AnyKindSet(k); }
  private static AnyKindExceptSet except(TokenKind... k) { return new AnyKindExceptSet(k); }
  private static OpaqueTokenSet opaque(String group, String... items) {
    return new OpaqueTokenSet(group, items);
  }
  /**
   * Two sets overlap when their intersection is non-empty; almost every assertion comes down to
   * this or to nonEmpty.
   */
  private static boolean meets(TokenSetBase x, TokenSetBase y) { return x.intersect(y).nonEmpty(); }

  @Test public void kindsAndExceptionSets() {
    assertTrue(meets(kinds(A), kinds(A, B)));
    assertFalse(meets(kinds(A), kinds(B)));
    assertFalse(meets(kinds(A), except(A)));
    assertTrue(meets(kinds(B), except(A)));
    // Excluding A and then excluding B leaves every other kind, so C remains.
    TokenSetBase neither = except(A).intersect(except(B));
    assertFalse(meets(neither, kinds(A)) || meets(neither, kinds(B)));
    assertTrue(meets(neither, kinds(C)));
    TokenSetBase aOrB = kinds(A).union(kinds(B));
    assertTrue(meets(aOrB, kinds(A)) && meets(aOrB, kinds(B)));
    assertFalse(meets(aOrB, kinds(C)));
  }

  @Test public void unionOfKindsAndExceptionSetCoversEveryKind() {
    // Both operand orders are built. Each must cover every kind and meet an opaque set, and its
    // complement must meet neither A nor C.
    TokenSetBase[] all = {kinds(A).union(except(A)), except(A).union(kinds(A))};
    for (int i = 0; i < all.length; i++) {
      // Null slots in tokenKinds are skipped, so kinds(null) is never built; the kind's name
      // labels a failing assertion.
      for (TokenKind k : TokenKindCons.tokenKinds)
        if (k != null) assertTrue(k.name(), meets(all[i], kinds(k)));
      // A union that leaves no kind out places no limit on the kind, so it also meets a set from
      // the "code" group.
      assertTrue(meets(all[i], opaque("code", "html")));
      assertFalse(meets(all[i].complement(), kinds(A)) || meets(all[i].complement(), kinds(C)));
    }
  }

  @Test public void nonEmptyAcrossGroups() {
    // Within one group, different items are disjoint: "code" and "html" never meet.
    assertFalse(meets(opaque("code", "code"), opaque("code", "html")));
    assertTrue(meets(opaque("code", "code", "html"), opaque("code", "html")));
    // A kind set and an opaque set limit separate things, so they meet unless one of them is
    // empty.
    assertTrue(meets(kinds(A), opaque("code", "code")));
    assertTrue(meets(except(A), opaque("lang", "asp")));
    assertTrue(meets(opaque("lang", "jsp"), opaque("code", "script")));
    // Every group must keep an item: an empty part empties the whole.
    assertFalse(opaque("lang").nonEmpty());
    assertFalse(kinds().nonEmpty());
    // A and B share nothing, so the three-way intersection is empty even though the opaque part is
    // not.
    assertFalse(kinds(A).intersect(opaque("code", "code")).intersect(kinds(B)).nonEmpty());
    assertFalse(meets(kinds(A).intersect(opaque("first_char", "numeric")),
        opaque("first_char", "other")));
    assertTrue(opaque("lang").union(opaque("lang", "asp")).nonEmpty());
    // Failed before the mend: the null slot in tokenKindsSet was kept as a kind.
    java.util.Set every = new java.util.HashSet(TokenKindCons.tokenKindsSet);
    every.remove(null);
    assertFalse(new AnyKindExceptSet(every).nonEmpty());
    assertFalse(meets(new AnyKindExceptSet(every), opaque("code", "html")));
  }

  @Test public void complements() {
    // Each set, whether a kind set, an exception set, an opaque set or a union, must be disjoint
    // from its complement.
    TokenSetBase[] sets = {kinds(A), except(A), opaque("lang", "jsp"), kinds(A).union(kinds(B))};
    for (int i = 0; i < sets.length; i++)
      assertFalse(meets(sets[i], sets[i].complement()));
    // Taking the complement twice must give back the original membership: A and any opaque item
    // pass, B does not.
    TokenSetBase twice = kinds(A).complement().complement();
    assertTrue(meets(twice, kinds(A)) && meets(twice, opaque("code", "html")));
    assertFalse(meets(twice, kinds(B)));
    assertTrue(meets(except(A).complement().complement(), kinds(B)));
    assertFalse(meets(except(A).complement().complement(), kinds(A)));
    assertTrue(meets(opaque("lang", "jsp").complement().complement(), opaque("lang", "jsp")));
    assertFalse(meets(opaque("lang", "jsp").complement().complement(), opaque("lang", "asp")));
  }
}
