/*
 * Adds nothing to KeyValueStore; CompositeIdStore implements it.
 */
package com.quaronex.app.data.base;

public interface IdKeyedStore<IdType, ValueType>
    extends KeyValueStore<IdType, ValueType>
{
}
