/*
 * Replacement for the maker's commons library (org.lanrolin.commons), which cannot be had:
 * a small working stand-in written from its callers.
 */
package org.lanrolin.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * An Enumeration over a collection; with clone set it walks a copy taken now.
 */
public class Enumerator implements Enumeration {

    private final Iterator iterator;

    public Enumerator(Collection collection) {
        this(collection, false);
    }

    public Enumerator(Collection collection, boolean clone) {
        iterator = (clone ? new ArrayList(collection) : collection).iterator();
    }

    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    public Object nextElement() {
        return iterator.next();
    }
}
