package org.renrano.spindent.set;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class OpaqueTokenSet extends TokenSet {

  /**
   * grp is the registration key of the group the items are taken from.
   */
  public OpaqueTokenSet(Object grp, Object[] itms) {
    this(grp, new HashSet(Arrays.asList(itms)));
  }

  public OpaqueTokenSet(Object grp, Set itms) {
    // Only group grp counts as handled; every other registered group contributes all of its items.
    super(itms, Collections.singleton(grp));
  }

}
