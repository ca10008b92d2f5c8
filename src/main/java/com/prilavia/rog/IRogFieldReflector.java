/*
 * Sets, reads, tests for and appends a single field of type T on a record R.
 */
package com.prilavia.rog;

public interface IRogFieldReflector<R, T>
{
    void setValue(final R rec, final T value);
    boolean hasValue(final R rec);
    T getValue(final R rec);
    boolean appendValueTo(final R rec, final com.prilavia.lang.XString value);
}
