/*
 * A collection node that is also a Map keyed by String. It accepts keys as XString or CharSequence
 * as well as String, and its key iterator yields String.
 */
package com.prilavia.rog;

import java.util.Map;

public interface IRogStringMap<T extends IRogCollectionNodeElement> extends IRogCollectionNode<T>, Map<String, T>
{
    T put(final com.prilavia.lang.XString key, final T value);
    
    /**
     * A String argument picks the inherited Map.put(String, T) over this overload, because String
     * is the more specific parameter type.
     */
    T put(final CharSequence key, final T value);

    /**
     * Likewise, a String key resolves here rather than to the CharSequence or Object versions.
     */
    T get(final String key);

    T get(final CharSequence key);
    
    T get(final com.prilavia.lang.XString key);

    boolean containsKey(final String key);

    boolean containsKey(final CharSequence key);
    
    boolean containsKey(final com.prilavia.lang.XString key);

    T remove(final String key);

    T remove(final CharSequence key);
    
    T remove(final com.prilavia.lang.XString key);

    com.prilavia.lang.XIterator<String> reuseableKeyIterator();

    com.prilavia.lang.XIterator<T> reuseableValueIterator();

    com.prilavia.lang.XIterator<Map.Entry<String, T>> reuseableEntryIterator();
}
