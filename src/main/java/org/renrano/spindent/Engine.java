/*
 * Turns the token chain that ends in a given EOF token into the indented output text. First it
 * sets a language on each CODE or SCRIPT state and marks keyword-like tokens that contain
 * uppercase letters. Then it pushes root levels for the three rule-driven layers and feeds each
 * token that is not filtered out to the rule engine through one shared Point. Next it checks that
 * every layer returned to its root. Last it prints each token and frees or releases tokens and
 * factories. Each factory must be set once through its setter before toStringAll runs, and reInit
 * clears most of them.
 */
package org.renrano.spindent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.renrano.mixedcc.CollectedFault;
import org.renrano.mixedcc.Fault;
import org.renrano.mixedcc.InternalFault;
import org.renrano.mixedcc.LevelBase;
import org.renrano.mixedcc.LevelIndex;
import org.renrano.mixedcc.LevelList;
import org.renrano.mixedcc.Log;
import org.renrano.mixedcc.Loggable;
import org.renrano.mixedcc.Point;
import org.renrano.mixedcc.RuleChecker;
import org.renrano.mixedcc.TokenBase;
import org.renrano.mixedcc.reusable.FactoryFault;
import org.renrano.mixedcc.reusable.LevelFactory;
import org.renrano.mixedcc.reusable.PointFactory;
import org.renrano.mixedcc.reusable.RuleStateChainFactory;
import org.renrano.spindent.parser.Lang;
import org.renrano.spindent.parser.LexicalState;
import org.renrano.spindent.parser.StateFactory;
import org.renrano.spindent.parser.Token;
import org.renrano.spindent.parser.TokenFactory;

public final class Engine extends EngineBase implements Loggable {

	// Only used to reach the static layer constants of SPIndexCons.
	public static final SPIndexCons L = null;

	public static final String nextIsOpener = "nextIsOpener";
	public static final String nextIsCloser = "nextIsCloser";

	static final int[] CL_EOF = new int[] { EOF };
	static final int[] CL_ELSE = new int[] { CoS_ELSE };
	static final int[] CL_SEMICOLON = new int[] { CoS_SEMICOLON };
	static final int[] CL_THEN = new int[] { CoS_THEN };
	static final int[] CL_CLOSE_BRACE = new int[] { CoS_CLOSE_BRACE };


	/**
	 * Set at the start of toStringAll and cleared to null before it returns normally, so
	 * eofToken() is non-null only during a run.
	 */
	private Token eof;

	private StateFactory        stateFactory;
	private PointFactory        pointFactory;

	private final SPRules rules = new SPRules();
	private RuleStateChainFactory chainFactory;
	private List indentedTags, singleTags;

	/**
	 * Chooses between free and release for tokens, and whether the finally block of toStringAll
	 * releases the level, point and state factories.
	 */
	private boolean reuse;
	/**
	 * sharedBuf holds the filtered text of one line-break token inside print; toStr collects the
	 * whole output of toStringAll.
	 */
	private final StringBuffer sharedBuf = new StringBuffer(), toStr = new StringBuffer();

	public final SPRules rules() { return rules; }

	/**
	 * Passes the values the fields hold at call time, so the chain, point and level factories must
	 * already be set.
	 */
	void setFactoriesForRuleEngine () {
		rules.setChainFactory(chainFactory);
		rules.setPointFactory(pointFactory);
		rules.setLevelFactory(levelFactory);
	}

	/**
	 * This setter and the ones below accept a value only while the field is null. reInit clears
	 * the tag lists and four of the factories, but it does not clear chainFactory.
	 */
	public void setIndentedTags(List tags) {
		if (indentedTags != null)
			throw new IllegalStateException("indentedTags already set");
		indentedTags = tags;
	}

	public void setSingleTags(List tags) {
		if (singleTags != null)
			throw new IllegalStateException("singleTags already set");
		singleTags = tags;
	}

