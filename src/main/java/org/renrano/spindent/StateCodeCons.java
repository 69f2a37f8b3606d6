package org.renrano.spindent;

import org.renrano.spindent.parser.ParserConstants;

/**
 * The lexical-state codes that the grammar reads, by the names of {@link ParserConstants}.
 */
public interface StateCodeCons {
    public static final int MULTI_LINE_COMMENT = ParserConstants.MULTI_LINE_COMMENT;
}
