/*
 * A token standing for one indentation, of kind INDENT, that carries a nesting level and a space
 * adjustment. Engine.print replaces it with spaces computed from those values, so its image is
 * only a fault message.
 */
package org.renrano.spindent;

import org.renrano.spindent.parser.Token;

public final class Indent extends Token {

	public static final int INDENT = -1;

	int level = 0;
	int indentSpaces = 0;

	static final String message = "SPindent internal fault: Indent object uncorrectly printed";

	public Indent() {
		super.kind = INDENT;
		super.image = message;
		super.index = INDENT;
	}

	/**
	 * Equality is identity only.
	 */
	public boolean equals (Object o) {
		if (this == o) return true;
		assert ! (o instanceof Token);
		return false;
	}

	public boolean equals(Token tok) {
		if (this == tok) return true;
		throw new UnsupportedOperationException ("Indent.equals() called");
	}
	public boolean equals(Indent tok) {
		if (this == tok) return true;
		throw new UnsupportedOperationException ("Indent.equals() called");
	}

	Indent set (Indent from) {
		level = from.level;
		indentSpaces = from.indentSpaces;
		image = from.image;
		return this;
	}
	void open() { ++level;}
	/**
	 * The level never goes below zero; closing at level 0 leaves 0.
	 */
	void close() { level=Math.max(level - 1, 0);}
	void indentSpaces(int delta) { indentSpaces+=delta;}

	public int getLevel() { return level; }
	public int getIndentSpaces() { return indentSpaces; }


}
