/*
 * A collection node that is also a Map keyed by Float, with primitive and boxed key overloads.
 */
package com.prilavia.rog;

import com.prilavia.lang.XFloatMap;

import java.util.Map;

public interface IRogFloatMap<T extends IRogCollectionNodeElement> extends IRogCollectionNode<T>, Map<Float, T>
{
    T put(final float key, final T value);

    /**
     * A literal such as 1.5f picks this overload, but a plain 1.5 is a double and does not
     * convert.
     */
    T get(final float key);
    
    T get(final Float key);

    boolean containsKey(final float key);
    
    boolean containsKey(final Float key);

    com.prilavia.lang.XFloatSet keyFloatSet();

    T remove(final float key);

    T remove(final Float key);
    
    com.prilavia.lang.XFloatIterator reuseableKeyIterator();

    com.prilavia.lang.XIterator<T> reuseableValueIterator();

    com.prilavia.lang.XIterator<XFloatMap.Entry<T>> reuseableEntryIterator();
}
