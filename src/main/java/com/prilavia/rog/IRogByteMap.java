/*
 * A collection node that can also be used as a Map keyed by Byte, with primitive and boxed key
 * overloads.
 */
package com.prilavia.rog;

import com.prilavia.lang.XByteMap;

import java.util.Map;

public interface IRogByteMap<T extends IRogCollectionNodeElement> extends IRogCollectionNode<T>, Map<Byte, T>
{
    /**
     * A literal such as 7 is an int, and method calls do not narrow it, so callers pass (byte) 7
     * or a byte variable.
     */
    T put(final byte key, final T value);

    T get(final byte key);
    
    T get(final Byte key);

    boolean containsKey(final byte key);
    
    boolean containsKey(final Byte key);

    com.prilavia.lang.XByteSet keyByteSet();

    T remove(final byte key);
    
    T remove(final Byte key);

    com.prilavia.lang.XByteIterator reuseableKeyIterator();

    com.prilavia.lang.XIterator<T> reuseableValueIterator();

    com.prilavia.lang.XIterator<XByteMap.Entry<T>> reuseableEntryIterator();
}
