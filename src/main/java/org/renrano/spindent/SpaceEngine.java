package org.renrano.spindent;

import java.util.ArrayList;

/**
 * Turns indentation into blanks: 4 a level plus an indent's extra spaces.
 */
public final class SpaceEngine {

    static final int LEVEL_SPACES = 4;

    /** Strings of blanks, indexed by their length. */
    private final ArrayList cache = new ArrayList();

    /** A blank or a tab. */
    static boolean isSpace(char c) {
        return c == ' ' || c == '\t';
    }

    int indentChars(Indent indent) {
        return LEVEL_SPACES * indent.level + indent.indentSpaces;
    }

    String spaces(int n) {
        while (cache.size() <= n) {
            final String last = cache.isEmpty() ? null : (String) cache.get(cache.size() - 1);
            cache.add(last == null ? "" : last + ' ');
        }
        return (String) cache.get(n);
    }

    /** Runs of blanks inside the text become one blank. */
    String TrimInnerSpaces(String text) {
        final StringBuffer result = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (!isSpace(c)) result.append(c);
            else if (i == 0 || !isSpace(text.charAt(i - 1))) result.append(' ');
        }
        return result.toString();
    }

    /** Drops the cached blanks. */
    void reinit() {
        cache.clear();
    }
}
