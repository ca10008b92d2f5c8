/*
 * A collection node with set behavior that adds no members of its own.
 */
package com.prilavia.rog;

import java.util.Set;

public interface IRogSet<T extends IRogCollectionNodeElement> extends IRogCollectionNode<T>, Set<T>
{
}
