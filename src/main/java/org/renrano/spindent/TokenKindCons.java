/*
 * Gives a fixed subset of the parser's token kinds as shared TokenKind constants, each pairing the
 * parser's kind number with its name as a string. Every field is implicitly static and final, and
 * fields are initialized in declaration order when the interface is first used. The tokenKinds
 * array is allocated first. Then each constant is built by its own create method, which reads the
 * kind number through the null-valued cons handle. The unmodifiable tokenKindsSet is built last,
 * from whatever the array holds by then, so moving a declaration changes what the later
 * initializers can see.
 */
package org.renrano.spindent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.renrano.spindent.parser.ParserConstants;

/**
 * A selected bunch of token kinds defined in the parser.
 */
public interface TokenKindCons {
    // handle used only to reach the parser's static members
    public static final ParserConstants cons = null;


    // API part ------------------------------------------------------------

    public final static TokenKind[] tokenKinds = createTokenKinds();

    /**
     * Each constant from here down is built exactly once, during interface initialization, by the
     * matching create method below. Its fields run after tokenKinds has been allocated and before
     * tokenKindsSet is built. A constant declared below tokenKindsSet would be created after that
     * set had already copied the array.
     */
    public final static TokenKind EOF =                    createEOF();
    public final static TokenKind CR =                     createCR();
    public final static TokenKind WS =                     createWS();
    public final static TokenKind H_HC_BEG =               createH_HC_BEG(); 
    public final static TokenKind H_TEXT =                 createH_TEXT();
    public final static TokenKind H_HTN_BEGIN =            createH_HTN_BEGIN();
    public final static TokenKind H_HTN_CLOSE =            createH_HTN_CLOSE();
    public final static TokenKind H_S_BEG =                createH_S_BEG();
    public final static TokenKind H_TS_BEG =               createH_TS_BEG();
    public final static TokenKind H_P_BEG =                createH_P_BEG();
    public final static TokenKind H_TP_BEG =               createH_TP_BEG();
    public final static TokenKind HTN_NAME =               createHTN_NAME();
    public final static TokenKind HT_H_SINGLE_END =        createHT_H_SINGLE_END();
    public final static TokenKind HT_H_END =               createHT_H_END();
    public final static TokenKind HT_CHAR =                createHT_CHAR();
    public final static TokenKind X_C_BEG =                createX_C_BEG();
    public final static TokenKind X_SSI_BEG =              createX_SSI_BEG();
    public final static TokenKind SSI_CHAR =               createSSI_CHAR();
    public final static TokenKind SSI_X_END =              createSSI_X_END();
    public final static TokenKind HC_H_END =               createHC_H_END();
    public final static TokenKind P_CHAR =                 createP_CHAR();
    public final static TokenKind P_H_END =                createP_H_END();
    public final static TokenKind X_Q_BEG =                createX_Q_BEG();
    public final static TokenKind X_A_BEG =                createX_A_BEG();
    public final static TokenKind TX_Y_BEG =               createTX_Y_BEG();
    public final static TokenKind TX_H_END =               createTX_H_END();
    public final static TokenKind TX_CHAR =                createTX_CHAR();
    public final static TokenKind Q_X_END =                createQ_X_END();
    public final static TokenKind Q_CHAR =                 createQ_CHAR();
    public final static TokenKind A_X_END =                createA_X_END();
    public final static TokenKind A_CHAR =                 createA_CHAR();
    public final static TokenKind CoS_BEGIN_BRACE =        createCoS_BEGIN_BRACE();
    public final static TokenKind CoS_CLOSE_BRACE =        createCoS_CLOSE_BRACE();
    public final static TokenKind CoS_BEGIN_PAREN =        createCoS_BEGIN_PAREN();
    public final static TokenKind CoS_CLOSE_PAREN =        createCoS_CLOSE_PAREN();
    public final static TokenKind CoS_BEGIN_SQUARE =       createCoS_BEGIN_SQUARE();
    public final static TokenKind CoS_CLOSE_SQUARE =       createCoS_CLOSE_SQUARE();
    public final static TokenKind CoS_SC_BEG =             createCoS_SC_BEG();
    public final static TokenKind CoS_MC_BEG =             createCoS_MC_BEG();
    public final static TokenKind CoS_SEMICOLON =          createCoS_SEMICOLON();
    public final static TokenKind CoS_COMMA =              createCoS_COMMA();
    public final static TokenKind CoS_DOT =                createCoS_DOT();
    public final static TokenKind CoS_COLON =              createCoS_COLON();
    public final static TokenKind CoS_QUESTION =           createCoS_QUESTION();
    public final static TokenKind C_ASSERT =               createC_ASSERT();
    public final static TokenKind S_H_END =                createS_H_END();
    public final static TokenKind C_X_END =                createC_X_END();
    public final static TokenKind CoS_CASE =               createCoS_CASE();
    public final static TokenKind CoS_DEFAULT =            createCoS_DEFAULT();
    public final static TokenKind CoS_THEN =               createCoS_THEN();
    public final static TokenKind CoS_SUB =                createCoS_SUB();
    public final static TokenKind CoS_SELECT =             createCoS_SELECT();
    public final static TokenKind CoS_SWITCH =             createCoS_SWITCH();
    public final static TokenKind CoS_IF =                 createCoS_IF();
    public final static TokenKind CoS_ELSE =               createCoS_ELSE();
    public final static TokenKind CoS_FOR =                createCoS_FOR();
    public final static TokenKind CoS_WHILE =              createCoS_WHILE();
    public final static TokenKind CoS_DO =                 createCoS_DO();
    public final static TokenKind CoS_NEW =                createCoS_NEW();
    public final static TokenKind CoS_ASSIGN =             createCoS_ASSIGN();
    public final static TokenKind CoS_CLOSE_ASP =          createCoS_CLOSE_ASP();
    public final static TokenKind SCoMC_WS =               createSCoMC_WS();
    public final static TokenKind SC_X_END =               createSC_X_END();
    public final static TokenKind SC_XX_END =              createSC_XX_END();
    public final static TokenKind MC_CR =                  createMC_CR();
    public final static TokenKind MC_X_END =               createMC_X_END();
    public final static TokenKind X_CHAR =                 createX_CHAR();
    /**
     * The last constant in declaration order. tokenKindsSet must stay below this line so that its
     * copy of the array is taken only after every constant above has been constructed. A new
     * constant therefore belongs above it, next to this one.
     */
    public final static TokenKind X_JSP_NOKEYWORD =        createX_JSP_NOKEYWORD();