	public void setLevelFactory(LevelFactory fact) {
		if (levelFactory != null)
			throw new IllegalStateException("levelFactory already set");
		levelFactory = fact;
	}
	public void setRuleStateChainFactory(RuleStateChainFactory fact) {
		if (chainFactory != null)
			throw new IllegalStateException("levelFactory already set");
		chainFactory = fact;
	}
	public void setTokenFactory(TokenFactory fact) {
		if (tokenFactory != null)
			throw new IllegalStateException("tokenFactory already set");
		tokenFactory = fact;
		// The token factory also goes to the rule engine at once, unlike the other factories,
		// which go through setFactoriesForRuleEngine.
		rules.setTokenFactory(fact);
	}
	public void setStateFactory(StateFactory fact) {
		if (stateFactory != null)
			throw new IllegalStateException("stateFactory already set");
		stateFactory = fact;
	}
	public void setPointFactory(PointFactory fact) {
		if (pointFactory != null)
			throw new IllegalStateException("pointFactory already set");
		pointFactory = fact;
	}

	/**
	 * reInit leaves every factory field except chainFactory null, so each setter can be called
	 * once.
	 */
	public Engine () {
		reInit();
	}

	public void reuseElements(boolean re) {
		this.reuse = re;
	}


	// Token kinds that are keywords only when written in lowercase in case sensible states.
	static final int[] JSPkeywords = new int[] {
				CoS_CASE
			,	CoS_DEFAULT
			,	CoS_SWITCH
			,	CoS_IF
			,	CoS_ELSE
			,	CoS_FOR
			,	CoS_WHILE
			,	CoS_DO
			,	CoS_NEW
			,	C_ASSERT
	};

	static {
		// Sorted because toStringAll looks kinds up with Arrays.binarySearch, which needs
		// ascending order.
		Arrays.sort(JSPkeywords);
	}

	/**
	 * Gives the output text of one token. An Indent becomes the number of spaces that the space
	 * engine computes for it. Tag tokens follow the case options, ASP keyword kinds have their
	 * inner spaces trimmed, and line breaks drop their space characters. Any run of WS becomes a
	 * single space.
	 */
	private final String print(Token tok) {
		String image = tok.image;
		switch (tok.kind) {
		case Indent.INDENT:
			final Indent ind = (Indent)tok;
			final int spc = rules.spaceEngine().indentChars(ind);
			if (spc < 0) throw new InternalFault ("Negative resultant indentation.");
			return rules.spaceEngine().spaces(spc);
		case H_S_BEG:
		case HTN_NAME:
		case HT_CHAR:
		case S_H_END:
			// Uppercase is tested first, so it wins when both tagsToUppercase and tagsToLowercase
			// are TRUE.
			if (Boolean.TRUE.equals(rules.get("tagsToUppercase"))) return image.toUpperCase();
			return Boolean.TRUE.equals(rules.get("tagsToLowercase")) ? image.toLowerCase() : image;
		case CoS_THEN:
		case CoS_SUB:
		case CoS_SELECT:
		case CoS_ELSE:
		case CoS_CLOSE_ASP:
			return rules.spaceEngine().TrimInnerSpaces(image);
		case SCoMC_WS:
			return image;
		case CR:
		case SC_X_END:
		case MC_CR:
			// keep only the non-space characters of line breaks
			sharedBuf.setLength(0);
			for (int i=0; i<image.length(); i++)
				if (!SpaceEngine.isSpace(image.charAt(i))) sharedBuf.append(image.charAt(i));
			// toString copies the text, so the next call can reset sharedBuf safely.
			return sharedBuf.toString();
		case WS:
			// A WS token with no previous token, at the start of the chain, prints as nothing.
			if (tokenFactory.prev(tok) != null) return " ";
			else return "";
		default: return image;
		}
	}

  	/**
  	 * Only tokens in states CODE and SCRIPT set the language on their state object.
  	 */
  	private void detectLang (Token t) {
  		// Braces and comment openers mark the state as JSP, and THEN, SUB, SELECT and the ASP
  		// close mark it ASP. If several tokens share one state object, the last matching token
  		// decides.
  		int state = t.state().code();
  		if (state == CODE || state == SCRIPT) {
  			switch (t.kind) {
  			case CoS_BEGIN_BRACE:
  			case CoS_CLOSE_BRACE:
  			case CoS_SC_BEG:
  			case CoS_MC_BEG:
  				t.state().setLang(Lang.JSP); break;
  			case CoS_THEN:
  			case CoS_SUB:
  			case CoS_SELECT:
  			case CoS_CLOSE_ASP:
  				t.state().setLang(Lang.ASP); break;
  			}
		}
  	}

	/**
	 * Replaced at each toStringAll call. It gathers the CODE and SCRIPT closing checks and is
	 * thrown when any of them fail.
	 */
	CollectedFault collected;
	/**
	 * Builds the message from the token of the level's top point and the given token.
	 */
	static final String TextUnpaired (LevelBase lev, TokenBase tok) {
		return "" + lev.topPoint().tokenBase() + " unpaired with " + tok;
	}

