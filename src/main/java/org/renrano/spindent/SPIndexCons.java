package org.renrano.spindent;

import org.renrano.mixedcc.LevelIndex;

/**
 * The layers of the indentation: Java or VBScript code, HTML, and JavaScript.
 */
public interface SPIndexCons {
    public static final LevelIndex CODE   = new LevelIndex("CODE");
    public static final LevelIndex HTML   = new LevelIndex("HTML");
    public static final LevelIndex SCRIPT = new LevelIndex("SCRIPT");

    public static final LevelIndex[] LEVEL_INDICES = new LevelIndex[] { CODE, HTML, SCRIPT };
}
