/*
 * Pairs a ChatUser with its Entity, and overrides getEntityId so the id always comes from that
 * entity. Of the two constructors, only the copying one checks that the ids agree. equals and
 * hashCode add the entity to the parent's fields.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HydratedChatUser extends ChatUser implements Serializable {
    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("entity")
    private Entity entity;

    /**
     * Leaves the parent ChatUser at its defaults and does no id check; getEntityId still works
     * because it reads the entity.
     */
    public HydratedChatUser(Entity entity) {
        this.entity = entity;
    }

    /**
     * Throws IllegalArgumentException when the entity's id differs from the copied user's entity
     * id; a null entity fails earlier, at getId.
     */
    public HydratedChatUser(ChatUser user, Entity entity) {
        super(user);
        this.entity = entity;

        // Verify that the entity id is the same
        if (!entity.getId().equals(super.getEntityId())) {
            throw new IllegalArgumentException("The hydrated entity must have the same userId as the chatUser being hydrated!");
        }
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * After setEntity this returns the new entity's id, since nothing is stored separately.
     */
    @Override
    public long getEntityId() {
        return entity.getId();
    }

    @Override
    public String toString() {
        return "HydratedChatUser{" +
                "entity=" + entity +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        HydratedChatUser that = (HydratedChatUser) o;

        return !(getEntity() != null ? !getEntity().equals(that.getEntity()) : that.getEntity() != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getEntity() != null ? getEntity().hashCode() : 0);
        return result;
    }
}