	void assurePaired (LevelBase lev, TokenBase tok) {
	}

 	public Token eofToken () { return eof; }

	/**
	 * Listed kinds that are not whole identifiers, or not lowercase under JSP, become X_CHAR.
	 * CoS_NEW also needs state CODE and a lowercase image. S_H_END and C_X_END move to DEFAULT.
	 */
	void filterNonKeywords (Token tok) {
		// The first test may already turn a token into X_CHAR, so the CoS_NEW test only applies to
		// tokens still of that kind. For example, a CoS_NEW token "new" followed by a token that
		// starts with 'l' fails isIdentifier, because 'l' is not a separator, and becomes X_CHAR.
		switch (tok.kind) {
		case C_ASSERT:
		case CoS_CASE:
		case CoS_DEFAULT:
		case CoS_THEN:
		case CoS_SUB:
		case CoS_SELECT:
		case CoS_SWITCH:
		case CoS_IF:
		case CoS_ELSE:
		case CoS_FOR:
		case CoS_WHILE:
		case CoS_DO:
		case CoS_NEW:
			if (!isIdentifier(tok)
				|| tok.state().lang() == Lang.JSP && !isLowercase(tok)
			) {
				tok.kind = X_CHAR;
			}
			if (tok.kind == CoS_NEW && (tok.state().code() != CODE || !isLowercase(tok))) {
				tok.kind = X_CHAR;
			}
			break;
		case S_H_END:
		case C_X_END:
			// This runs before the main loop of toStringAll reads the state code, so the filtering
			// checks there see DEFAULT.
			tok.setState(LexicalState.DEFAULT);
		}
	}


	// Token kinds not fed to the rule engine.
  	final static int[] filteredTokens = new int[] {
  			CR
  		,	WS
  		,	CoS_SC_BEG
  		,	CoS_MC_BEG
  		,	C_X_END
			,	X_C_BEG
			,	SCoMC_WS
  		,	X_Q_BEG
  		,	X_A_BEG
  		,	H_HC_BEG
  		,	HC_H_END
  };
  	static {
  		// Sorted for the binarySearch lookups in toStringAll.
  		Arrays.sort(filteredTokens);
  	}
	// Lexical states whose tokens are not fed to the rule engine.
  	final static int[] filteredLexicalStates = new int[] {
  			SINGLE_LINE_COMMENT
  		,	QUOTATION
  		,	APOSTROPHE
  		,	HTML_COMMENT
  	};
  	static {
  		// Sorted for the binarySearch lookup on the state code in toStringAll.
  		Arrays.sort(filteredLexicalStates);
  	}
  	final static int[] newLineTokens = new int[] {
  			CR
  		,	SC_X_END
  	};
  	static {
  		// Sorted for the binarySearch lookup in toStringAll.
  		Arrays.sort(newLineTokens);
  	}

	/**
	 * Only these layers get a root point driven by the rules; every other level index gets a null
	 * token pushed.
	 */
	static final List bnfLayers = Collections.unmodifiableList(Arrays.asList(new Object[] {L.CODE, L.HTML, L.SCRIPT}));

