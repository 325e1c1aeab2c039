package com.quaronex.app.adapters;

import com.quaronex.app.data.models.HydratedChatMessage;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One row of MessageAdapter. The id is drawn once from ID_SEQUENCE and kept by withPayload, so a
 * rebuilt row is matched with its earlier self.
 */
class ChatItem<T> {

    static final int TYPE_TIMESTAMP = 1;
    static final int TYPE_MESSAGE_SENT = 2;
    static final int TYPE_MESSAGE_RECEIVED = 3;
    static final int TYPE_SENDER = 4;
    static final int TYPE_MESSAGE_SYSTEM = 5;
    static final int TYPE_ACTION = 6;
    static final int TYPE_CHAT_MAP = 7;
    static final int TYPE_DOWN_CELL = 8;

    /**
     * AtomicLong keeps ids unique even if rows are built on several threads.
     */
    private static final AtomicLong ID_SEQUENCE;

    static {
        ID_SEQUENCE = new AtomicLong(0);
    }

    private final long id;
    private final int type;

    private final HydratedChatMessage message;
    private T payload;

    public ChatItem(int type, HydratedChatMessage message, T payload) {
        this(type, message, payload, ID_SEQUENCE.getAndIncrement());
    }

    private ChatItem(int type, HydratedChatMessage message, T payload, long id) {
        this.id = id;
        this.message = message;
        this.type = type;
        this.payload = payload;
    }

    public final HydratedChatMessage getMessage() {
        return message;
    }

    public final long getId() {
        return id;
    }

    public final int getType() {
        return type;
    }

    // the type of payload depends upon the type. each type in the message adapter has its own payload.
    // for example, for a sent message, TYPE_MESSAGE_SENT = HydratedChatMessage, and for a timestamp,
    // TYPE_TIMESTAMP = Date
    public T getPayload() {
        return payload;
    }

    /**
     * Returns a copy with the same id and type, so DiffUtil and stable ids treat it as the same
     * row.
     */
    public ChatItem<T> withPayload(HydratedChatMessage message, T payload) {
        return new ChatItem<T>(type, message, payload, id);
    }
}
