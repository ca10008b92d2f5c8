/*
 * A collection node that is also a Map keyed by Boolean, adding primitive and boxed key overloads
 * and key, value and entry iterators typed from com.prilavia.lang.
 */
package com.prilavia.rog;

import com.prilavia.lang.XBooleanMap;

import java.util.Map;

public interface IRogBooleanMap<T extends IRogCollectionNodeElement> extends IRogCollectionNode<T>, Map<Boolean, T>
{
    T put(final boolean key, final T value);

    T get(final boolean key);
    
    /**
     * This overload takes Boolean rather than Object, so it is more specific than Map.get and a
     * boxed Boolean argument resolves here.
     */
    T get(final Boolean key);
    
    boolean containsKey(final boolean key);
    
    boolean containsKey(final Boolean key);

    com.prilavia.lang.XBooleanSet keyBooleanSet();

    T remove(final boolean key);
    
    T remove(final Boolean key);

    com.prilavia.lang.XBooleanIterator reuseableKeyIterator();

    com.prilavia.lang.XIterator<T> reuseableValueIterator();

    com.prilavia.lang.XIterator<XBooleanMap.Entry<T>> reuseableEntryIterator();
}