	final String toStringAll (Token eofTok) {
		collected = new CollectedFault("toStringAll()");
		try {
		// These asserts require the EOF token's next and specialToken fields to match the
		// factory's view of its neighbours.
		assert eofTok.kind == EOF;
		assert eofTok.next == tokenFactory.next(eofTok);
		assert eofTok.specialToken == tokenFactory.prev(eofTok);
		// One Point is reused for every token passed to rules.process, and it is freed after
		// printing.
		final Point pt = pointFactory.newPoint();
		eof = eofTok;

		Token first = tokenFactory.first(eof);
 		Token t = first;
 		// The language pass covers the whole chain before resolveCaseSensible is called. The
 		// case-sensible pass below reads caseSensible() only after that call.
 		for (; t != null; t = tokenFactory.next(t)) {
 			detectLang (t);
 		}
 		stateFactory.resolveCaseSensible();
 		t = first;
 		for (; t != null; t = tokenFactory.next(t)) {
 			// In case-sensible states, a listed kind with any uppercase letter becomes X_JSP_NOKEYWORD.
 			if (t.state().caseSensible() && Arrays.binarySearch(JSPkeywords, t.kind) >= 0)
 				if (!isLowercase(t)) t.kind = X_JSP_NOKEYWORD;
 		}
 		final LevelList current = pt.currentLevels();

		// one root level for each of the three layers
 		for (int i=L.LEVEL_INDICES.length-1; i >= 0; i--) current.setLevel(L.LEVEL_INDICES[i], levelFactory.newRootLevelBase());
		final Point codeRoot   = pointFactory.newPoint();
		final Point scriptRoot = pointFactory.newPoint();
		final Point htmlRoot   = pointFactory.newPoint();
		// Each rule-driven layer starts from a root point in the rule's start state.
		current.level(L.CODE)  .push(codeRoot);  codeRoot.setState(rules.Root.start());
		current.level(L.SCRIPT).push(scriptRoot);scriptRoot.setState(rules.Root.start());
		current.level(L.HTML)  .push(htmlRoot);  htmlRoot.setState(rules.Root.start());
		for (int i=L.LEVEL_INDICES.length-1; i >= 0; i--)
			if (!bnfLayers.contains(L.LEVEL_INDICES[i]))
				current.level(L.LEVEL_INDICES[i]).push((Token)null);

		// filterNonKeywords runs first, so the kind and state read here are final. Each token that
		// is not filtered out is set both on the shared point and on the top point of its own
		// layer, and then the rules process it.
		for (t = first; t != null; t = tokenFactory.next(t)) {
			filterNonKeywords(t);
			Log.log(FINER ? t.details() : null);
			final int state = t.state().code();
			final int kind = t.kind;
			// The line-break token itself never reaches rules.process. It only sets the
			// newLineStarted rule value.
			if (Arrays.binarySearch(newLineTokens, kind) >= 0) { rules.set("newLineStarted", Boolean.TRUE); continue;}
			if (kind == X_C_BEG || Arrays.binarySearch(filteredTokens, kind) >= 0 || Arrays.binarySearch(filteredLexicalStates, state) >= 0)
				continue;
			final LevelIndex layer = t.layer();
			assert layer == L.CODE || layer == L.HTML || layer == L.SCRIPT : t.details() + " isn't filtered out and is not of driver layer.";
			pt.setToken(t);
			current.level(layer).topPoint().setToken(t);
			rules.process (pt);
		}

		// SCRIPT must end with just its root level, in the root's parsed state, and CODE must
		// return to its root. Any failure makes collected throw below.
		collected.assure(current.level(L.SCRIPT).size() == 1, "SCRIPT structures unclosed.");
		collected.assure(RuleChecker.returnsToRoot(current.level(L.CODE)), "CODE rules.Root.parsedState() unreached");
		collected.assure(current.level(L.SCRIPT).topPoint().state() == rules.Root.parsedState(), "SCRIPT rules.Root.parsedState() unreached.");

			Log.log(FINEST ? "current.level(L.CODE).size(): " + current.level(L.CODE).size() : null);
			Log.log(FINEST ? "CODE topPoint().state(): " + current.level(L.CODE).topPoint().state() : null);
			// At FINEST logging this pops every CODE level while printing it. It runs after the
			// checks that read that level.
			if (FINEST) while (current.level(L.CODE).size() > 0) {System.err.println("CODE topPoint() at " + current.level(L.CODE).size() + " is "+ current.level(L.CODE).topPoint().state()); current.level(L.CODE).pop();}
		pointFactory.free (scriptRoot);pointFactory.free (codeRoot);pointFactory.free (htmlRoot);
		// HTML closing problems go to the rule engine's input errors and are printed to standard
		// error, but unlike the collected problems they do not stop the output.
		rules.inputErrors().assure(RuleChecker.returnsToRoot(current.level(L.HTML)), "HTML rules.Root.parsedState() unreached.");
		rules.inputErrors().assure(current.level(L.HTML).size() == 1, "Unclosed structural level HTML");
		if (rules.inputErrors().numDetails() > 0) System.err.println(rules.inputErrors().getDetails());
		if (collected.numDetails() > 0) {
			throw collected;
		}

		// Asks the factory again for the chain's first token before printing, rather than reusing
		// the earlier value.
		first = tokenFactory.first(first);
 		toStr.setLength(0);
 		Token next;
 		t = first;
 		for (; t != null; t = next) {
 			// The successor is fetched before t is freed or released, because t is not used again
 			// after that.
 			next = tokenFactory.next(t);
 			toStr.append(print(t));
			if (reuse) tokenFactory.free(t);
			else tokenFactory.release(t);
 		}
		final String out = toStr.toString();
		toStr.setLength(0);

		pointFactory.free(pt);

		// A failure in freeAll or releaseAll is wrapped as a FactoryFault. The outer catch then
		// discards it, so the text built so far is still returned.
		try {
			try {
				if (reuse) tokenFactory.freeAll(TokenFactory.End.CORRECT);
				else tokenFactory.releaseAll(TokenFactory.End.CORRECT);
			}
			catch (Exception e) {
				throw new FactoryFault(e);
			}
		} catch (Throwable e) {
			// a failure while releasing the tokens doesn't spoil the result
			eof = null;
			return out;
		}
		eof = null;
		return out;
		}
		catch (RuntimeException ex) {
			// An exception other than FactoryFault is wrapped as InternalFault unless it is
			// already a Fault. The tokens are then freed or released with End.FAILED, and if that
			// fails too, the FactoryFault is thrown in place of the first exception.
			ex.printStackTrace();
			if (!(ex instanceof FactoryFault)) {
				final FactoryFault f = new FactoryFault(ex);
				if (!(ex instanceof Fault)) ex = new InternalFault(ex);
				if (reuse) try {tokenFactory.freeAll(TokenFactory.End.FAILED);} catch (Exception e) {f.add(e);}
				else try {tokenFactory.releaseAll(TokenFactory.End.FAILED);} catch (Exception e) {f.add(e);}
				if (f.numDetails() > 0) throw f;
			}
			throw ex;
		}
		finally {
			// When reuse is off, a failure in any of the three releaseAll calls throws a
			// FactoryFault from finally. That replaces the returned string or any pending
			// exception.
			final FactoryFault f = new FactoryFault(null);
			if (!reuse) {
				try {levelFactory.releaseAll();} catch (Exception e) {f.add(e);}
				try {pointFactory.releaseAll();} catch (Exception e) {f.add(e);}
				try {stateFactory .releaseAll();} catch (Exception e) {f.add(e);}
			}
			if (f.numDetails() > 0) throw f;
		}
	}

