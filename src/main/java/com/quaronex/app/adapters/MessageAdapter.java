/*
 * Turns a down and its chat messages into a flat list of typed rows for a RecyclerView: an
 * optional down cell, the shared map cell, timestamps, sender names, and sent, received, system
 * and action messages. setMessages rebuilds that row list and reuses the ChatItem of any row whose
 * type and message id already existed, so its stable id survives. It then reverses the result,
 * diffs it against the old list and dispatches the changes. The RecyclerView then asks for each
 * row's type and id, creates a holder per type and binds the ChatItem payload to it. The payload
 * class a row carries depends on its type.
 */
package com.quaronex.app.adapters;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.common.collect.Maps;
import com.quaronex.app.R;
import com.quaronex.app.cells.AddUserViewHolder;
import com.quaronex.app.cells.BasicViewHolder;
import com.quaronex.app.cells.ReceivedMessageViewHolder;
import com.quaronex.app.cells.SenderNameViewHolder;
import com.quaronex.app.cells.SentMessageViewHolder;
import com.quaronex.app.cells.SystemMessageViewHolder;
import com.quaronex.app.cells.TimestampViewHolder;
import com.quaronex.app.cells.TypedViewHolder;
import com.quaronex.app.data.models.ChatMessage;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.HydratedChatMessage;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.DensityUtils;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ToastHelper;
import com.quaronex.app.views.cells.ChatMapCell;
import com.quaronex.app.views.cells.DownHistoryListCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter that can correctly show any sort of item type. The items are
 * either
 *
 *      TIMESTAMP
 *      SENT
 *      RECEIVED (with or without avatar)
 *      SENDER
 *      SYSTEM
 *      ACTION
 *      CHAT_MAP
 *      DOWN_CELL
 *
 *
 * The 'variance' in the above item types is handled via the bindXXX(...) methods.
 */
public class MessageAdapter extends RecyclerView.Adapter {
    /**
     * Tag for the log line written at the start of each rebuild.
     */
    private static final String TAG = MessageAdapter.class.getName();

    private android.support.v4.app.FragmentActivity activity;
    /**
     * Current rows in display order. Every count, type, id and bind call reads this list, and
     * setMessages replaces it whole at the end.
     */
    ArrayList<ChatItem> messages = new ArrayList<>();

    private MessageListener listener = null;
    /**
     * One cell instance shared by the map row; the map row's holder wraps this same view.
     */
    private ChatMapCell chatMapCell = null;