    // ---------------------------------------------------------------------
    // API helper
    
    public final static Set tokenKindsSet = 
        Collections.unmodifiableSet( new HashSet( Arrays.asList( tokenKinds)));

    
    // implementation part -------------------------------------------------
    
    static TokenKind[] createTokenKinds() {
        // Only allocates the array: every slot starts null, and nothing in this interface stores
        // into it. The length follows the parser's tokenImage array, not the number of constants
        // declared here. For example, a tokenImage of 80 entries gives 80 slots however many
        // constants are listed. An empty tokenImage would give a zero-length array and, in turn,
        // an empty tokenKindsSet.
        return new TokenKind[ cons.tokenImage.length];
    }

    
    /**
     * Kind numbers are the parser's, by name, not positions in this list. This interface holds a
     * selected subset of the parser's kinds, so NO_WS to IS_CR have no constant here.
     */
    static TokenKind  createEOF() {
        // cons is null, but EOF is a static member of ParserConstants. Java resolves the access
        // from the declared type, so the null reference is never dereferenced. The same holds for
        // tokenImage above and for every create method below.
        return new TokenKind( cons.EOF, "EOF");
    }    
    static TokenKind  createCR() {
        // Each create method calls new, so calling one a second time would yield a distinct
        // TokenKind carrying the same number and name. The shared instance is the one held by the
        // field, which is why these methods are only reached from the field initializers.
        return new TokenKind( cons.CR, "CR");
    }    
    static TokenKind  createWS() {
        return new TokenKind( cons.WS, "WS");
    }    
    static TokenKind  createH_HC_BEG() {
        return new TokenKind( cons.H_HC_BEG, "H_HC_BEG");
    }    
    static TokenKind  createH_TEXT() {
        return new TokenKind( cons.H_TEXT, "H_TEXT");
    }    
    static TokenKind  createH_HTN_BEGIN() {
        return new TokenKind( cons.H_HTN_BEGIN, "H_HTN_BEGIN");
    }    
    static TokenKind  createH_HTN_CLOSE() {
        return new TokenKind( cons.H_HTN_CLOSE, "H_HTN_CLOSE");
    }    
    static TokenKind  createH_S_BEG() {
        return new TokenKind( cons.H_S_BEG, "H_S_BEG");
    }    
    static TokenKind  createH_TS_BEG() {
        return new TokenKind( cons.H_TS_BEG, "H_TS_BEG");
    }    
    static TokenKind  createH_P_BEG() {
        return new TokenKind( cons.H_P_BEG, "H_P_BEG");
    }    
    static TokenKind  createH_TP_BEG() {
        return new TokenKind( cons.H_TP_BEG, "H_TP_BEG");
    }    
    static TokenKind  createHTN_NAME() {
        return new TokenKind( cons.HTN_NAME, "HTN_NAME");
    }    
    static TokenKind  createHT_H_SINGLE_END() {
        return new TokenKind( cons.HT_H_SINGLE_END, "HT_H_SINGLE_END");
    }    
    /**
     * HT_H_END takes 21 while HT_CHAR, declared after it, takes 20. Only the parser's number
     * counts, not the order in the file.
     */
    static TokenKind  createHT_H_END() {
        return new TokenKind( cons.HT_H_END, "HT_H_END");
    }    
    static TokenKind  createHT_CHAR() {
        return new TokenKind( cons.HT_CHAR, "HT_CHAR");
    }    
    static TokenKind  createX_C_BEG() {
        return new TokenKind( cons.X_C_BEG, "X_C_BEG");
    }    
    static TokenKind  createX_SSI_BEG() {
        return new TokenKind( cons.X_SSI_BEG, "X_SSI_BEG");
    }    
    static TokenKind  createSSI_CHAR() {
        return new TokenKind( cons.SSI_CHAR, "SSI_CHAR");
    }    
    static TokenKind  createSSI_X_END() {
        return new TokenKind( cons.SSI_X_END, "SSI_X_END");
    }    
    static TokenKind  createHC_H_END() {
        return new TokenKind( cons.HC_H_END, "HC_H_END");
    }    
    static TokenKind  createP_CHAR() {
        return new TokenKind( cons.P_CHAR, "P_CHAR");
    }    
    static TokenKind  createP_H_END() {
        return new TokenKind( cons.P_H_END, "P_H_END");
    }    
    static TokenKind  createX_Q_BEG() {
        return new TokenKind( cons.X_Q_BEG, "X_Q_BEG");
    }    
    static TokenKind  createX_A_BEG() {
        return new TokenKind( cons.X_A_BEG, "X_A_BEG");
    }    
    static TokenKind  createTX_Y_BEG() {
        return new TokenKind( cons.TX_Y_BEG, "TX_Y_BEG");
    }    
    static TokenKind  createTX_H_END() {
        return new TokenKind( cons.TX_H_END, "TX_H_END");
    }    
    static TokenKind  createTX_CHAR() {
        return new TokenKind( cons.TX_CHAR, "TX_CHAR");
    }    
    static TokenKind  createQ_X_END() {
        return new TokenKind( cons.Q_X_END, "Q_X_END");
    }    
    static TokenKind  createQ_CHAR() {
        return new TokenKind( cons.Q_CHAR, "Q_CHAR");
    }    
    static TokenKind  createA_X_END() {
        return new TokenKind( cons.A_X_END, "A_X_END");
    }    
    static TokenKind  createA_CHAR() {
        return new TokenKind( cons.A_CHAR, "A_CHAR");
    }    
    static TokenKind  createCoS_BEGIN_BRACE() {
        // The kind number and the name string are separate arguments, and the string is not
        // derived from or checked against the constant it sits beside. Renaming or adding a kind
        // means keeping the parser constant and the literal in each create method matching by
        // hand.
        return new TokenKind( cons.CoS_BEGIN_BRACE, "CoS_BEGIN_BRACE");
    }    
    static TokenKind  createCoS_CLOSE_BRACE() {
        return new TokenKind( cons.CoS_CLOSE_BRACE, "CoS_CLOSE_BRACE");
    }    
    static TokenKind  createCoS_BEGIN_PAREN() {
        return new TokenKind( cons.CoS_BEGIN_PAREN, "CoS_BEGIN_PAREN");
    }    
    static TokenKind  createCoS_CLOSE_PAREN() {
        return new TokenKind( cons.CoS_CLOSE_PAREN, "CoS_CLOSE_PAREN");
    }    
    static TokenKind  createCoS_BEGIN_SQUARE() {
        return new TokenKind( cons.CoS_BEGIN_SQUARE, "CoS_BEGIN_SQUARE");
    }    
    static TokenKind  createCoS_CLOSE_SQUARE() {
        return new TokenKind( cons.CoS_CLOSE_SQUARE, "CoS_CLOSE_SQUARE");
    }    
    static TokenKind  createCoS_SC_BEG() {
        return new TokenKind( cons.CoS_SC_BEG, "CoS_SC_BEG");
    }    
    static TokenKind  createCoS_MC_BEG() {
        return new TokenKind( cons.CoS_MC_BEG, "CoS_MC_BEG");
    }    
    static TokenKind  createCoS_SEMICOLON() {
        return new TokenKind( cons.CoS_SEMICOLON, "CoS_SEMICOLON");
    }    
    static TokenKind  createCoS_COMMA() {
        return new TokenKind( cons.CoS_COMMA, "CoS_COMMA");
    }    
    static TokenKind  createCoS_DOT() {
        return new TokenKind( cons.CoS_DOT, "CoS_DOT");
    }    
    static TokenKind  createCoS_COLON() {
        return new TokenKind( cons.CoS_COLON, "CoS_COLON");
    }    
    static TokenKind  createCoS_QUESTION() {
        return new TokenKind( cons.CoS_QUESTION, "CoS_QUESTION");
    }    
    static TokenKind  createC_ASSERT() {
        return new TokenKind( cons.C_ASSERT, "C_ASSERT");
    }    
    static TokenKind  createS_H_END() {
        return new TokenKind( cons.S_H_END, "S_H_END");
    }    
    static TokenKind  createC_X_END() {
        return new TokenKind( cons.C_X_END, "C_X_END");
    }    
    static TokenKind  createCoS_CASE() {
        return new TokenKind( cons.CoS_CASE, "CoS_CASE");
    }    
    static TokenKind  createCoS_DEFAULT() {
        return new TokenKind( cons.CoS_DEFAULT, "CoS_DEFAULT");
    }    
    static TokenKind  createCoS_THEN() {
        return new TokenKind( cons.CoS_THEN, "CoS_THEN");
    }    
    static TokenKind  createCoS_SUB() {
        return new TokenKind( cons.CoS_SUB, "CoS_SUB");
    }    
    static TokenKind  createCoS_SELECT() {
        return new TokenKind( cons.CoS_SELECT, "CoS_SELECT");
    }    
    static TokenKind  createCoS_SWITCH() {
        return new TokenKind( cons.CoS_SWITCH, "CoS_SWITCH");
    }    
    static TokenKind  createCoS_IF() {
        return new TokenKind( cons.CoS_IF, "CoS_IF");
    }    
    static TokenKind  createCoS_ELSE() {
        return new TokenKind( cons.CoS_ELSE, "CoS_ELSE");
    }    
    static TokenKind  createCoS_FOR() {
        return new TokenKind( cons.CoS_FOR, "CoS_FOR");
    }    
    static TokenKind  createCoS_WHILE() {
        return new TokenKind( cons.CoS_WHILE, "CoS_WHILE");
    }    
    static TokenKind  createCoS_DO() {
        return new TokenKind( cons.CoS_DO, "CoS_DO");
    }    
    static TokenKind  createCoS_NEW() {
        return new TokenKind( cons.CoS_NEW, "CoS_NEW");
    }    
    static TokenKind  createCoS_ASSIGN() {
        return new TokenKind( cons.CoS_ASSIGN, "CoS_ASSIGN");
    }    
    static TokenKind  createCoS_CLOSE_ASP() {
        return new TokenKind( cons.CoS_CLOSE_ASP, "CoS_CLOSE_ASP");
    }    
    static TokenKind  createSCoMC_WS() {
        return new TokenKind( cons.SCoMC_WS, "SCoMC_WS");
    }    
    static TokenKind  createSC_X_END() {
        return new TokenKind( cons.SC_X_END, "SC_X_END");
    }    
    static TokenKind  createSC_XX_END() {
        return new TokenKind( cons.SC_XX_END, "SC_XX_END");
    }    
    static TokenKind  createMC_CR() {
        return new TokenKind( cons.MC_CR, "MC_CR");
    }    
    static TokenKind  createMC_X_END() {
        return new TokenKind( cons.MC_X_END, "MC_X_END");
    }    
    /**
     * 73 and 74 are the highest numbers here. A new kind needs both a field above and a create
     * method, with a kind not already used by another constant.
     */
    static TokenKind  createX_CHAR() {
        return new TokenKind( cons.X_CHAR, "X_CHAR");
    }    
    static TokenKind  createX_JSP_NOKEYWORD() {
        // Adding a kind after this one takes three steps: a create method here, a field placed
        // above tokenKindsSet, and a parser constant that cons can reach by name. A constant name
        // that does not exist in ParserConstants stops compilation rather than failing at run
        // time.
        return new TokenKind( cons.X_JSP_NOKEYWORD, "X_JSP_NOKEYWORD");
    }    
}
