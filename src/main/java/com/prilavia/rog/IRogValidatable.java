package com.prilavia.rog;

/**
 * Base interface for all RogObjects and structural elements.
 */
public interface IRogValidatable
{
    /**
     * Determines whether this object is in a valid state or not. Validation errors (should they exist) can be obtained by
     * the {@link #getValidationErrors} method on this class.
     * 
     * @return true if the object is in a valid state, false otherwise.
     */
    public boolean isValid();

    /**
     * Returns validation errors (if any exist) for this object graph. The message is appended to a list that should represent
     * how to correct the problem (implying the path).
     * 
     * @param messages
     *            the target for messages.
     * @param pathPrefix
     *            the path prefix for the messages, if any.
     */
    public void getValidationErrors(
        final java.util.List<com.prilavia.lang.XString> messages, 
        final String pathPrefix
    );    
}
