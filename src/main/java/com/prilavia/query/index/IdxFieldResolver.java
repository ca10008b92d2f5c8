package com.prilavia.query.index;

/**
 * A Field Resolver is responsible resolving fields.
 * 
 * @param <RECORD>
 *            the type of the record this resolved resolves fields for.
 */
public interface IdxFieldResolver<RECORD>
{
    /**
     * Resolves a field for a specific record.
     * 
     * @param recordName
     *            the name of the record
     * @param fieldPath
     *            the name of the field, that may contain path separators.
     * @return the resolved field or null
     */
    <T> IdxField<RECORD, T> getField(final String recordName, final String fieldPath);

    /**
     * Resolves a field for a specific record.
     * 
     * @param recordType
     *            the type of the record
     * @param fieldPath
     *            the name of the field, that may contain path separators.
     * @return the resolved field or null
     */
    <T> IdxField<RECORD, T> getField(final Class<?> recordType, final String fieldPath);

    /**
     * Resolves a field for a specific record.
     * 
     * @param recordType
     *            the type of the record
     * @param fieldPath
     *            the name of the field, that may contain path separators.
     * @param fieldType
     *            the type of the field
     * @param subtypes
     *            if the field is generic
     * @return the resolved field or null
     */
    <T> IdxField<RECORD, T> getField(final Class<?> recordType, final String fieldPath, final Class<T> fieldType,
            final Class<?>... subtypes);
}
