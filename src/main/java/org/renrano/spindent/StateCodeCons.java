package org.renrano.spindent;

import org.renrano.spindent.parser.ParserConstants;

/**
 * The lexical-state codes that the grammar reads, by the names of {@link ParserConstants}.
 */
public interface StateCodeCons {
    public static final int MULTI_LINE_COMMENT  = ParserConstants.MULTI_LINE_COMMENT;
    public static final int SINGLE_LINE_COMMENT = ParserConstants.SINGLE_LINE_COMMENT;
    public static final int HTML_TAG_NAME       = ParserConstants.HTML_TAG_NAME;
    public static final int HTML_TAG            = ParserConstants.HTML_TAG;
    public static final int CODE                = ParserConstants.CODE;
    public static final int SCRIPT              = ParserConstants.SCRIPT;
    public static final int DEFAULT             = ParserConstants.DEFAULT;
}
