/*
 * A collection node with list behavior whose elements are list elements.
 */
package com.prilavia.rog;

import java.util.List;

public interface IRogList<T extends IRogListElement> extends IRogCollectionNode<T>, List<T>
{
}
