/*
 * Renders an object as JSON, either plainly or with indent and line-feed layout.
 */
package com.prilavia.rog;

public interface IRogJsonizable
{
    String toJsonString(final boolean prettyPrint, final String lineIndent, final String lineFeed);
    String toJsonString();
}
