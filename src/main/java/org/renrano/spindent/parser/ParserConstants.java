/*
 * ParserConstants numbers the token kinds and lexical states shared by Token, LexicalState and the
 * token manager. tokenImage is indexed by kind, so tokenImage[38] is "{" for CoS_BEGIN_BRACE.
 * Kinds with a fixed literal show it quoted, and the others show their name in angle brackets.
 */
package org.renrano.spindent.parser;

/**
 * Token kinds, lexical states and token images of the parser.
 */
public interface ParserConstants
{
    /** <EOF> */
    int EOF = 0;
    /** <NO_WS> */
    int NO_WS = 1;
    /** <NO_QWS> */
    int NO_QWS = 2;
    /** <NO_TWS> */
    int NO_TWS = 3;
    /** <NO_TEQWS> */
    int NO_TEQWS = 4;
    /** <NO_CR> */
    int NO_CR = 5;
    /** <IS_WS> */
    int IS_WS = 6;
    /** <IS_CR> */
    int IS_CR = 7;
    /** <CR> */
    int CR = 8;
    /** <WS> */
    int WS = 9;
    /**
     * These kinds have no javadoc, but their tokenImage entries show 10 as "<!--", 12 as "<", 13
     * as "</", 14 as "<script>" and 16 as "<pre>".
     */
    int H_HC_BEG = 10;
    int H_TEXT = 11;
    int H_HTN_BEGIN = 12;
    int H_HTN_CLOSE = 13;
    int H_S_BEG = 14;
    int H_TS_BEG = 15;
    int H_P_BEG = 16;
    int H_TP_BEG = 17;
    /**
     * Token.equals compares HTN_NAME images case sensitively whenever they contain a colon.
     */
    int HTN_NAME = 18;
    /**
     * Its image is "/>"; TX_H_END reuses the same literal, as TX_Y_BEG reuses ">".
     */
    int HT_H_SINGLE_END = 19;
    int HT_CHAR = 20;
    int HT_H_END = 21;
    int X_C_BEG = 22;
    /**
     * Token.SSI uses this kind with image "<!--#", and specialPaired matches it with SSI_X_END in
     * either order.
     */
    int X_SSI_BEG = 23;
    int SSI_CHAR = 24;
    int SSI_X_END = 25;
    /**
     * SSI_X_END and HC_H_END both have the image "-->"; specialPaired pairs this one with
     * H_HC_BEG.
     */
    int HC_H_END = 26;
    int P_CHAR = 27;
    /**
     * specialPaired matches P_H_END with H_P_BEG or H_TP_BEG, and likewise matches S_H_END with
     * H_S_BEG or H_TS_BEG.
     */
    int P_H_END = 28;
    int X_Q_BEG = 29;
    int X_A_BEG = 30;
    int TX_Y_BEG = 31;
    int TX_H_END = 32;
    int TX_CHAR = 33;
    int Q_X_END = 34;
    int Q_CHAR = 35;
    int A_X_END = 36;
    int A_CHAR = 37;
    int CoS_BEGIN_BRACE = 38;
    int CoS_CLOSE_BRACE = 39;
    int CoS_BEGIN_PAREN = 40;
    int CoS_CLOSE_PAREN = 41;
    int CoS_BEGIN_SQUARE = 42;
    int CoS_CLOSE_SQUARE = 43;
    int CoS_SC_BEG = 44;
    int CoS_MC_BEG = 45;
    int CoS_SEMICOLON = 46;
    int CoS_COMMA = 47;
    int CoS_DOT = 48;
    int CoS_COLON = 49;
    int CoS_QUESTION = 50;
    int C_ASSERT = 51;
    int S_H_END = 52;
    int C_X_END = 53;
    /**
     * The images are lower case for case and default but upper case from THEN to NEW; Token.equals
     * ignores case unless the token's state is case sensitive.
     */
    int CoS_CASE = 54;
    int CoS_DEFAULT = 55;
    int CoS_THEN = 56;
    int CoS_SUB = 57;
    int CoS_SELECT = 58;
    int CoS_SWITCH = 59;
    int CoS_IF = 60;
    int CoS_ELSE = 61;
    int CoS_FOR = 62;
    int CoS_WHILE = 63;
    int CoS_DO = 64;
    int CoS_NEW = 65;
    int CoS_ASSIGN = 66;
    int CoS_CLOSE_ASP = 67;
    int SCoMC_WS = 68;
    int SC_X_END = 69;
    int SC_XX_END = 70;
    int MC_CR = 71;
    int MC_X_END = 72;
    int X_CHAR = 73;
    int X_JSP_NOKEYWORD = 74;

    /** Lexical state. */
    int MULTI_LINE_COMMENT = 0;
    /** Lexical state. */
    int SINGLE_LINE_COMMENT = 1;
    /** Lexical state. */
    int TAG_PRE = 2;
    /** Lexical state. */
    int TAG_SCRIPT = 3;
    /** Lexical state. */
    int SSI = 4;
    /** Lexical state. */
    int PRE = 5;
    /** Lexical state. */
    int HTML_TAG_NAME = 6;
    /** Lexical state. */
    int CODE = 7;
    /** Lexical state. */
    int SCRIPT = 8;
    /** Lexical state. */
    int APOSTROPHE = 9;
    /** Lexical state. */
    int QUOTATION = 10;
    /** Lexical state. */
    int HTML_TAG = 11;
    /** Lexical state. */
    int HTML_COMMENT = 12;
    /** Lexical state. */
    int DEFAULT = 13;

    /** Literal token values. */
    String[] tokenImage =
    {
        "<EOF>",
        "<NO_WS>",
        "<NO_QWS>",
        "<NO_TWS>",
        "<NO_TEQWS>",
        "<NO_CR>",
        "<IS_WS>",
        "<IS_CR>",
        "<CR>",
        "<WS>",
        "\"<!--\"",
        "<H_TEXT>",
        "\"<\"",
        "\"</\"",
        "\"<script>\"",
        "<H_TS_BEG>",
        "\"<pre>\"",
        "<H_TP_BEG>",
        "<HTN_NAME>",
        "\"/>\"",
        "<HT_CHAR>",
        "\">\"",
        "<X_C_BEG>",
        "<X_SSI_BEG>",
        "<SSI_CHAR>",
        "\"-->\"",
        "\"-->\"",
        "<P_CHAR>",
        "<P_H_END>",
        "\"\\\"\"",
        "\"\\'\"",
        "\">\"",
        "\"/>\"",
        "<TX_CHAR>",
        "\"\\\"\"",
        "<Q_CHAR>",
        "\"\\'\"",
        "<A_CHAR>",
        "\"{\"",
        "\"}\"",
        "\"(\"",
        "\")\"",
        "\"[\"",
        "\"]\"",
        "\"//\"",
        "\"/*\"",
        "\";\"",
        "\",\"",
        "\".\"",
        "\":\"",
        "\"?\"",
        "\"assert\"",
        "<S_H_END>",
        "<C_X_END>",
        "\"case\"",
        "\"default\"",
        "\"THEN\"",
        "\"SUB\"",
        "\"SELECT\"",
        "\"SWITCH\"",
        "\"IF\"",
        "\"ELSE\"",
        "\"FOR\"",
        "\"WHILE\"",
        "\"DO\"",
        "\"NEW\"",
        "\"=\"",
        "<CoS_CLOSE_ASP>",
        "<SCoMC_WS>",
        "<SC_X_END>",
        "<SC_XX_END>",
        "<MC_CR>",
        "\"*/\"",
        "<X_CHAR>",
        "<X_JSP_NOKEYWORD>",
    };
}
