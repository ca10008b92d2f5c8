/*
 * A collection node that is also a Map keyed by Long, adding primitive long and boxed overloads.
 */
package com.prilavia.rog;

import com.prilavia.lang.XLongMap;

import java.util.Map;

public interface IRogLongMap<T extends IRogCollectionNodeElement> extends IRogCollectionNode<T>, Map<Long, T>
{
    /**
     * An int argument widens to long for this overload, so put(5, v) calls it without any boxing.
     */
    T put(final long key, final T value);

    T get(final long key);
    
    T get(final Long key);

    boolean containsKey(final long key);
    
    boolean containsKey(final Long key);

    com.prilavia.lang.XLongSet keyLongSet();

    T remove(final long key);
    
    T remove(final Long key);

    com.prilavia.lang.XLongIterator reuseableKeyIterator();

    com.prilavia.lang.XIterator<T> reuseableValueIterator();

    com.prilavia.lang.XIterator<XLongMap.Entry<T>> reuseableEntryIterator();
}
