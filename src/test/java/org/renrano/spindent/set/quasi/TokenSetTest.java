/*
 * Tests the quasi token sets. It covers kind sets, exception sets and opaque sets, and also the
 * leaf-list and compound results that mixed operations produce, the shared empty set, and the
 * reuse of results. Every check reduces to nonEmpty on a built set or to object identity.
 * Complement is expected to throw TokenSetInternalFault for a union of a kind set and an opaque
 * set. A result for a pair of sets is expected to be the same object whichever operand receives
 * the call.
 */
package org.renrano.spindent.set.quasi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.renrano.mixedcc.TokenSetBase;
import org.renrano.spindent.TokenKind;
import org.renrano.spindent.TokenKindCons;

public class TokenSetTest {
  private static final TokenKind A = TokenKindCons.CoS_IF, B = TokenKindCons.CoS_ELSE,
      C = TokenKindCons.CoS_FOR;

  private static AnyKindSet kinds(TokenKind... k) { return new AnyKindSet(k); }
  private static AnyKindExceptSet except(TokenKind... k) { return new AnyKindExceptSet(k); }
  /**
   * Wraps the single item in an Object array; the constructor is also given a Set further down.
   */
  private static OpaqueTokenSet opaque(String group, String item) {
    return new OpaqueTokenSet(group, new Object[]{item});
  }
  private static boolean meets(TokenSetBase x, TokenSetBase y) { return x.intersect(y).nonEmpty(); }

  /** Every kind, each as a set of its own, meets the given set. */
  private static void assertCoversEveryKind(TokenSetBase set) {
    // Null slots are skipped, and the kind's name labels whichever kind fails to meet.
    for (TokenKind k : TokenKindCons.tokenKinds)
      if (k != null) assertTrue(k.name(), meets(set, kinds(k)));
  }

  @Test public void kindsAndExceptionSets() {
    assertTrue(meets(kinds(A), kinds(A, B)));
    assertFalse(meets(kinds(A), kinds(B)));
    assertFalse(meets(kinds(A), except(A)));
    // Both receiver orders are checked because intersect is dispatched on the left operand.
    assertFalse(meets(except(A), kinds(A)));
    assertTrue(meets(kinds(B), except(A)));
    assertTrue(meets(kinds(A, B).union(kinds(C)), kinds(C)));
    // CoS_DO is a fourth kind outside {A, B, C}, so the union must not reach it.
    assertFalse(meets(kinds(A, B).union(kinds(C)), kinds(TokenKindCons.CoS_DO)));
    TokenSetBase neither = except(A).intersect(except(B));
    assertFalse(meets(neither, kinds(A)) || meets(neither, kinds(B)));
    assertTrue(meets(neither, kinds(C)));
    // A kind is missing only if both sets exclude it, and no kind is excluded by both, so every
    // kind is covered.
    assertCoversEveryKind(except(A).union(except(B)));
  }

  @Test public void complements() {
    assertFalse(meets(kinds(A).complement(), kinds(A)));
    assertTrue(meets(kinds(A).complement(), kinds(B)));
    assertTrue(meets(except(A).complement(), kinds(A)));
    assertFalse(meets(except(A).complement(), kinds(B)));
    assertFalse(meets(opaque("lang", "jsp").complement(), opaque("lang", "jsp")));
    assertTrue(meets(opaque("lang", "jsp").complement(), opaque("lang", "asp")));
    // The assertTrue(false) line is reached only if complement returns normally, which fails the
    // test.
    try {
      kinds(A).union(opaque("code", "code")).complement();
      assertTrue("a complex set has no complement", false);
    } catch (TokenSetInternalFault expected) { }
  }

  /** Failed before the mend: AnyKindExceptSet.doUnion gave K minus E for K union all-except-E. */
  @Test public void unionOfKindsAndExceptionSet() {
    assertCoversEveryKind(kinds(A).union(except(A)));
    assertCoversEveryKind(except(A).union(kinds(A)));
    // The union covers every kind, so its complement must hold nothing.
    assertFalse(kinds(A).union(except(A)).complement().nonEmpty());
    // Worked example: all-except {A, C} unioned with {A, B} adds A back, already holds B and still
    // leaves C out.
    TokenSetBase allButC = except(A, C).union(kinds(A, B));
    assertTrue(meets(allButC, kinds(A)) && meets(allButC, kinds(B)));
    assertFalse(meets(allButC, kinds(C)));
  }

