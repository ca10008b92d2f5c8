/*
 * An unchecked IllegalStateException subtype built only from a message, which goes to the
 * superclass.
 */
package com.prilavia.rog;

public class ERogIllegalParentReferenceException extends IllegalStateException
{
    private static final long serialVersionUID = 1L;

    public ERogIllegalParentReferenceException(final String message)
    {
        super(message);
    }
}
