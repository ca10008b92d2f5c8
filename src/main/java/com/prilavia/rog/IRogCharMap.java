/*
 * A collection node that is also a Map keyed by Character, with char and Character overloads for
 * put, get, containsKey and remove.
 */
package com.prilavia.rog;

import com.prilavia.lang.XCharMap;

import java.util.Map;

public interface IRogCharMap<T extends IRogCollectionNodeElement> extends IRogCollectionNode<T>, Map<Character, T>
{
    T put(final char key, final T value);

    /**
     * A char literal such as 'a' matches this primitive overload exactly, so no boxing takes
     * place.
     */
    T get(final char key);
    
    T get(final Character key);

    boolean containsKey(final char key);
    
    boolean containsKey(final Character key);

    com.prilavia.lang.XCharSet keyCharSet();

    T remove(final char key);

    T remove(final Character key);
        
    com.prilavia.lang.XCharIterator reuseableKeyIterator();

    com.prilavia.lang.XIterator<T> reuseableValueIterator();

    com.prilavia.lang.XIterator<XCharMap.Entry<T>> reuseableEntryIterator();
}
