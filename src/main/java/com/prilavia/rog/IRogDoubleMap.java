/*
 * A collection node that is also a Map keyed by Double, adding primitive double and boxed Double
 * overloads.
 */
package com.prilavia.rog;

import com.prilavia.lang.XDoubleMap;

import java.util.Map;

public interface IRogDoubleMap<T extends IRogCollectionNodeElement> extends IRogCollectionNode<T>, Map<Double, T>
{
    T put(final double key, final T value);

    /**
     * A literal such as 1.0 resolves to this overload, because Java picks exact primitive matches
     * before it considers boxing.
     */
    T get(final double key);
    
    T get(final Double key);

    boolean containsKey(final double key);
    
    boolean containsKey(final Double key);

    com.prilavia.lang.XDoubleSet keyDoubleSet();

    T remove(final double key);
    
    T remove(final Double key);

    com.prilavia.lang.XDoubleIterator reuseableKeyIterator();

    com.prilavia.lang.XIterator<T> reuseableValueIterator();

    com.prilavia.lang.XIterator<XDoubleMap.Entry<T>> reuseableEntryIterator();
}
