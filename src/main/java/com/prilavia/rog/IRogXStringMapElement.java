package com.prilavia.rog;

/**
 * RogNode XString keyed map element.
 */
public interface IRogXStringMapElement extends IRogCollectionNodeElement
{
    /**
     * Caches the key for the map element from the specified deserializer.
     * 
     * @param deserializer the deserializer to cache the key from
     */
    void cacheXStringMapKeyFrom(final com.prilavia.lang.XStringDeserializer deserializer);
    
    /**
     * Sets the key for the map element.
     * 
     * @param key the key to be set
     */
    void setXStringMapKey(final com.prilavia.lang.XString key);
 
    /**
     * Sets the key for the map element.
     * 
     * @param key the key to be set
     */
    void setXStringMapKey(final CharSequence key);

    /**
     * Sets the key for the map element.
     * 
     * @param key the key to be set
     */
    void setXStringMapKey(final String key);
    
    /**
     * Returns the key for the map element.
     * 
     * @return the key of the map element
     */
    com.prilavia.lang.XString getXStringMapKey();
    
    /** Clears the string map key of the element */
    void clearXStringMapKey();
}
