package com.prilavia.query.index;

import com.prilavia.query.predicates.Predicate;

/**
 * A {@link IdxField} based {@link Predicate}.
 * 
 * @param <RECORD> the record type
 * @param <T> the type of the field the predicate represents
 */
public interface IdxFieldPredicate<RECORD, T> extends Predicate<RECORD>
{
    /**
     * Returns the field this predicate operates against.
     * 
     * @return the field
     */
    IdxField<RECORD, T> getField();
    
    /**
     * Apply the predicate logic against the specified subject
     * 
     * @param subject
     *            the subject to test
     * @return true if the subject test true, false otherwise
     */
    boolean applyToSubject(T subject);
}
