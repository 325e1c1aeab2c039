package com.quaronex.app;

import android.location.Location;

import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Chat;
import com.quaronex.app.data.models.ChatMessage;
import com.quaronex.app.data.models.ChatUser;
import com.quaronex.app.data.models.Down;
import com.quaronex.app.data.models.DownType;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.GetSelectableDownTypesResponse;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.User;
import com.quaronex.app.util.FriendsSnapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus subscriber index, so registration reads methods from here instead of scanning by
 * reflection. Each method name and event type must match a subscribing method on that class, or
 * registering it fails.
 */
public class SubscriberIndex implements SubscriberInfoIndex {

    /**
     * Filled only by the static block, then only read.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {

        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag lets EventBus also check the subscriber's superclasses.
        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.GroupAdminFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdate", HydratedChat.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdate", Entity.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdate", Location.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdate", AuthedUser.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.FriendsFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdate", AuthedUser.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdate", FriendsSnapshot.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.FriendsAndNewsFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdate", AuthedUser.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.InviteFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("update", AuthedUser.class, ThreadMode.MAIN),
        }));

        // Entries given no ThreadMode use POSTING and run on whatever thread posted the event.
        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.DownHistoryFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdate", Down.class),
                new SubscriberMethodInfo("onUpdate", Chat.class),
                new SubscriberMethodInfo("onUpdate", ChatUser.class),
                new SubscriberMethodInfo("onUpdate", ChatMessage.class),
                new SubscriberMethodInfo("onUpdate", AuthedUser.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdate", Location.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.DownChatFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdate", Down.class),
                new SubscriberMethodInfo("onUpdate", Chat.class),
                new SubscriberMethodInfo("onUpdate", ChatMessage.class),
                new SubscriberMethodInfo("onUpdate", ChatUser.class),
        }));

        // ASYNC handlers run on a background thread, never the main thread, so they must not touch
        // views directly.
        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.DownDetailFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdate", Chat.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onUpdate", Down.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onUpdate", ChatMessage.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onUpdate", ChatUser.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onUpdate", User.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onUpdate", Location.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdate", AuthedUser.class, ThreadMode.MAIN),
        }));

        // onForcedUpgrade is sticky with priority 0: registering delivers the last
        // ForcedUpgradeEvent posted with postSticky right away.
        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.MainActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onForcedUpgrade", ForcedUpgradeEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("onUpdate", AuthedUser.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.GroupAddMembersFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdate", FriendsSnapshot.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.AuthedUserUpdater.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("update", AuthedUser.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.GroupUpdateSubscriber.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdate", Group.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.SettingsFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUserUpdate", User.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.FriendsListFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdate", FriendsSnapshot.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.SendToFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdate", FriendsSnapshot.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdate", AuthedUser.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.GroupFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUpdate", Group.class, ThreadMode.MAIN),
        }));

        // update(List) is keyed on the raw List type. With EventBus's default event inheritance,
        // any posted List implementation reaches it.
        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.DownTypeSelectorFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("update", GetSelectableDownTypesResponse.class),
                new SubscriberMethodInfo("update", List.class),
                new SubscriberMethodInfo("update", DownType.class),
        }));

        putIndex(new SimpleSubscriberInfo(
                com.quaronex.app.fragments.BatchFacebookInviteFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("update", AuthedUser.class, ThreadMode.MAIN),
        }));

    }

    /**
     * One entry per subscriber class; a later put for the same class replaces the earlier one.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for classes not listed here; EventBus then finds their methods by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
