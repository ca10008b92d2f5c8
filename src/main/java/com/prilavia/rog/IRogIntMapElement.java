package com.prilavia.rog;

/**
 * RogNode integer keyed map element.
 */
public interface IRogIntMapElement extends IRogCollectionNodeElement
{
    /**
     * Sets the key for the map element.
     * 
     * @param key the key to be set
     */
    void setIntKey(final int key);
 
    /**
     * Returns the key for the map element.
     * 
     * @return the key of the map element
     */
    int getIntKey();
}
