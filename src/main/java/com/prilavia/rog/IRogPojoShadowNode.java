/*
 * A node paired with a plain object of type T that can be read and replaced.
 */
package com.prilavia.rog;

public interface IRogPojoShadowNode<T> extends IRogNode
{
    public T getPojo();
    public void setPojo(final T pojo);
}
