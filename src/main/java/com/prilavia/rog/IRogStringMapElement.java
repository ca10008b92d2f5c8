package com.prilavia.rog;

/**
 * RogNode String keyed map element.
 */
public interface IRogStringMapElement extends IRogCollectionNodeElement
{
    /**
     * Sets the key for the map element.
     * 
     * @param key the key to be set
     */
    void setStringKey(final String key);
 
    /**
     * Returns the key for the map element.
     * 
     * @return the key of the map element
     */
    String getStringKey();
}
