package com.prilavia.rog;

/**
 * RogNode double keyed map element.
 */
public interface IRogDoubleMapElement extends IRogCollectionNodeElement
{
    /**
     * Sets the key for the map element.
     * 
     * @param key the key to be set
     */
    void setDoubleKey(final double key);
 
    /**
     * Returns the key for the map element.
     * 
     * @return the key of the map element
     */
    double getDoubleKey();
}
