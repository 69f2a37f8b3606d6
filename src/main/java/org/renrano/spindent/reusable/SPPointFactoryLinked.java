/*
 * createNew builds a new SPPoint on each call and returns it typed as Reusable.
 */
package org.renrano.spindent.reusable;

import org.renrano.mixedcc.reusable.PointFactoryLinked;
import org.renrano.mixedcc.reusable.Reusable;
import org.renrano.spindent.SPPoint;

/** Point Factory for creating SPPoints. */
public class SPPointFactoryLinked extends PointFactoryLinked {
  public Reusable createNew() {
    return new SPPoint();
  }
}
