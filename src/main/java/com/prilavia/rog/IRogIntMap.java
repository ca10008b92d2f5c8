/*
 * A collection node that is also a Map keyed by Integer, adding primitive int and boxed overloads.
 */
package com.prilavia.rog;

import com.prilavia.lang.XIntMap;

import java.util.Map;

public interface IRogIntMap<T extends IRogCollectionNodeElement> extends IRogCollectionNode<T>, Map<Integer, T>
{
    T put(final int key, final T value);

    T get(final int key);
    
    /**
     * This overload is more specific than Map.get(Object), so an Integer argument resolves here
     * rather than there.
     */
    T get(final Integer key);

    boolean containsKey(final int key);
    
    boolean containsKey(final Integer key);

    com.prilavia.lang.XIntSet keyIntSet();

    T remove(final int key);

    T remove(final Integer key);
    
    com.prilavia.lang.XIntIterator reuseableKeyIterator();

    com.prilavia.lang.XIterator<T> reuseableValueIterator();

    com.prilavia.lang.XIterator<XIntMap.Entry<T>> reuseableEntryIterator();
}
