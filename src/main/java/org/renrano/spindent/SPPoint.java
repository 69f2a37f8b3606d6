package org.renrano.spindent;

import org.renrano.mixedcc.Point;

/** The point of the indenter's rules. */
public class SPPoint extends Point {
}
