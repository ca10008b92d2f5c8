/*
 * An unchecked exception, since it extends IllegalStateException, with constructors that pass a
 * message, a cause, or both straight to the superclass.
 */
package com.prilavia.rog;

public class ERogFieldNotSetException extends IllegalStateException
{
    private static final long serialVersionUID = -4848530928889719302L;

    public ERogFieldNotSetException(final String message)
    {
        super(message);
    }

    public ERogFieldNotSetException(final Throwable cause)
    {
        super(cause);
    }

    public ERogFieldNotSetException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
