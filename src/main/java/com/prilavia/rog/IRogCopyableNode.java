/*
 * A node that is also a copyable message view and produces copies of type T.
 */
package com.prilavia.rog;

import com.prilavia.sma.CopyableMessageView;

public interface IRogCopyableNode<T extends IRogNode> extends CopyableMessageView<T>, IRogNode
{
    T copy();
}
