/*
 * Builds a TokenSet from the given kinds. Because it names itself as the handled group, only the
 * given kinds are drawn from the kind group, while every other registered group adds all of its
 * items.
 */
package org.renrano.spindent.set;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.renrano.spindent.TokenKind;

public final class AnyKindSet extends TokenSet {

  /**
   * Denotes the set of the given TokenKinds.
   */
  public AnyKindSet(TokenKind[] kinds) {
    this(new HashSet(Arrays.asList(kinds)));
  }

  static final Set handledSets = Collections.singleton(AnyKindSet.class);
  public AnyKindSet(Set kinds) {
    super(kinds, handledSets);
  }
}
