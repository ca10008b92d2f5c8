package com.prilavia.query.predicates;

import java.util.Collection;

/**
 * Base interface for all predicates. This sets up the initial framework in support of the package
 * and can be extended as required to provide additional features.
 * 
 * @param <T> the type that the predicate operates against
 */
public interface Predicate<T> extends com.google.common.base.Predicate<T>
{
    /**
     * Returns the predicate formed from the logical AND of this predicate and the ones specified.
     * 
     * @param predicates
     *            the predicates to include
     * @return the logical AND predicate
     */
    Predicate<T> and(final Predicate<T>... predicates);

    /**
     * Returns the predicate formed from the logical AND of this predicate and the ones specified.
     * 
     * @param predicates
     *            the predicates to include
     * @return the logical AND predicate
     */
    Predicate<T> and(final Collection<Predicate<T>> predicates);

    /**
     * Returns the predicate formed from the logical OR of this predicate and the ones specified.
     * 
     * @param predicates
     *            the predicates to include
     * @return the logical OR predicate
     */
    Predicate<T> or(final Predicate<T>... predicates);

    /**
     * Returns the predicate formed from the logical OR of this predicate and the ones specified.
     * 
     * @param predicates
     *            the predicates to include
     * @return the logical OR predicate
     */
    Predicate<T> or(final Collection<Predicate<T>> predicates);
    
    /**
     * @return the relative cost of applying this predicate
     */
    double getCost();    
}
