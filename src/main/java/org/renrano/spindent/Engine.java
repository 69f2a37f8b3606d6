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
	static final int[] CL_ELSE = new int[] { 61 };
	static final int[] CL_SEMICOLON = new int[] { 46 };
	static final int[] CL_THEN = new int[] { 56 };
	static final int[] CL_CLOSE_BRACE = new int[] { 39 };


	private Token eof;

	private StateFactory        stateFactory;
	private PointFactory        pointFactory;

	private final SPRules rules = new SPRules();
	private RuleStateChainFactory chainFactory;
	private List indentedTags, singleTags;

	private boolean reuse;
	private final StringBuffer sharedBuf = new StringBuffer(), toStr = new StringBuffer();

	public final SPRules rules() { return rules; }

	/**
	 * Copies the factory references held at call time, so the chain, point and level factories
	 * must already be set.
	 */
	void setFactoriesForRuleEngine () {
		rules.setChainFactory(chainFactory);
		rules.setPointFactory(pointFactory);
		rules.setLevelFactory(levelFactory);
	}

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
	/**
	 * reInit never clears chainFactory, so this can succeed only once per Engine.
	 */
	public void setRuleStateChainFactory(RuleStateChainFactory fact) {
		if (chainFactory != null)
			throw new IllegalStateException("levelFactory already set");
		chainFactory = fact;
	}
	public void setTokenFactory(TokenFactory fact) {
		if (tokenFactory != null)
			throw new IllegalStateException("tokenFactory already set");
		tokenFactory = fact;
		// Unlike the other factories, the token factory is handed to the rules at once.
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
	 * reInit leaves every factory null, so each setter must be called before toStringAll.
	 */
	public Engine () {
		reInit();
	}

	/**
	 * Chooses free or release for tokens, and whether the level, point and state factories are
	 * released after each run.
	 */
	public void reuseElements(boolean re) {
		this.reuse = re;
	}


	// Token kinds that are keywords only when written in lowercase in case sensible states.
	static final int[] JSPkeywords = new int[] {
				54
			,	55
			,	59
			,	60
			,	61
			,	62
			,	63
			,	64
			,	65
			,	51
	};

	static {
		// Sorted because the keyword pass looks kinds up with Arrays.binarySearch, which needs a
		// sorted array.
		Arrays.sort(JSPkeywords);
	}

	/**
	 * Renders one token. Indent tokens become spaces from the space engine, and a negative width
	 * is an internal fault.
	 */
	private final String print(Token tok) {
		String image = tok.image;
		switch (tok.kind) {
		case Indent.INDENT:
			final Indent ind = (Indent)tok;
			final int spc = rules.spaceEngine().indentChars(ind);
			if (spc < 0) throw new InternalFault ("Negative resultant indentation.");
			return rules.spaceEngine().spaces(spc);
		case 14:
		case 18:
		case 20:
		case 52:
			if (Boolean.TRUE.equals(rules.get("tagsToUppercase"))) return image.toUpperCase();
			return Boolean.TRUE.equals(rules.get("tagsToLowercase")) ? image.toLowerCase() : image;
		case 56:
		case 57:
		case 58:
		case 61:
		case 67:
			return rules.spaceEngine().TrimInnerSpaces(image);
		case 68:
			return image;
		case 8:
		case 69:
		case 71:
			// keep only the non-space characters of line breaks
			sharedBuf.setLength(0);
			for (int i=0; i<image.length(); i++)
				if (!SpaceEngine.isSpace(image.charAt(i))) sharedBuf.append(image.charAt(i));
			return sharedBuf.toString();
		case 9:
			// Collapses to one space, or to nothing when the token is the first one.
			if (tokenFactory.prev(tok) != null) return " ";
			else return "";
		default: return image;
		}
	}

  	/**
  	 * Only tokens in states 7 and 8 set the language on their state object.
  	 */
  	private void detectLang (Token t) {
  		int state = t.state().code();
  		if (state == 7 || state == 8) {
  			switch (t.kind) {
  			case 38:
  			case 39:
  			case 44:
  			case 45:
  				if (t.state().lang() == Lang.ASP) ;
  				t.state().setLang(Lang.JSP); break;
  			case 56:
  			case 57:
  			case 58:
  			case 67:
  				if (t.state().lang() == Lang.JSP) ;
  				t.state().setLang(Lang.ASP); break;
  			}
		}
  	}

	CollectedFault collected;
	static final String TextUnpaired (LevelBase lev, TokenBase tok) {
		return "" + lev.topPoint().tokenBase() + " unpaired with " + tok;
	}

	void assurePaired (LevelBase lev, TokenBase tok) {
	}

 	public Token eofToken () { return eof; }

	/**
	 * Listed kinds that are not whole identifiers, or not lowercase under JSP, become kind 73.
	 * Kind 65 also needs state 7 and a lowercase image. Kinds 52 and 53 move to DEFAULT.
	 */
	void filterNonKeywords (Token tok) {
		switch (tok.kind) {
		case 51:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
			if (!isIdentifier(tok)
				|| tok.state().lang() == Lang.JSP && !isLowercase(tok)
			) {
				tok.kind = 73;
			}
			if (tok.kind == 65 && (tok.state().code() != 7 || !isLowercase(tok))) {
				tok.kind = 73;
			}
			break;
		case 52:
		case 53:
			tok.setState(LexicalState.DEFAULT);
		}
	}


	// Token kinds not fed to the rule engine.
  	final static int[] filteredTokens = new int[] {
  			8
  		,	9
  		,	44
  		,	45
  		,	53
			,	22
			,	68
  		,	29
  		,	30
  		,	10
  		,	26
  };
  	static {
  		// Sorted for the Arrays.binarySearch lookups in toStringAll.
  		Arrays.sort(filteredTokens);
  	}
	// Lexical states whose tokens are not fed to the rule engine.
  	final static int[] filteredLexicalStates = new int[] {
  			1
  		,	10
  		,	9
  		,	12
  	};
  	static {
  		// Sorted for the Arrays.binarySearch lookups in toStringAll.
  		Arrays.sort(filteredLexicalStates);
  	}
  	final static int[] newLineTokens = new int[] {
  			8
  		,	69
  	};
  	static {
  		// Sorted for the Arrays.binarySearch lookups in toStringAll.
  		Arrays.sort(newLineTokens);
  	}

	/**
	 * Reading static fields through the null L never dereferences it.
	 */
	static final List bnfLayers = Collections.unmodifiableList(Arrays.asList(new Object[] {L.CODE, L.HTML, L.SCRIPT}));

	/**
	 * Detects languages, demotes miscased keywords, feeds unfiltered tokens to the rules, checks
	 * that the layers return to root, then prints and frees every token. CODE and SCRIPT failures
	 * abort with the collected fault. HTML failures are only printed to System.err.
	 */
	final String toStringAll (Token eofTok) {
		collected = new CollectedFault("toStringAll()");
		try {
		assert eofTok.kind == EOF;
		assert eofTok.next == tokenFactory.next(eofTok);
		assert eofTok.specialToken == tokenFactory.prev(eofTok);
		final Point pt = pointFactory.newPoint();
		eof = eofTok;

		Token first = eof;
		first = tokenFactory.first(first);
 		Token t = first;
 		// Every token's language is set before resolveCaseSensible runs and before the next pass
 		// reads caseSensible().
 		for (; t != null; t = tokenFactory.next(t)) {
 			detectLang (t);
 		}
 		stateFactory.resolveCaseSensible();
 		t = first;
 		for (; t != null; t = tokenFactory.next(t)) {
 			// In case-sensible states, a listed kind with any uppercase letter becomes kind 74.
 			if (t.state().caseSensible() && Arrays.binarySearch(JSPkeywords, t.kind) >= 0)
 				if (!isLowercase(t)) t.kind = 74;
 		}
 		final LevelList current = pt.currentLevels();

		// one root level for each of the three layers
 		for (int i=3-1; i >= 0; i--) current.setLevel(L.LEVEL_INDICES[i], levelFactory.newRootLevelBase());
		final Point codeRoot   = pointFactory.newPoint();
		final Point scriptRoot = pointFactory.newPoint();
		final Point htmlRoot   = pointFactory.newPoint();
		current.level(L.CODE)  .push(codeRoot);  codeRoot.setState(rules.Root.start());
		current.level(L.SCRIPT).push(scriptRoot);scriptRoot.setState(rules.Root.start());
		current.level(L.HTML)  .push(htmlRoot);  htmlRoot.setState(rules.Root.start());
		for (int i=3-1; i >= 0; i--)
			if (!bnfLayers.contains(L.LEVEL_INDICES[i]))
				current.level(L.LEVEL_INDICES[i]).push((Token)null);

		for (t = first; t != null; t = tokenFactory.next(t)) {
			filterNonKeywords(t);
			Log.log(FINER ? t.details() : null);
			final int state = t.state().code();
			final int kind = t.kind;
			// Line-break kinds only raise newLineStarted and never reach rules.process.
			if (Arrays.binarySearch(newLineTokens, kind) >= 0) { rules.set("newLineStarted", Boolean.TRUE); continue;}
			if (kind == 22 || Arrays.binarySearch(filteredTokens, kind) >= 0 || Arrays.binarySearch(filteredLexicalStates, state) >= 0)
				continue;
			final LevelIndex layer = t.layer();
			assert layer == L.CODE || layer == L.HTML || layer == L.SCRIPT : t.details() + " isn't filtered out and is not of driver layer.";
			// Both the working point and the top point of the token's layer must carry the token
			// before processing.
			pt.setToken(t);
			current.level(layer).topPoint().setToken(t);
			rules.process (pt);
		}

		collected.assure(current.level(L.SCRIPT).size() == 1, "SCRIPT structures unclosed.");
		collected.assure(RuleChecker.returnsToRoot(current.level(L.CODE)), "CODE rules.Root.parsedState() unreached");
		collected.assure(current.level(L.SCRIPT).topPoint().state() == rules.Root.parsedState(), "SCRIPT rules.Root.parsedState() unreached.");

			Log.log(FINEST ? "current.level(L.CODE).size(): " + current.level(L.CODE).size() : null);
			Log.log(FINEST ? "CODE topPoint().state(): " + current.level(L.CODE).topPoint().state() : null);
			// Diagnostic only. It pops the CODE level empty, so it must stay after the checks that
			// read it.
			if (FINEST) while (current.level(L.CODE).size() > 0) {System.err.println("CODE topPoint() at " + current.level(L.CODE).size() + " is "+ current.level(L.CODE).topPoint().state()); current.level(L.CODE).pop();}
		pointFactory.free (scriptRoot);pointFactory.free (codeRoot);pointFactory.free (htmlRoot);
		rules.inputErrors().assure(RuleChecker.returnsToRoot(current.level(L.HTML)), "HTML rules.Root.parsedState() unreached.");
		rules.inputErrors().assure(current.level(L.HTML).size() == 1, "Unclosed structural level HTML");
		if (rules.inputErrors().numDetails() > 0) System.err.println(rules.inputErrors().getDetails());
		if (collected.numDetails() > 0) {
			throw collected;
		}

		first = tokenFactory.first(first);
 		toStr.setLength(0);
 		Token next;
 		t = first;
 		// next is read before t goes back to the factory.
 		for (; t != null; t = next) {
 			next = tokenFactory.next(t);
 			toStr.append(print(t));
			if (reuse) tokenFactory.free(t);
			else tokenFactory.release(t);
 		}
		final String out = toStr.toString();
		// Cleared after copying so the buffer keeps no output between calls.
		toStr.setLength(0);

		pointFactory.free(pt);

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
			// Starts empty and collects release failures. It is thrown only when one was added,
			// and then it replaces any return value or pending exception.
			final FactoryFault f = new FactoryFault((Exception)null);
			if (!reuse) {
				try {levelFactory.releaseAll();} catch (Exception e) {f.add(e);}
				try {pointFactory.releaseAll();} catch (Exception e) {f.add(e);}
				try {stateFactory .releaseAll();} catch (Exception e) {f.add(e);}
			}
			if (f.numDetails() > 0) throw f;
		}
	}

		/**
		 * Indent tokens are never cleared. An emptied image prints as nothing for default kinds.
		 */
		void clearToken (Token t) {assert t.kind != Indent.INDENT; t.image = "";}

	void reInit() {
		rules.spaceEngine().reinit();
		eof = null;
		singleTags = indentedTags = null;
		levelFactory=null;tokenFactory=null;stateFactory=null;pointFactory=null;
	}


	public static String stateName(int code){
		final String name;
		switch(code){
		case 0 :name = "MULTI_LINE_COMMENT";break;
		case 1 :name = "SINGLE_LINE_COMMENT";break;
		case 2 :name = "TAG_PRE";break;
		case 3 :name = "TAG_SCRIPT";break;
		case 4 :name = "SSI";break;
		case 5 :name = "PRE";break;
		case 6 :name = "HTML_TAG_NAME";break;
		case 7 :name = "CODE";break;
		case 8 :name = "SCRIPT";break;
		case 9 :name = "APOSTROPHE";break;
		case 10:name = "QUOTATION";break;
		case 11:name = "HTML_TAG";break;
		case 12:name = "HTML_COMMENT";break;
		case 13:name = "DEFAULT";break;
		default:
			name = "Unknown LexicalState.state to be printed.";
		}
		return name;
	}

	/**
	 * Out-of-range kinds, INDENT (-1) among them, get placeholder text.
	 */
	public static String kindName(int kind){
		String name;
		if(kind >=0 && kind < tokenImage.length){
			name = tokenImage[kind];
		} else {
			name = "Unknown Token.kind to be printed.";
		}
		return name;
	}

	public static String stateName(LexicalState s) { return stateName(s.code()); }
	public static String stateName(Token t) { return stateName(t.state().code()); }

}
