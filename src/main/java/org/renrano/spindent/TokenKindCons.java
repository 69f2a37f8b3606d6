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
     * Interface fields are initialized in textual order. tokenKinds above is allocated before any
     * of these create calls runs, and tokenKindsSet below is built only after all of them. Moving
     * a declaration across either boundary changes what its initializer sees.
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
     * tokenKindsSet, declared next, copies tokenKinds as it stands once this last constant exists.
     * Because it goes through a HashSet, any array slots still null become a single null element
     * and repeated references collapse to one.
     */
    public final static TokenKind X_JSP_NOKEYWORD =        createX_JSP_NOKEYWORD();

    // ---------------------------------------------------------------------
    // API helper
    
    public final static Set tokenKindsSet = 
        Collections.unmodifiableSet( new HashSet( Arrays.asList( tokenKinds)));

    
    // implementation part -------------------------------------------------
    
    static TokenKind[] createTokenKinds() {
        // tokenImage is static, so reaching it through the null cons handle reads the parser's
        // class field and never dereferences null. The array gets one slot per entry in
        // tokenImage, so every kind number below must be less than that length to index it. For
        // example, kind 74 needs a length of at least 75.
        return new TokenKind[ cons.tokenImage.length];
    }

    
    /**
     * Kind numbers are fixed literals, not positions in this list. This interface holds a selected
     * subset of the parser's kinds, so 1 to 7 have no constant here. Each literal is tied to the
     * parser's numbering and must follow it if that numbering changes.
     */
    static TokenKind  createEOF() {
        return new TokenKind( 0, "EOF");
    }    
    static TokenKind  createCR() {
        return new TokenKind( 8, "CR");
    }    
    static TokenKind  createWS() {
        return new TokenKind( 9, "WS");
    }    
    static TokenKind  createH_HC_BEG() {
        return new TokenKind( 10, "H_HC_BEG");
    }    
    static TokenKind  createH_TEXT() {
        return new TokenKind( 11, "H_TEXT");
    }    
    static TokenKind  createH_HTN_BEGIN() {
        return new TokenKind( 12, "H_HTN_BEGIN");
    }    
    static TokenKind  createH_HTN_CLOSE() {
        return new TokenKind( 13, "H_HTN_CLOSE");
    }    
    static TokenKind  createH_S_BEG() {
        return new TokenKind( 14, "H_S_BEG");
    }    
    static TokenKind  createH_TS_BEG() {
        return new TokenKind( 15, "H_TS_BEG");
    }    
    static TokenKind  createH_P_BEG() {
        return new TokenKind( 16, "H_P_BEG");
    }    
    static TokenKind  createH_TP_BEG() {
        return new TokenKind( 17, "H_TP_BEG");
    }    
    static TokenKind  createHTN_NAME() {
        return new TokenKind( 18, "HTN_NAME");
    }    
    static TokenKind  createHT_H_SINGLE_END() {
        return new TokenKind( 19, "HT_H_SINGLE_END");
    }    
    /**
     * HT_H_END takes 21 while HT_CHAR, declared after it, takes 20. Only the literal counts, so
     * don't renumber these to match their order in the file.
     */
    static TokenKind  createHT_H_END() {
        return new TokenKind( 21, "HT_H_END");
    }    
    static TokenKind  createHT_CHAR() {
        return new TokenKind( 20, "HT_CHAR");
    }    
    static TokenKind  createX_C_BEG() {
        return new TokenKind( 22, "X_C_BEG");
    }    
    static TokenKind  createX_SSI_BEG() {
        return new TokenKind( 23, "X_SSI_BEG");
    }    
    static TokenKind  createSSI_CHAR() {
        return new TokenKind( 24, "SSI_CHAR");
    }    
    static TokenKind  createSSI_X_END() {
        return new TokenKind( 25, "SSI_X_END");
    }    
    static TokenKind  createHC_H_END() {
        return new TokenKind( 26, "HC_H_END");
    }    
    static TokenKind  createP_CHAR() {
        return new TokenKind( 27, "P_CHAR");
    }    
    static TokenKind  createP_H_END() {
        return new TokenKind( 28, "P_H_END");
    }    
    static TokenKind  createX_Q_BEG() {
        return new TokenKind( 29, "X_Q_BEG");
    }    
    static TokenKind  createX_A_BEG() {
        return new TokenKind( 30, "X_A_BEG");
    }    
    static TokenKind  createTX_Y_BEG() {
        return new TokenKind( 31, "TX_Y_BEG");
    }    
    static TokenKind  createTX_H_END() {
        return new TokenKind( 32, "TX_H_END");
    }    
    static TokenKind  createTX_CHAR() {
        return new TokenKind( 33, "TX_CHAR");
    }    
    static TokenKind  createQ_X_END() {
        return new TokenKind( 34, "Q_X_END");
    }    
    static TokenKind  createQ_CHAR() {
        return new TokenKind( 35, "Q_CHAR");
    }    
    static TokenKind  createA_X_END() {
        return new TokenKind( 36, "A_X_END");
    }    
    static TokenKind  createA_CHAR() {
        return new TokenKind( 37, "A_CHAR");
    }    
    static TokenKind  createCoS_BEGIN_BRACE() {
        return new TokenKind( 38, "CoS_BEGIN_BRACE");
    }    
    static TokenKind  createCoS_CLOSE_BRACE() {
        return new TokenKind( 39, "CoS_CLOSE_BRACE");
    }    
    static TokenKind  createCoS_BEGIN_PAREN() {
        return new TokenKind( 40, "CoS_BEGIN_PAREN");
    }    
    static TokenKind  createCoS_CLOSE_PAREN() {
        return new TokenKind( 41, "CoS_CLOSE_PAREN");
    }    
    static TokenKind  createCoS_BEGIN_SQUARE() {
        return new TokenKind( 42, "CoS_BEGIN_SQUARE");
    }    
    static TokenKind  createCoS_CLOSE_SQUARE() {
        return new TokenKind( 43, "CoS_CLOSE_SQUARE");
    }    
    static TokenKind  createCoS_SC_BEG() {
        return new TokenKind( 44, "CoS_SC_BEG");
    }    
    static TokenKind  createCoS_MC_BEG() {
        return new TokenKind( 45, "CoS_MC_BEG");
    }    
    static TokenKind  createCoS_SEMICOLON() {
        return new TokenKind( 46, "CoS_SEMICOLON");
    }    
    static TokenKind  createCoS_COMMA() {
        return new TokenKind( 47, "CoS_COMMA");
    }    
    static TokenKind  createCoS_DOT() {
        return new TokenKind( 48, "CoS_DOT");
    }    
    static TokenKind  createCoS_COLON() {
        return new TokenKind( 49, "CoS_COLON");
    }    
    static TokenKind  createCoS_QUESTION() {
        return new TokenKind( 50, "CoS_QUESTION");
    }    
    static TokenKind  createC_ASSERT() {
        return new TokenKind( 51, "C_ASSERT");
    }    
    static TokenKind  createS_H_END() {
        return new TokenKind( 52, "S_H_END");
    }    
    static TokenKind  createC_X_END() {
        return new TokenKind( 53, "C_X_END");
    }    
    static TokenKind  createCoS_CASE() {
        return new TokenKind( 54, "CoS_CASE");
    }    
    static TokenKind  createCoS_DEFAULT() {
        return new TokenKind( 55, "CoS_DEFAULT");
    }    
    static TokenKind  createCoS_THEN() {
        return new TokenKind( 56, "CoS_THEN");
    }    
    static TokenKind  createCoS_SUB() {
        return new TokenKind( 57, "CoS_SUB");
    }    
    static TokenKind  createCoS_SELECT() {
        return new TokenKind( 58, "CoS_SELECT");
    }    
    static TokenKind  createCoS_SWITCH() {
        return new TokenKind( 59, "CoS_SWITCH");
    }    
    static TokenKind  createCoS_IF() {
        return new TokenKind( 60, "CoS_IF");
    }    
    static TokenKind  createCoS_ELSE() {
        return new TokenKind( 61, "CoS_ELSE");
    }    
    static TokenKind  createCoS_FOR() {
        return new TokenKind( 62, "CoS_FOR");
    }    
    static TokenKind  createCoS_WHILE() {
        return new TokenKind( 63, "CoS_WHILE");
    }    
    static TokenKind  createCoS_DO() {
        return new TokenKind( 64, "CoS_DO");
    }    
    static TokenKind  createCoS_NEW() {
        return new TokenKind( 65, "CoS_NEW");
    }    
    static TokenKind  createCoS_ASSIGN() {
        return new TokenKind( 66, "CoS_ASSIGN");
    }    
    static TokenKind  createCoS_CLOSE_ASP() {
        return new TokenKind( 67, "CoS_CLOSE_ASP");
    }    
    static TokenKind  createSCoMC_WS() {
        return new TokenKind( 68, "SCoMC_WS");
    }    
    static TokenKind  createSC_X_END() {
        return new TokenKind( 69, "SC_X_END");
    }    
    static TokenKind  createSC_XX_END() {
        return new TokenKind( 70, "SC_XX_END");
    }    
    static TokenKind  createMC_CR() {
        return new TokenKind( 71, "MC_CR");
    }    
    static TokenKind  createMC_X_END() {
        return new TokenKind( 72, "MC_X_END");
    }    
    /**
     * 73 and 74 are the highest numbers here. A new kind needs both a field above and a create
     * method, with a number not already used by another constant.
     */
    static TokenKind  createX_CHAR() {
        return new TokenKind( 73, "X_CHAR");
    }    
    static TokenKind  createX_JSP_NOKEYWORD() {
        return new TokenKind( 74, "X_JSP_NOKEYWORD");
    }    
}