  /** Failed before the mend: the null slot in tokenKindsSet was counted as a kind. */
  @Test public void setsOfNoKindAreEmpty() {
    java.util.Set every = new java.util.HashSet(TokenKindCons.tokenKindsSet);
    every.remove(null);
    assertFalse(new AnyKindExceptSet(every).nonEmpty());
    // A union of two empty sets must stay empty.
    assertFalse(new AnyKindExceptSet(every).union(new AnyKindExceptSet(every)).nonEmpty());
    assertFalse(new AnyKindSet(every).complement().nonEmpty());
  }

  @Test public void nonEmptyAcrossGroups() {
    assertFalse(meets(opaque("code", "code"), opaque("code", "html")));
    assertTrue(meets(kinds(A), opaque("code", "code")));
    assertTrue(meets(opaque("lang", "jsp"), opaque("code", "html")));
    assertTrue(meets(except(A), opaque("lang", "asp")));
    // An empty part empties an intersection of parts, not a union.
    TokenSetBase none = kinds(A).intersect(kinds(B));
    assertFalse(none.intersect(opaque("code", "code")).nonEmpty());
    assertFalse(opaque("code", "code").intersect(none).nonEmpty());
    assertTrue(none.union(opaque("code", "code")).nonEmpty());
    // Here both sides are empty: the opaque set has no items, so the union is empty too.
    assertFalse(new OpaqueTokenSet("lang", Collections.EMPTY_SET).union(none).nonEmpty());
  }

  @Test public void leafListsAndCompoundSets() {
    // A kind set intersected with an opaque set yields a LeafListTokenSet holding both limits.
    TokenSetBase ifInCode = kinds(A).intersect(opaque("code", "code"));
    assertTrue(ifInCode instanceof LeafListTokenSet);
    assertFalse(meets(ifInCode, opaque("code", "html")));
    assertFalse(meets(ifInCode, kinds(B)));
    assertFalse(meets(ifInCode, except(A)));
    assertTrue(meets(ifInCode, except(B)));
    // The "lang" group is separate from "code", and A lies in {A, B}, so the two sets meet.
    assertTrue(meets(ifInCode, opaque("lang", "asp").intersect(kinds(A, B))));
    TokenSetBase elseInHtml = kinds(B).intersect(opaque("code", "html"));
    assertFalse(meets(ifInCode, elseInHtml));
    // The union meets through its plain A part even though its B part conflicts.
    assertTrue(meets(ifInCode, kinds(B).intersect(opaque("lang", "jsp")).union(kinds(A))));
    // A union list meets a set when one of its parts does.
    TokenSetBase ifOrCode = kinds(A).union(opaque("code", "code"));
    assertTrue(meets(ifOrCode, kinds(B)));
    assertTrue(meets(kinds(B), ifOrCode));
    // Neither part meets elseInHtml: A is not B, and "code" is not "html".
    assertFalse(meets(ifOrCode, elseInHtml));
    assertFalse(meets(elseInHtml, ifOrCode));
    TokenSetBase ifElseOrCodeHtml = ifOrCode.union(kinds(B).union(opaque("code", "html")));
    assertTrue(meets(ifElseOrCodeHtml, elseInHtml));
    // C in "script" matches none of A, B, "code" or "html".
    assertFalse(meets(ifElseOrCodeHtml, kinds(C).intersect(opaque("code", "script"))));
    // Intersecting a union with a kind set yields a CompoundTokenSet. It is non-empty because C
    // can sit in "code".
    TokenSetBase compound = ifOrCode.intersect(kinds(C));
    assertTrue(compound instanceof CompoundTokenSet);
    assertTrue(compound.nonEmpty());
    // This is still B in "html"; the A branch conflicts on kind and the "code" branch on item, so
    // the result is empty.
    assertFalse(ifOrCode.intersect(elseInHtml.intersect(kinds(B))).nonEmpty());
  }

  /**
   * assertSame shows a pair's union and intersection are each stored once, whichever operand
   * receives the call, while the two results stay separate objects.
   */
  @Test public void resultsAreCachedPerUnorderedPair() {
    AnyKindSet a = kinds(A), b = kinds(B);
    OpaqueTokenSet code = opaque("code", "code");
    TokenSetBase union = a.union(b), intersection = a.intersect(b), withCode = a.union(code);
    assertSame(union, b.union(a));
    assertSame(intersection, b.intersect(a));
    assertSame(withCode, code.union(a));
    assertNotSame(union, intersection);
    assertNotSame(union, withCode);
    assertSame(union, a.union(b));
    assertTrue(meets(union, b) && !intersection.nonEmpty());
    // A union with emptySet returns the left operand itself, and an intersection with it returns
    // emptySet.
    assertSame(a, a.union(EmptyTokenSet.emptySet));
    assertSame(EmptyTokenSet.emptySet, withCode.intersect(EmptyTokenSet.emptySet));
  }
}
