/*
 * Lang is a closed set of two language constants, ASP and JSP, compared by identity. Each
 * constructor call registers the instance in two parallel lists, so a name and its Lang share one
 * list position, and readResolve uses that position to map a name back to the registered instance.
 */
package org.renrano.spindent.parser;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Lang {
    private final String name;
    private final int index;
    /**
     * These lists must stay above the ASP and JSP constants, because static fields initialize in
     * order and the constructor adds to these lists.
     */
    private static final ArrayList names = new ArrayList();
    private static final ArrayList langs = new ArrayList();
    private Lang(String nm) {
        name = nm;
        index = langs.size();
        langs.add(this);
        names.add(name);
    }
    public String toString() {return name;}
    public boolean equals(Object o) {
        return o==this;
    }
    public int hashCode() {
        return index;
    }
    public Object readResolve() throws ObjectStreamException {
        int index = names.indexOf(name);
        if (index >= 0)
            return (langs.get(index));
        throw new ObjectStreamException(new StringBuffer()
                    .append("SPindent internal fault: unsupporteddeserialized language object: ")
                    .append(name)
                    .toString()
                ) {};
    }
    public static final Lang ASP = new Lang("ASP"), JSP = new Lang("JSP");
    public static final Set LANGS =
                Collections.unmodifiableSet(new HashSet(langs))
            ;
}
