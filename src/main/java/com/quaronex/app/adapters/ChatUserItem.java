package com.quaronex.app.adapters;

import com.quaronex.app.cells.MemberAction;
import com.quaronex.app.data.models.Entity;

/**
 * An entity with the MemberAction that UsersAdapter binds for it; both fields are fixed at
 * construction.
 */
public class ChatUserItem {

    private final Entity entity;
    private final MemberAction state;

    public ChatUserItem(Entity entity, MemberAction state) {
        this.entity = entity;
        this.state = state;
    }

    public Entity getEntity() {
        return entity;
    }

    public MemberAction getState() {
        return state;
    }

}
