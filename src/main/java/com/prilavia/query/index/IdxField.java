package com.prilavia.query.index;

import com.google.common.base.Converter;
import com.google.common.base.Function;
import com.prilavia.query.predicates.Predicate;

import java.io.Serializable;
import java.util.Collection;

/**
 * Represents a Field that may be indexed.
 * 
 * @param <RECORD> the type of the record for which this field is indexable
 * @param <T> the type of the field
 */
public interface IdxField<RECORD, T> extends Function<RECORD, T>, Serializable
{
    /**
     * Maps a field value of type T to the key actually stored in an index, and back again through
     * the reverse conversion. As a Guava Converter, a null input comes back as null without
     * reaching doForward or doBackward, so implementations never see null. getIndexKeyType must
     * name the class that the forward conversion produces, since it is the key type reported for
     * indexing. The class is Serializable because a field holding it through setKeyMapping is
     * itself Serializable. A nested type in an interface is implicitly public and static.
     */
    static abstract class KeyMapping<T> extends Converter<T, Object> implements Serializable 
    {
        /**
         * Fixed at 1 so previously serialized mappings keep matching this class. Changing it makes
         * those streams fail to deserialize.
         */
        private static final long serialVersionUID = 1L;
        /**
         * @return the type of the keys this mapping converts to
         */
        public abstract Class<?> getIndexKeyType();
    }
    /**
     * Returns the type predicate associated with this field.
     * 
     * @return the type predicate
     */
    Predicate<RECORD> getTypePredicate();

    /**
     * Returns the type of the record that this field represents.
     * 
     * @return the record type
     */
    Class<? extends RECORD> getRecordType();

    /**
     * Returns the type of the field.
     * 
     * @return the field type
     */
    Class<T> getFieldType();
    
    /**
     * Returns this field's name
     * 
     * @return the name of the field
     */
    String getName();

    /**
     * Returns this field's path
     * 
     * @return the path
     */
    String getFieldPath();    

    /**
     * Returns a predicate that tests a fields value equals the specified value.
     * 
     * @param value the value to be compared against
     * @return the predicate
     */
    Predicate<RECORD> equal(T value);

    /**
     * Returns a predicate that tests a fields value equals the specified value. Specializes {@link #equal}
     * to enforce <code>== true</code> rather than <code>equals</code>
     * 
     * @param value the value to be compared against
     * @return the predicate
     */
    Predicate<RECORD> is(T value);

    /**
     * Returns a predicate that tests a fields value matches a regular expression.
     * 
     * @param value the value to be compared against
     * @return the predicate
     */
    Predicate<RECORD> like(T value);
    
    /**
     * Returns a predicate that tests a fields value matches a regular expression.
     * 
     * @param value the value to be compared against
     * @return the predicate
     */
    Predicate<RECORD> regexLike(T value);

    /**
     * Returns a predicate that tests a fields value is greater than the specified value.
     * 
     * @param value the value to be compared against
     * @return the predicate
     */
    Predicate<RECORD> greaterThan(T value);

    /**
     * Returns a predicate that tests a fields value is greater than or equal to the specified
     * value.
     * 
     * @param value the value to be compared against
     * @return the predicate
     */
    Predicate<RECORD> greaterThanOrEqual(T value);

    /**
     * Returns a predicate that tests a fields value is less than the specified value.
     * 
     * @param value the value to be compared against
     * @return the predicate
     */
    Predicate<RECORD> lessThan(T value);

    /**
     * Returns a predicate that tests a fields value is less than or equal to the specified value.
     * 
     * @param value the value to be compared against
     * @return the predicate
     */
    Predicate<RECORD> lessThanOrEqual(T value);

    /**
     * Returns a predicate that tests a fields value is between the upper and lower bound
     * 
     * @param value1
     *            the minimum value to be compared against
     * @param value2
     *            the maximum value to be compared against
     * @return the predicate
     */
    Predicate<RECORD> between(T value1, T value2);

    /**
     * Returns a predicate that tests a fields value is contained in the specified values.
     * 
     * @param values
     *            one or more values to be compared against
     * @return the predicate
     */
    Predicate<RECORD> in(Collection<T> values);

    /**
     * Returns a predicate that tests a fields value is contained in the specified values.
     * 
     * @param values
     *            one or more values to be compared against
     * @return the predicate
     */
    Predicate<RECORD> in(T... values);

    /**
     * Returns a predicate that tests a fields value is null.
     * 
     * @return the predicate
     */
    Predicate<RECORD> isNull();

    /**
     * Returns a predicate that tests a fields value is not null.
     * 
     * @return the predicate
     */
    Predicate<RECORD> isNotNull();

    /**
     * Converts the specified value to type T
     *
     * @param value
     *            the value
     * @return the converted value
     * @throws IllegalArgumentException
     *             if the type cannot be converted
     */
    T convertToFieldType(Object value) throws IllegalArgumentException;

    /**
     * Returns a count aggregate field which represents the count of rows for a given field grouped
     * by the respective field value.
     * 
     * @return the aggregate field
     */
    IdxField<RECORD, Integer> count();

    /**
     * Returns a min aggregate field which represents the min value of a given field grouped by the
     * respective field value.
     * 
     * @return the aggregate field
     */
    IdxField<RECORD, T> min();

    /**
     * Returns a max aggregate field which represents the max value of a given field grouped by the
     * respective field value.
     * 
     * @return the aggregate field
     */
    IdxField<RECORD, T> max();
    
    /**
     * Returns a long sum aggregate field which represents the sum value of a given field grouped by
     * the respective field value.
     * 
     * @return the aggregate field
     */
    IdxField<RECORD, Long> sumLong();

    /**
     * Returns a double sum aggregate field which represents the sum value of a given field grouped
     * by the respective field value.
     * 
     * @return the aggregate field
     */
    IdxField<RECORD, Double> sumDouble();

    /**
     * Returns an average aggregate field which represents the average value of a given field
     * grouped by the respective field value.
     * 
     * @return the aggregate field
     */
    IdxField<RECORD, Double> average();

    /**
     * @return true if and only if this idx field is fully qualified
     */
    boolean isQualified();

    /**
     * @return the canonical name for this idx field
     */
    String getCanonicalName();

    /**
     * Sets this idx field key mapping for indexing/query purpose.
     * @param mapping The key mapping to set.
     */
    void setKeyMapping(KeyMapping<T> mapping);
    
    /**
     * Returns the key mapping for this field.
     *
     * @return the key mapping
     */
    KeyMapping<T> getKeyMapping();
    
    /**
     * Returns the effective key type for this field that should be used for indexing.
     * 
     * @return the index key type
     */
    Class<?> getIndexKeyType();
    
    /**
     * Test if this field can be successfully indexed for the relevant type.
     * There may be other information required (e.g. a {@link KeyMapping})
     * that should be set prior to calling {@link #validateIndexable()}. 
     * 
     * @throws Exception if this field cannot be indexed for the respective type
     */
    void validateIndexable() throws Exception;
    
    /**
     * @return the relative cost of applying this predicate
     */
    double getCost();
}
