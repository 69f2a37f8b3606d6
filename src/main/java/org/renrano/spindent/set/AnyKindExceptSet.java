package org.renrano.spindent.set;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.renrano.spindent.TokenKind;
import org.renrano.spindent.TokenKindCons;

public final class AnyKindExceptSet extends TokenSet {
  /**
   * Denotes the set of all TokenKinds except the given ones.
   */
  public AnyKindExceptSet(TokenKind[] kindsExcept) {
    this(new HashSet(Arrays.asList(kindsExcept)));
  }

  /**
   * Works on a copy, so tokenKindsSet itself is never changed; excluded items that are not kinds
   * have no effect, and its null slot is dropped as no kind.
   */
  private static Set allKindsExcept(Set kindsExcept) {
    Set result = new HashSet(TokenKindCons.tokenKindsSet);
    result.removeAll(kindsExcept);
    result.remove(null);
    return result;
  }

  public AnyKindExceptSet(Set kindsExcept) {
    // Handing over AnyKindSet's handled groups keeps TokenSet from adding every kind back in.
    super(allKindsExcept(kindsExcept), AnyKindSet.handledSets);
  }

}
