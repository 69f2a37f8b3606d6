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
     * True for any char outside ASCII a–z (97–122) and A–Z (65–90).
     */
    private static final boolean nonAlphabetical(char c){return (97>c||c>122)&&(65>c||c>90);}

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
	 * Scans forward from t. Kinds 8, 69 and 71 end the line, and kind 9 is skipped. Running past
	 * the last token throws.
	 */
	final boolean lineHasNonwhite (Token t) {
		assert t.state.code() == 7;
		for (; t != null; t = tokenFactory.next(t)) {
			switch(t.kind) {
			case   8 :
			case   69:
			case   71: return false;
			case   9 : continue;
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
  		// Kind -1 is Indent.INDENT, so neighbouring Indent tokens count as separators, and so
  		// does the EOF token, whose image is empty.
  		return (prev==null || prev.kind==-1 || isSeparator(prev.image.charAt(prev.image.length()-1)))
  			&& (next==null || next.kind==-1 || next.kind==EOF || isSeparator(next.image.charAt(0)));
  	}
}
