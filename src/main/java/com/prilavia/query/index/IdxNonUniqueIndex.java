package com.prilavia.query.index;

/**
 * A Non-Unique Index
 */
public interface IdxNonUniqueIndex<K, ID> extends IdxIndex<K, ID>
{
    /**
     * Returns the value for the specified key
     * 
     * @param key
     *            the key whose associated value is to be returned
     * @return the IDs associated with a given key
     */
    Iterable<ID> get(final K key);
}
