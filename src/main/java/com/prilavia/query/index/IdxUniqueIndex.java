package com.prilavia.query.index;

/**
 * A Unique Index
 */
public interface IdxUniqueIndex<T, ID> extends IdxIndex<T, ID>
{
    /**
     * Returns the value for the specified key
     * 
     * @param key
     *            the key whose associated value is to be returned
     * @return the object ID associated with a given key
     */
    ID getId(final T key);
}
