package org.renrano.spindent;

import org.renrano.mixedcc.InternalFault;
import org.renrano.mixedcc.Loggable;
import org.renrano.mixedcc.reusable.LevelFactory;
import org.renrano.spindent.parser.ParserConstants;
import org.renrano.spindent.parser.Token;
import org.renrano.spindent.parser.TokenFactory;

public abstract class EngineBase implements Base, ParserConstants, Loggable {
    protected TokenFactory tokenFactory;
    protected LevelFactory levelFactory;

    public abstract Token eofToken();
    /**
     * True for any char outside ASCII a–z and A–Z.
     */
    private static final boolean nonAlphabetical(char c){return ('a'>c||c>'z')&&('A'>c||c>'Z');}

	private final boolean isKeyword(Token tok) {
		final Token prev = tokenFactory.prev(tok), next = tokenFactory.next(tok);
		// A token at either end of the list counts as a keyword.
		if ( prev == null || next == null) return true;
		final String
			prevImg = prev.image
		,	nextImg = next.image;
		return
			nonAlphabetical(prevImg.charAt(prevImg.length()-1))
		&&  nonAlphabetical(nextImg.charAt(0));
	}

	static final boolean isLowercase (Token tok) {
		final String image = tok.image;
		// Only ASCII uppercase fails the check, and an empty image counts as lowercase.
		for (int i=image.length()-1; i>=0; i--) {
			final char c = image.charAt(i);
			if ('A'<=c && c<='Z') return false;
		}
		return true;
	}

	/**
	 * Scans forward from t. CR, SC_X_END and MC_CR end the line, and WS is skipped. Running past
	 * the last token throws.
	 */
	final boolean lineHasNonwhite (Token t) {
		assert t.state.code() == CODE;
		for (; t != null; t = tokenFactory.next(t)) {
			switch(t.kind) {
			case   CR      :
			case   SC_X_END:
			case   MC_CR   : return false;
			case   WS      : continue;
			default: return true;
			}
		}
		throw new InternalFault ( "nonwhite character not found on line" );
	}


  	static final boolean isSeparator(char c) {
  		return ('a'>c || c>'z') && ('A'>c || c>'Z') && c!='_' && ('0'>c || c>'9');
  	}

  	final boolean isIdentifier (Token t) {
  		final Token prev = tokenFactory.prev(t), next = tokenFactory.next(t);
  		// Neighbouring Indent tokens count as separators, and so does the EOF token, whose image
  		// is empty.
  		return (prev==null || prev.kind==Indent.INDENT || isSeparator(prev.image.charAt(prev.image.length()-1)))
  			&& (next==null || next.kind==Indent.INDENT || next.kind==EOF || isSeparator(next.image.charAt(0)));
  	}
}
