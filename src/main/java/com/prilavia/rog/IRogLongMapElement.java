package com.prilavia.rog;

/**
 * RogNode long keyed map element.
 */
public interface IRogLongMapElement extends IRogCollectionNodeElement
{
    /**
     * Sets the key for the map element.
     * 
     * @param key the key to be set
     */
    void setLongKey(final long key);
 
    /**
     * Returns the key for the map element.
     * 
     * @return the key of the map element
     */
    long getLongKey();
}
