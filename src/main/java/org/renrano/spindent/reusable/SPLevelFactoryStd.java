/*
 * Both creation methods return a new SPLevelSlice, typed as LevelSliceLinked; neither reuses an
 * earlier slice, so every slice made here is of that subclass.
 */
package org.renrano.spindent.reusable;

import org.renrano.mixedcc.reusable.LevelFactoryStd;
import org.renrano.mixedcc.reusable.LevelSliceLinked;
import org.renrano.spindent.SPLevelSlice;

/** Level Factory for creating SPLevelSlices. */
public final class SPLevelFactoryStd extends LevelFactoryStd {

  public LevelSliceLinked createNewSlice() {
    return new SPLevelSlice();
  }
  public LevelSliceLinked createSliceLinked() {
    return new SPLevelSlice();
  }
}
