package com.prilavia.ods;

/**
 * A binding of objects to a store.
 */
public interface IStoreBinding
{
}
