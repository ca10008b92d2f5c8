/*
 * Exposes the graph collection that a root node belongs to.
 */
package com.prilavia.rog;

public interface IRogRootNode 
{
    public IRogGraphCollection getGraphCollection();
}
