/*
 * Pairs a ChatMessage with the Entity that sent it. getEntityId is overridden to read the id from
 * the entity, so the id follows whichever entity is set. Both constructors read the entity's id
 * and so need a non-null entity; the second also checks that the entity matches the wrapped
 * message. equals and hashCode add the entity to the parent's fields.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class HydratedChatMessage extends ChatMessage implements Serializable {
    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("entity")
    private Entity entity;

    public HydratedChatMessage(long messageId, Entity entity, HydratedChat chat, Date timeSent, String text) {
        // The message's entity id comes from entity.getId(), and a null chat gives a chat id of
        // -1.
        super(messageId,
                entity.getId(),
                (chat != null) ? chat.getId() : -1,
                timeSent,
                text);
        this.entity = entity;
    }

    /**
     * Copies the message through super(message), then rejects with IllegalArgumentException any
     * entity whose id differs from the message's own entity id.
     */
    public HydratedChatMessage(ChatMessage message, Entity entity) {
        super(message);
        this.entity = entity;

        // Verify that the entity id is the same
        if (!entity.getId().equals(super.getEntityId())) {
            throw new IllegalArgumentException("The hydrated user must have the same userId as the chatMessage being hydrated!");
        }
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * Reads from the entity, not from the value passed to the parent, so after setEntity this
     * returns the new entity's id.
     */
    @Override
    public long getEntityId() {
        return entity.getId();
    }

    @Override
    public String toString() {
        return "HydratedChatMessage{" +
                "entity=" + entity +
                "} " + super.toString();
    }

    /**
     * Exact class match, parent fields, then a null-safe entity comparison; two null entities
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        HydratedChatMessage that = (HydratedChatMessage) o;

        return !(getEntity() != null ? !getEntity().equals(that.getEntity()) : that.getEntity() != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getEntity() != null ? getEntity().hashCode() : 0);
        return result;
    }
}
