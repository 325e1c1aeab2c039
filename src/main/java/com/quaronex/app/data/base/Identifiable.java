/*
 * Lets a value report its own id, which CompositeIdStore.saveValues uses as its map key.
 */
package com.quaronex.app.data.base;

public interface Identifiable<IdType>
{

    public abstract IdType getId();
}
