package org.renrano.spindent.parser;

import org.renrano.mixedcc.Log;
import org.renrano.mixedcc.Loggable;
import org.renrano.spindent.Indent;

/**
 * This class is responsible for creating and releasing Tokens.
 */
public class TokenFactoryStd extends TokenFactory implements Loggable {

  public Token newToken(int kind) {
    /*
     * kind(-1) is the pseudo-Token INDENT. INDENT Tokens should only be created after
     * the lexical stage of Token management has completed, all other Tokens before.
     */
    if ((kind == Indent.INDENT) != afterLexicalStage) {
      // A mismatch is logged before the assertion fires, so it is still reported when assertions
      // are disabled.
      Log
          .log(FINER ? "newToken( " + (kind == Indent.INDENT ? "INDENT" : "no-INDENT")
              + ") called." : null);
      Log.log(FINER ? "afterLexicalStage: " + afterLexicalStage : null);
    }
    assert (kind == Indent.INDENT) == afterLexicalStage;

    Token result; // can return Indent because it is a Token.
    if (kind == Indent.INDENT) {
      result = new Indent();
    }
    else {
      // Ordinary Tokens record the token manager's current state and layer when created; Indent
      // Tokens get neither.
      result = new Token();
      result.setState(tokenMgr.getActualState());
      result.setLayer(tokenMgr.layer());
    }
    return result;
  }

  public Indent newIndent() {
    return new Indent();
  }

  public void freeAll(End end) {
    releaseAll(end);
  }

  public void releaseAll(End end) {
    assert end == End.CORRECT || end == End.FAILED;
    // Only a failed run clears references; CORRECT releases nothing. The walk follows specialToken
    // links back from the EOF token and skips tokens whose next is null.
    if (end == End.FAILED) {
      Token prev;
      // the special token is read before clearAllRefs may clear it
      for (Token cur = engine.eofToken(); cur != null; cur = prev) {
        prev = cur.specialToken;
        if (cur.next != null)
          clearAllRefs(cur);
      }
    }
  }

}
