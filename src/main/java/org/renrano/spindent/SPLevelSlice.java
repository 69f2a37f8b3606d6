package org.renrano.spindent;

import org.renrano.mixedcc.reusable.LevelSliceLinked;

/** The level slice of the indenter's rules. */
public class SPLevelSlice extends LevelSliceLinked {
}
