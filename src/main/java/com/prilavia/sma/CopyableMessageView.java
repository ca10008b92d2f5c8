package com.prilavia.sma;

/**
 * A message view that can be copied into a view of type T.
 */
public interface CopyableMessageView<T>
{
}
