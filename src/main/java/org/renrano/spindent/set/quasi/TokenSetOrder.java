/*
 * Ranks the token set classes. When two sets are combined, the higher-ranked one handles the
 * operation. The complex types rank above the opaque type, and the empty set ranks highest.
 */
package org.renrano.spindent.set.quasi;

import java.util.HashMap;
import java.util.Map;

interface TokenSetOrder {
  /**
   * An interface field, so it is implicitly public, static and final; the map itself is still a
   * mutable `HashMap`.
   */
  Map order = new Order();

  final class Order extends HashMap {
    Order() {
      put(AnyKindSet.class, new Integer(1));
      put(AnyKindExceptSet.class, new Integer(2));
      put(OpaqueTokenSet.class, new Integer(100));
      put(LeafListTokenSet.class, new Integer(200));
      put(CompoundTokenSet.class, new Integer(201));
      put(EmptyTokenSet.class, new Integer(Integer.MAX_VALUE));
    }
  }
}