    public MessageAdapter(android.support.v4.app.FragmentActivity activity, ChatMapCell chatMapCell) {
        this.activity = activity;
        this.chatMapCell = chatMapCell;
        // Fixes the map row at full width and 200 dp high, converted to pixels for the cell's
        // display.
        chatMapCell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(chatMapCell.getContext(), 200)));
        // Stable ids come from getItemId, which returns each ChatItem's id, so reused items keep
        // their rows across rebuilds.
        setHasStableIds(true);
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType returns the ChatItem type, so these constants double as view types, each
        // with its own holder class.
        switch (viewType) {
            case ChatItem.TYPE_TIMESTAMP:
                viewHolder = TimestampViewHolder.create(parent);
                break;
            case ChatItem.TYPE_MESSAGE_SENT:
                viewHolder = SentMessageViewHolder.create(parent);
                break;
            case ChatItem.TYPE_MESSAGE_RECEIVED:
                viewHolder = ReceivedMessageViewHolder.create(parent);
                break;
            case ChatItem.TYPE_SENDER:
                viewHolder = SenderNameViewHolder.create(parent);
                break;
            case ChatItem.TYPE_MESSAGE_SYSTEM:
                viewHolder = SystemMessageViewHolder.create(parent);
                break;
            case ChatItem.TYPE_ACTION:
                viewHolder = AddUserViewHolder.create(parent);
                break;
            case ChatItem.TYPE_CHAT_MAP:
                // The map row wraps the cell given to the constructor rather than a new view.
                viewHolder = new BasicViewHolder(chatMapCell);
                break;
            case ChatItem.TYPE_DOWN_CELL:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // Inflated with attach set to false so it gets layout params from the parent
                // without being added.
                DownHistoryListCell listCell = (DownHistoryListCell) inflater.inflate(R.layout.list_cell_down_history, parent, false);
                viewHolder = new TypedViewHolder<>(listCell);
                break;
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type decides which cast is applied to both the holder and the payload, so
        // setMessages must pair them. Timestamps carry a Date, sender rows an Entity, the down
        // cell a HydratedDown, and the message rows a HydratedChatMessage.
        int type = getItemViewType(position);
        ChatItem item;
        HydratedChatMessage message;

        switch (type) {

            case ChatItem.TYPE_TIMESTAMP:

                item = messages.get(position);
                bindDate((TimestampViewHolder)holder, (Date) item.getPayload());
                break;

            case ChatItem.TYPE_MESSAGE_SENT:
                item = messages.get(position);
                bindText((SentMessageViewHolder) holder, (HydratedChatMessage)item.getPayload());
                break;

            case ChatItem.TYPE_MESSAGE_RECEIVED: {
                item = messages.get(position);
                message = (HydratedChatMessage)item.getPayload();
                // figure out if we need to 'show' avatar
                boolean shouldShowUser = true;

                // if the previous type is TYPE_MESSAGE_RECEIVED, and the 
                // previous entity id matches the current one, skip showing 
                // the user/avatar on the current message
                if (position > 0 && getItemViewType(position - 1) == ChatItem.TYPE_MESSAGE_RECEIVED) {
                    // Compares with the row just above by list position. For two received rows in
                    // a row from entity 5, the lower one gets a null picture url. If the row above
                    // is from entity 6, or is of any other type, the picture is shown.
                    shouldShowUser = messages.get(position - 1).getMessage().getEntityId() != item.getMessage().getEntityId();
                }

                bindMessageWithAvatar((ReceivedMessageViewHolder)holder, message, shouldShowUser);
                break;
            }

            case ChatItem.TYPE_SENDER:
                item = messages.get(position);
                bindEntity((SenderNameViewHolder) holder, (Entity)item.getPayload());
                break;

            case ChatItem.TYPE_MESSAGE_SYSTEM:
                item = messages.get(position);
                bindSystemMessage((SystemMessageViewHolder)holder, (HydratedChatMessage) item.getPayload());
                break;

            case ChatItem.TYPE_ACTION:
                item = messages.get(position);
                bindActionMessage((AddUserViewHolder)holder, (HydratedChatMessage) item.getPayload());
                break;

            case ChatItem.TYPE_DOWN_CELL:
                item = messages.get(position);
                bindDownCell((TypedViewHolder<DownHistoryListCell>)holder, (HydratedDown) item.getPayload());
                break;
            case ChatItem.TYPE_CHAT_MAP:

                // The map row has no payload, so nothing is bound here.
                break;

        }

    }

    public void bindDate(TimestampViewHolder holder, Date date) {
        holder.bind(date);
    }

    /**
     * Binds text to a sent message view holder.
     */
    public void bindText(SentMessageViewHolder holder, HydratedChatMessage message) {
        holder.bind(message.getText());
    }

    /**
     * Binds text to a received message view holder.
     */
    public void bindMessageWithAvatar(ReceivedMessageViewHolder holder, HydratedChatMessage message, boolean showEntity) {
        // When showEntity is false, a null picture url is passed in place of the sender's.
        holder.bind(message.getText(), showEntity ? message.getEntity().getProfilePictureUrl() : null);
    }

    /**
     * Binds to a named entity.
     */
    public void bindEntity(SenderNameViewHolder holder, Entity entity) {
        holder.bind(entity.getName());
    }

    /**
     * Binds text to a system message view holder.
     */
    public void bindSystemMessage(SystemMessageViewHolder holder, HydratedChatMessage message) {
        holder.bind(message.getText());
    }

    /**
     * Binds to an action.
     */
    public void bindActionMessage(AddUserViewHolder holder, HydratedChatMessage message) {
        holder.bindTitle(message.getText());
        // Only add-user requests get a tap handler. Other action rows get null, so a recycled
        // holder drops any handler it had before.
        if (message.getMessageType() == ChatMessage.MESSAGE_TYPE_ADD_USER) {
            holder.bindAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastHelper.show(v.getContext(), "This functionality has been disabled!", Toast.LENGTH_SHORT);
                }
            });
        } else {
            holder.bindAction(null);
        }
    }

    public void bindDownCell(TypedViewHolder<DownHistoryListCell> holder, HydratedDown down) {
        holder.getView().bindWithOptions(activity, down, true, false);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        // Returns the ChatItem id rather than the position, which is what setHasStableIds relies
        // on.
        return messages.get(position).getId();
    }

    private String makeKey(int type, Long id) {
        // Builds a lookup key such as "3:42" for a received row of message 42. Rows with no
        // message, like the down and map cells, give keys ending in "null", so the map holds at
        // most one of each.
        return "" + type + ":" + id;
    }

    public void setMessages(HydratedDown down, List<HydratedChatMessage> newMessages) {
        Logger.info(TAG, "PLAYSTATION -- Setting new message list.");

        ArrayList<ChatItem> updatedItems = new ArrayList<>();
        Map<String, ChatItem> itemMap = Maps.newHashMap();

        // first pass on messages
        for (ChatItem item : messages) {
            // Old rows without a message are mapped under a null id. If two old rows share a key,
            // the later one overwrites the earlier.
            Long messageId = item.getMessage() == null ? null : item.getMessage().getId();
            itemMap.put(makeKey(item.getType(), messageId), item);
        }

        //
        // chat down cell
        //
        if (down != null) {

            String key = makeKey(ChatItem.TYPE_DOWN_CELL, null);
            if (itemMap.containsKey(key)) {
                // Reusing the old item keeps its id, so the diff treats the down row as the same
                // item and only compares payloads.
                updatedItems.add(itemMap.remove(key).withPayload(null, down));
            } else {
                updatedItems.add(new ChatItem(ChatItem.TYPE_DOWN_CELL, null, down));
            }

        }

        //
        // chat map cell
        //
        if (chatMapCell != null) {
            String key = makeKey(ChatItem.TYPE_CHAT_MAP, null);
            if (itemMap.containsKey(key)) {
                // The map row is reused as is, since it has no payload to replace.
                updatedItems.add(itemMap.remove(key));
            } else {
                updatedItems.add(new ChatItem(ChatItem.TYPE_CHAT_MAP, null, null));
            }
        }

        // do a bunch of CRAZY messing around with precedences and stuff
        Date lastTimestamp = null;
        // -1 means no sender name is active for the current run. Any row other than a received
        // message resets it, so the next received message gets a name again.
        long lastSenderId = -1;
        for (HydratedChatMessage message: newMessages) {

            // Step 1. A timestamp may be displayed as the first item in the series
            Date messageDate = message.getTimeSent();
            // A message without a send time never starts a timestamp row, and it leaves
            // lastTimestamp null, so the next dated message always gets one.
            if (messageDate != null) {

                // we show a new timestamp when:
                // there is no previous timestamp, or
                // the data items are more than two minutes apart
                if (lastTimestamp == null || (messageDate.getTime() - lastTimestamp.getTime() > 120000)) {

                    // The gap is measured from the previous message, not from the last shown
                    // timestamp. Messages sent at 0 s, 90 s and 180 s are each 90000 ms apart, so
                    // only the first gets a timestamp row; a next one at 301 s is 121000 ms on and
                    // gets one. The key uses the message id, which ties the row to that message
                    // across rebuilds.
                    String key = makeKey(ChatItem.TYPE_TIMESTAMP, message.getId());
                    if (itemMap.containsKey(key)) {
                        updatedItems.add(itemMap.remove(key).withPayload(message, messageDate));
                    } else {
                        updatedItems.add(new ChatItem(ChatItem.TYPE_TIMESTAMP, message, messageDate));
                    }
                    // A timestamp breaks the run, so the next received message shows its sender
                    // again.
                    lastSenderId = -1;
                }

            }

            // Step 2. We show entity names for all but my own message. This happens before
            // the actual message
            if (message.getMessageType() == ChatMessage.MESSAGE_TYPE_TEXT) {

                // skip sender name if from self
                if (message.getEntityId() == AppStore.getUser(activity).getEntityId()) {

                    // Text from the entity of the user held in AppStore becomes a sent row with no
                    // sender name. That user is looked up again for each text message.
                    String key = makeKey(ChatItem.TYPE_MESSAGE_SENT, message.getId());
                    if (itemMap.containsKey(key)) {
                        updatedItems.add(itemMap.remove(key).withPayload(message, message));
                    } else {
                        updatedItems.add(new ChatItem(ChatItem.TYPE_MESSAGE_SENT, message, message));
                    }
                    lastSenderId = -1;
                } else {

                    // A sender row is added only when the entity differs from the previous
                    // received message's. Three texts in a row from entity 5 give one sender row
                    // and three received rows.
                    if (lastSenderId != message.getEntityId()) {
                        String key = makeKey(ChatItem.TYPE_SENDER, message.getId());
                        if (itemMap.containsKey(key)) {
                            updatedItems.add(itemMap.remove(key).withPayload(message, message.getEntity()));
                        } else {
                            updatedItems.add(new ChatItem(ChatItem.TYPE_SENDER, message, message.getEntity()));
                        }

                        // Held until a row other than a received message resets it to -1.
                        lastSenderId = message.getEntityId();
                    }

                    String key = makeKey(ChatItem.TYPE_MESSAGE_RECEIVED, message.getId());
                    if (itemMap.containsKey(key)) {
                        updatedItems.add(itemMap.remove(key).withPayload(message, message));
                    } else {
                        updatedItems.add(new ChatItem(ChatItem.TYPE_MESSAGE_RECEIVED, message, message));
                    }

                }
            } else if (message.getMessageType() == ChatMessage.MESSAGE_TYPE_ADDED_USER ||
                    message.getMessageType() == ChatMessage.MESSAGE_TYPE_DELETED_USER ||
                    message.getMessageType() == ChatMessage.MESSAGE_TYPE_USER_LEFT ||
                    message.getMessageType() == ChatMessage.MESSAGE_TYPE_AUTO_ADDED_USER) {

                // The four membership-change types all become system rows.
                String key = makeKey(ChatItem.TYPE_MESSAGE_SYSTEM, message.getId());
                if (itemMap.containsKey(key)) {
                    updatedItems.add(itemMap.remove(key).withPayload(message, message));
                } else {
                    updatedItems.add(new ChatItem(ChatItem.TYPE_MESSAGE_SYSTEM, message, message));
                }

                lastSenderId = -1;
            } else if (message.getMessageType() == ChatMessage.MESSAGE_TYPE_ADD_USER ||
                    message.getMessageType() == ChatMessage.MESSAGE_TYPE_ADD_USER_COMPLETED) {

                // Both add-user types become action rows; bindActionMessage later tells them
                // apart.
                String key = makeKey(ChatItem.TYPE_ACTION, message.getId());
                if (itemMap.containsKey(key)) {
                    updatedItems.add(itemMap.remove(key).withPayload(message, message));
                } else {
                    updatedItems.add(new ChatItem(ChatItem.TYPE_ACTION, message, message));
                }

                lastSenderId = -1;
            }
            // Updated for every message, including types that add no row, so those still count
            // toward the two-minute gap.
            lastTimestamp = messageDate;
        }

        // Rows are built in input order, with the down and map cells first and each sender name
        // before its message. Reversing puts the down and map cells at the end and each sender
        // name after its message.
        Collections.reverse(updatedItems);

        // finally, do a diff on the items then call adapter.notifyX
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                // Reads the old rows. calculateDiff runs here, before messages is replaced below.
                return messages.size();
            }

            @Override
            public int getNewListSize() {
                return updatedItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

                // Items match by ChatItem id, which reused rows keep and new rows get fresh.
                return messages.get(oldItemPosition).getId() == updatedItems.get(newItemPosition).getId();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                if (!areItemsTheSame(oldItemPosition, newItemPosition)) {
                    return false;
                }

                if (messages.get(oldItemPosition).getType() != updatedItems.get(newItemPosition).getType()) {
                    return false;
                }

                Object oldObj = messages.get(oldItemPosition).getPayload();
                Object newObj = updatedItems.get(newItemPosition).getPayload();

                // Covers the map row, whose payloads are both null, and rows given the very same
                // payload object.
                if (oldObj == newObj) {
                    return true;
                }

                if (oldObj == null || newObj == null) {
                    return false;
                }

                // Date payloads compare by time; other payloads use their own equals.
                return oldObj.equals(newObj);
            }

        });

        // The rows must be swapped in before dispatching, because the RecyclerView reads counts
        // and binds rows from messages as it applies the updates.
        messages = updatedItems;
        diffResult.dispatchUpdatesTo(this);

    }

}
