/*
 * A collection node that is also a Map keyed by Short, with primitive and boxed key overloads.
 */
package com.prilavia.rog;

import com.prilavia.lang.XShortMap;

import java.util.Map;

public interface IRogShortMap<T extends IRogCollectionNodeElement> extends IRogCollectionNode<T>, Map<Short, T>
{
    /**
     * An int literal such as 5 does not narrow to short in a method call, so callers need a cast
     * or a short variable.
     */
    T put(final short key, final T value);

    T get(final short key);
    
    T get(final Short key);

    boolean containsKey(final short key);
    
    boolean containsKey(final Short key);

    com.prilavia.lang.XShortSet keyShortSet();

    T remove(final short key);

    T remove(final Short key);

    com.prilavia.lang.XShortIterator reuseableKeyIterator();

    com.prilavia.lang.XIterator<T> reuseableValueIterator();

    com.prilavia.lang.XIterator<XShortMap.Entry<T>> reuseableEntryIterator();
}
