package com.prilavia.query.index;

import java.util.Comparator;
import java.util.Map;

/**
 * Represents an index that maps {@link IdxField} values to object IDs
 */
public interface IdxIndex<T, ID>
{
    /**
     * Statistics for one index. getStats returns Stats<T>, so K is the index key type, and the low
     * and high keys come back in that type without casting.
     */
    public static interface Stats<K>
    {
        boolean isUnique();
        /**
         * Counts are int, so they cannot report more than Integer.MAX_VALUE entries.
         */
        int getKeyCardinality();
        /**
         * Reported separately from getKeyCardinality.
         */
        int getCardinality();
        K getLowKey();
        K getHighKey();
        /**
         * Kept on the stats snapshot beside isUnique so both can be read from one object.
         */
        boolean isLive();
        /**
         * A long, unlike the int counts above.
         */
        long getCommitSequenceNumber();
    }
    
    /**
     * @return the unique name for this index
     */
    String getName();
    
    /**
     * Index the specified ID for the respective key
     * 
     * @param key
     *            the key
     * @param id
     *            the destination id of the key
     */
    void put(final T key, final ID id);

    /**
     * Remove the index mapping of the specified key to id
     * 
     * @param key
     *            the key
     * @param id
     *            the destination id to remove
     */
    void remove(final T key, final ID id);

    /**
     * Test of this index contains the specified key
     * 
     * @param key
     *            the key to test
     * @return true if the index contains the key, false otherwise
     */
    boolean containsKey(final T key);
    
    /**
     * @return index stats
     */
    Stats<T> getStats();

    /**
     * @return the field this index is associated with
     */
    <REC> IdxField<REC, T> getField();
    
    /**
     * @return true if this index is unique
     */
    boolean isUnique();

    /**
     * Returns an iterable of the IDs associated with all keys in the index.
     * 
     * @return the iterable
     */
    Iterable<ID> allIds(boolean ascending);

    /**
     * Returns an iterable of the ids of the index which are within the specified range in ascending
     * key order.
     * 
     * @param range
     *            the range that defines the boundaries of the keys to be returned
     * @return the iterable
     */
    <KEY extends Comparable<KEY>> Iterable<ID> getIds(final IdxRange<KEY> range);

    /**
     * Returns an iterable of the ids of the index which are within the specified range
     * ordered by the supplied id comparator;
     * 
     * @param range
     *            the range
     * @param comparator
     *            the comparator
     * @return the iterable
     */
    <KEY extends Comparable<KEY>> Iterable<ID> getIds(final IdxRange<KEY> range, final Comparator<ID> comparator);
    
    /**
     * Returns an iterable of the entries of the index which are ordered by key as directed
     * 
     * @param ascending
     *            if true returns the entries in ascending key order, otherwise descending order is provided
     * @return the iterable
     */
    Iterable<Map.Entry<T, ID>> allEntries(final boolean ascending);
    
    /**
     * Returns an iterable of the entries of the index which are within the specified range.
     * @param <KEY>
     * @param range
     *            the range
     * @param ascending
     *            if true returns the entries in ascending key order, otherwise descending order is provided
     * @return the iterable
     */
    <KEY extends Comparable<KEY>> Iterable<Map.Entry<T, ID>> getEntries(final IdxRange<KEY> range, final boolean ascending);
    
    /**
     * Calculates the number of values associated with the provided keys.
     * 
     * @param keys
     *            the keys for whom to calculate the number of values associated
     * @return the total number of values for the provided keys
     */
    int valueCount(Iterable<? extends Object> keys);
}
