package org.renrano.spindent.set.quasi;

import java.util.HashMap;
import java.util.Map;

/**
 * Ranks set classes. A set given an argument of higher order hands the operation to it, so each
 * class must handle every lower-ranked class. CompoundTokenSet (201) sits above LeafListTokenSet
 * (200), and EmptyTokenSet ranks above all.
 */
interface TokenSetOrder {
  /**
   * The map is built when the interface is first initialised.
   */
  Map order = new Order();

  final class Order extends HashMap {
    Order() {
      // Each class is loaded by name once and cached in TokenSetOrderClasses. A missing class
      // throws NoClassDefFoundError.
      put(TokenSetOrderClasses.anyKindSetClass == null ?
		     (TokenSetOrderClasses.anyKindSetClass = TokenSetOrderClasses.loadClass("org.renrano.spindent.set.quasi.AnyKindSet")) :
		     TokenSetOrderClasses.anyKindSetClass,
		     new Integer(1));
      put(TokenSetOrderClasses.anyKindExceptSetClass == null ?
		     (TokenSetOrderClasses.anyKindExceptSetClass = TokenSetOrderClasses.loadClass("org.renrano.spindent.set.quasi.AnyKindExceptSet")) :
		     TokenSetOrderClasses.anyKindExceptSetClass,
		     new Integer(2));
      put(TokenSetOrderClasses.opaqueTokenSetClass == null ?
		     (TokenSetOrderClasses.opaqueTokenSetClass = TokenSetOrderClasses.loadClass("org.renrano.spindent.set.quasi.OpaqueTokenSet")) :
		     TokenSetOrderClasses.opaqueTokenSetClass,
		     new Integer(100));
      put(TokenSetOrderClasses.leafListTokenSetClass == null ?
		     (TokenSetOrderClasses.leafListTokenSetClass = TokenSetOrderClasses.loadClass("org.renrano.spindent.set.quasi.LeafListTokenSet")) :
		     TokenSetOrderClasses.leafListTokenSetClass,
		     new Integer(200));
      put(TokenSetOrderClasses.compoundTokenSetClass == null ?
		     (TokenSetOrderClasses.compoundTokenSetClass = TokenSetOrderClasses.loadClass("org.renrano.spindent.set.quasi.CompoundTokenSet")) :
		     TokenSetOrderClasses.compoundTokenSetClass,
		     new Integer(201));
      put(TokenSetOrderClasses.emptyTokenSetClass == null ?
		     (TokenSetOrderClasses.emptyTokenSetClass = TokenSetOrderClasses.loadClass("org.renrano.spindent.set.quasi.EmptyTokenSet")) :
		     TokenSetOrderClasses.emptyTokenSetClass,
		     new Integer(Integer.MAX_VALUE));
    }
  }
}