		/**
		 * Empties the image. An Indent must not be passed, because its text comes from print and
		 * not from its image.
		 */
		void clearToken (Token t) {assert t.kind != Indent.INDENT; t.image = "";}

	/**
	 * Clears the space engine, eof, the tag lists and four factories. chainFactory, reuse and
	 * collected keep their values.
	 */
	void reInit() {
		rules.spaceEngine().reinit();
		eof = null;
		singleTags = indentedTags = null;
		levelFactory=null;tokenFactory=null;stateFactory=null;pointFactory=null;
	}


	/**
	 * A code with no case returns the fallback text rather than throwing.
	 */
	public static String stateName(int code){
		final String name;
		switch(code){
		case MULTI_LINE_COMMENT:name = "MULTI_LINE_COMMENT";break;
		case SINGLE_LINE_COMMENT:name = "SINGLE_LINE_COMMENT";break;
		case TAG_PRE:name = "TAG_PRE";break;
		case TAG_SCRIPT:name = "TAG_SCRIPT";break;
		case SSI:name = "SSI";break;
		case PRE:name = "PRE";break;
		case HTML_TAG_NAME:name = "HTML_TAG_NAME";break;
		case CODE:name = "CODE";break;
		case SCRIPT:name = "SCRIPT";break;
		case APOSTROPHE:name = "APOSTROPHE";break;
		case QUOTATION:name = "QUOTATION";break;
		case HTML_TAG:name = "HTML_TAG";break;
		case HTML_COMMENT:name = "HTML_COMMENT";break;
		case DEFAULT:name = "DEFAULT";break;
		default:
			name = "Unknown LexicalState.state to be printed.";
		}
		return name;
	}

	public static String kindName(int kind){
		String name;
		// For example, Indent.INDENT is -1, so kindName(-1) returns the fallback text.
		if(kind >=0 && kind < tokenImage.length){
			name = tokenImage[kind];
		} else {
			name = "Unknown Token.kind to be printed.";
		}
		return name;
	}

	/**
	 * Both overloads pass the state code to stateName(int).
	 */
	public static String stateName(LexicalState s) { return stateName(s.code()); }
	public static String stateName(Token t) { return stateName(t.state().code()); }

}
