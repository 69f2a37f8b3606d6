/*
 * Builds, once at class load, the fixed map from group key to item set, and the union of all
 * items, both read by TokenSet. Token kinds register under the AnyKindSet class and string groups
 * under plain names. Each accessible rule engine field registers under "cOption:" plus its key,
 * with both Boolean values. The map and the union are unmodifiable, so the groups cannot change
 * after loading.
 */
package org.renrano.spindent.set;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.renrano.spindent.SPRuleEngine;
import org.renrano.spindent.TokenKindCons;

/**
 * Registers the sets of items that TokenSets are built from. The key identifies the
 * group of items.<br>
 */
final class TokenSetRegistration {
  static final Map registeredSets; // Unmodifiable Map
  static final Set registeredItems; // Unmodifiable Set
  /**
   * Static fields initialise in textual order, so this one must stay above the static block;
   * placed after it, each cOption group would be stored as null.
   */
  private static Set booleanOptions = Collections.unmodifiableSet(new HashSet(Arrays
      .asList(new Boolean[]{Boolean.TRUE, Boolean.FALSE})));
  static {
    final Map regSets = new HashMap();
    
    regSets.put(AnyKindSet.class, TokenKindCons.tokenKindsSet);

    regSets.put("lang", Collections.unmodifiableSet(new HashSet(Arrays.asList(
        new String[]{"jsp", "asp"}))));
    regSets.put("code", Collections.unmodifiableSet(new HashSet(Arrays.asList(
        new String[]{"code", "script", "html"}))));
    regSets.put("first_char", Collections
        .unmodifiableSet(new HashSet(Arrays.asList(new String[]{"alpha_unders",
            "numeric", "other"}))));
    // A group holding only TRUE puts TRUE into every TokenSet that does not handle that group
    // itself.
    regSets.put("cCurrIndentSpacesOver", Collections.singleton(Boolean.TRUE));

    for (final Iterator it = SPRuleEngine.accessibleFields.keySet()
        .iterator(); it.hasNext();) {
      registerBooleanOptions(regSets, "cOption:" + it.next());
    }

    regSets.put("cEqualTokenBehind", Collections.singleton(Boolean.TRUE));
    regSets.put("cInsertedHtmlOpener", Collections.singleton(Boolean.TRUE));
    regSets.put("cNotBehind", Collections.singleton(Boolean.TRUE));

    registeredSets = Collections.unmodifiableMap(regSets);
    // Items shared between groups, such as the Boolean values, appear only once in the union.
    final Set regItems = new HashSet();
    for (final Iterator it = registeredSets.values().iterator(); it.hasNext();)
      regItems.addAll((Set)it.next());
    registeredItems = Collections.unmodifiableSet(regItems);
  }

  private static void registerBooleanOptions(Map regSets, String name) {
    regSets.put(name, booleanOptions);
  }
}
