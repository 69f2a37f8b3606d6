/*
 * LexicalState pairs a token-manager state code with the Lang it was read in, and records whether
 * token images in that state compare case sensitively. Factories chain instances through previous,
 * and resolveCaseSensible must run on a state before caseSensible() is meaningful.
 */
package org.renrano.spindent.parser;

import org.renrano.spindent.Engine;

/**
 * A lexical state of the token manager, with the language it was read in.
 * @see StateFactory
 * */
public final class LexicalState {
  Lang lang;
  int state;
  public Lang lang() {return lang;}
  public void setLang(Lang lang) {
      this.lang = lang;
  }
  public int code() {return state;}
  private static final ParserConstants cons = null;
  /**
   * Indexed by state code, in the same order as the lexical state numbers in ParserConstants, from
   * MULTI_LINE_COMMENT at 0 to DEFAULT at 13.
   */
  private static final String stateNames[] = {
      "MULTI_LINE_COMMENT",
      "SINGLE_LINE_COMMENT",
      "TAG_PRE",
      "TAG_SCRIPT",
      "SSI",
      "PRE",
      "HTML_TAG_NAME",
      "CODE",
      "SCRIPT",
      "APOSTROPHE",
      "QUOTATION",
      "HTML_TAG",
      "HTML_COMMENT",
      "DEFAULT"
  };
  public static String stateName(int c) {
    return stateNames[c];
  }
  public String toString() {
    return stateNames[state];
  }
  LexicalState previous;
  private boolean caseSensible;
  public boolean caseSensible() {return caseSensible;}
  public LexicalState(int st) {state = st;}
  public void resolveCaseSensible(Engine engine) {
      // && binds tighter than ||, so JSP is always case sensitive, and otherwise only DEFAULT with
      // XML indenting is.
      caseSensible = (state == ParserConstants.DEFAULT) && engine.rules().XMLindent() || (lang==Lang.JSP);
  }
  public static final LexicalState DEFAULT = new LexicalState(ParserConstants.DEFAULT);
}
