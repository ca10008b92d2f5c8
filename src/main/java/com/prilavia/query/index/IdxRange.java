/*
 * Declares a range over comparable keys, with start and end bounds whose inclusiveness can be set,
 * and tests for whether a value or another range falls inside it.
 */
package com.prilavia.query.index;

public interface IdxRange<T extends Comparable<T>>
{
    T getStart();

    T getEnd();

    void setIncludeStart(boolean include);

    boolean includeStart();

    void setIncludeEnd(boolean include);

    boolean includeEnd();

    boolean isBoundBelow();

    boolean isBoundAbove();

    void makeOpen();

    void makeClosed();

    void makeSlice();
    
    @Override
    boolean equals(final Object obj);
    
    @Override
    int hashCode();
    
    @Override
    String toString();
    
    /**
     * One overload tests a single value and the other tests a whole range.
     */
    boolean contains(final T value);

    boolean contains(final IdxRange<T> range);
    
    int compare(final T value);
}
