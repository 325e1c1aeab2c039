/*
 * Dispatches each request path to a handler that checks its string parameters, changes the
 * in-memory model and returns maps, lists or plain strings. obj() drops every null value from the
 * maps it builds. A short list of paths needs no login, and every other path first finds the user
 * by authToken and refuses without one. Every kind of record draws its id from the one counter
 * nextId. Each change that another screen must show goes into one log, tagged with the user who
 * must hear of it, and get-updates answers the entries past the caller's position, grouped by
 * type.
 */
package com.quaronex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend: the state behind StubApiServer's paths, kept in memory, and the
 * rules that change it. call() answers the envelope's data, or throws Refusal for a status-0
 * answer. Facebook can't be asked: the server keeps the tokens, ids and names the app sends, and
 * takes the users who sent a token as one another's Facebook friends, known by "fb" + their id.
 */
final class Backend {

    static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    static final class UnknownPath extends RuntimeException {
    }

    static final int MAX_INVITE_NAME_SETS = 2;
    static final int POINTS_PER_INVITE = 10;
    static final int DOWN_LENGTH_SECONDS = 3600;
    private static final List<String> TEAM_NUMBERS = Arrays.asList("+15550100100", "+15550100101");
    private static final List<String> DOWN_TYPE_REQUEST_NUMBERS = Collections.singletonList("+15550100102");
    private static final Map<String, String[]> PAGES = new HashMap<>();
    static {
        PAGES.put("pages/story", new String[] {"The Nimbus Story", "We made an app for telling friends what you're down for."});
        PAGES.put("pages/whats-new", new String[] {"What's New", "Groups, school events and nearby friends."});
        PAGES.put("pages/secret-code", new String[] {"Secret Code", "Got a code from a friend? Text it to the team."});
    }

    static final class User {
        long id;
        Entity entity;
        String phone, token, firstName = "", lastName = "", handle, school, picture, referralCode, deviceToken, fbToken;
        int showLocation = 1, notificationType = 1, nearbyFriendsSetting = 1, timesInviteNameSet, appVersion;
        long score;
        boolean individualInvite = true, selectingInvite = true, batchFacebookInvite = true;
        Date lastDown, penultDown, coordinatesTime, newsRead = new Date(0), requestsRead = new Date(0), facebookViewed, fbLinked;
        Double latitude, longitude;
        final Set<Long> added = new HashSet<>(), muted = new HashSet<>(), hiddenDowns = new HashSet<>(), pushesReceived = new HashSet<>();
        final Set<Integer> shownInfoMessages = new HashSet<>();
        final List<Map<String, Object>> infoMessages = new ArrayList<>();
        final Map<String, Contact> contacts = new LinkedHashMap<>();
        final Map<String, String> facebookInvites = new LinkedHashMap<>();

        String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class Contact {
        long id;
        String firstName, lastName, number, label;
        boolean recentlyInvited;
    }

    /** What chats and downs name: a user, or a phone number that is not (yet) a user. */
    static final class Entity {
        long id;
        User user;
        String name, phone;
    }

    static final class Group {
        long id;
        User owner;
        String name, code;
        Date created = new Date();
        final List<Member> members = new ArrayList<>();
    }

    static final class Member {
        long id;
        User user;
        String phone, name;
        Date joined = new Date(), lastViewed = new Date();
        int notificationSetting = 3;
    }

    static final class News {
        long id;
        User to, from;
        boolean friendRequest, removed;
        String message;
        Date created = new Date();
    }

    static final class DownType {
        long id;
        String name, emoji, verb, exampleLocation, moreInfoUrl;
        Date eventDate;
    }

    static final class Section {
        long id;
        String name;
        int sortOrder;
        School school;
        final List<DownType> downTypes = new ArrayList<>();
    }

    static final class School {
        long id;
        String name;
        Section section;
    }

    static final class Down {
        long id;
        User sender;
        String emoji, name, description, location, details, groupName;
        Date started = new Date();
        final Set<Entity> entities = new LinkedHashSet<>();
        final List<Chat> chats = new ArrayList<>();
        final Set<Long> likers = new HashSet<>();
    }

    static final class Chat {
        long id;
        Down down;
        boolean group;
        Date created = new Date();
        final List<ChatUser> users = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
    }

    static final class ChatUser {
        long id;
        Chat chat;
        Entity entity;
        Date lastViewed = new Date();
    }

    static final class Message {
        long id;
        Chat chat;
        Entity entity;
        String text, actionCompletedText;
        int type;
        Date sent = new Date();
    }

    /** One entry of the update feed: what changed, and for which user. */
    static final class Change {
        final User user;
        final String type;
        final long id;

        Change(User user, String type, long id) {
            this.user = user;
            this.type = type;
            this.id = id;
        }
    }

    private final String baseUrl;
    private final Random random = new Random();
    private long nextId = 1;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> verificationCodes = new HashMap<>();
    private final Map<Long, Entity> entities = new HashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final List<News> news = new ArrayList<>();
    private final Map<Long, DownType> downTypes = new LinkedHashMap<>();
    private final List<Section> sections = new ArrayList<>();
    private final Map<Long, School> schools = new LinkedHashMap<>();
    private final Map<Long, Down> downs = new LinkedHashMap<>();
    private final Map<Long, Chat> chats = new HashMap<>();
    private final Map<Long, ChatUser> chatUsers = new HashMap<>();
    private final Map<Long, Message> messages = new HashMap<>();
    private final List<Change> changes = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    /** The picture every group shows: a plain placeholder square. */
    private static final String GROUP_PICTURE = "pictures/group.png";

    Backend(String baseUrl) {
        this.baseUrl = baseUrl;
        pictures.put(GROUP_PICTURE, java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAKklEQVR42mOwD9xKU8QwasGoBaMWjFowasGoBaMWjFowasGoBaMWDBULAEHnFExsWS7EAAAAAElFTkSuQmCC"));
        Section section = section("Popular", 0, null);
        String[][] seeds = {{"Lunch", "\uD83C\uDF54", "get", "Chipotle"}, {"Coffee", "\u2615", "get", "Blue Bottle"},
                {"Drinks", "\uD83C\uDF7A", "get", "The Anchor"}, {"Gym", "\uD83D\uDCAA", "go to the", "the rec center"}};
        for (String[] seed : seeds) {
            section.downTypes.add(downType(seed[0], seed[1], seed[2], seed[3]));
        }
        for (String name : new String[] {"Hillside High", "Lakeview College", "Northgate University"}) {
            school(name);
        }
    }

    private long id() {
        return nextId++;
    }

    // region Requests

    Object call(String path, Map<String, String> params, Map<String, byte[]> files) {
        switch (path) {
            case "send-verification-text/":
                return sendVerificationText(required(params, "phoneNumber"));
            case "verify-phone-number/":
                return verifyPhoneNumber(required(params, "phoneNumber"), required(params, "code"));
            case "get-server-constants/":
                return serverConstants(optionalUser(params));
            case "get-selectable-down-types/":
                return obj("sections", sections(optionalUser(params)));
            case "get-schools/":
                return schools.values().stream().map(this::school).collect(Collectors.toList());
            case "get-team-dtl-numbers/":
                return obj("phoneNumbers", TEAM_NUMBERS);
            case "get-down-type-numbers/":
                return obj("requestDowntypeNumbers", DOWN_TYPE_REQUEST_NUMBERS);
            default:
                return call(path, params, files, user(params));
        }
    }

    private Object call(String path, Map<String, String> params, Map<String, byte[]> files, User me) {
        switch (path) {
            case "get-logged-in-user/":
                return authedUser(me);
            case "set-invite-name/":
                if (me.timesInviteNameSet >= MAX_INVITE_NAME_SETS) {
                    throw new Refusal("You can't change your name any more.");
                }
                setName(me, params);
                me.timesInviteNameSet++;
                return authedUser(me);
            case "set-handle/":
                setHandle(me, params.get("handle"));
                return authedUser(me);
            case "set-handle-and-name/":
                setHandle(me, params.get("handle"));
                setName(me, params);
                return authedUser(me);
            case "mark-news-read/":
                me.newsRead = latest(me.newsRead, number(params, "latestTimestamp"));
                return authedUser(me);
            case "mark-friend-requests-read/":
                me.requestsRead = latest(me.requestsRead, number(params, "latestTimestamp"));
                return authedUser(me);
            case "set-group-viewed/":
                member(group(params, me), me).lastViewed = new Date();
                return authedUser(me);
            case "set-facebook-friends-viewed/":
                me.facebookViewed = new Date();
                return authedUser(me);
            case "set-school/":
                School school = schools.get(number(params, "schoolId"));
                if (school == null) {
                    throw new Refusal("That school is not on the list.");
                }
                me.school = school.name;
                return authedUser(me);
            case "upload-profile-picture/":
                byte[] picture = files.get("picture");
                if (picture == null || picture.length == 0) {
                    throw new Refusal("No picture was sent.");
                }
                me.picture = baseUrl + "pictures/" + id() + ".jpg";
                pictures.put(me.picture.substring(baseUrl.length()), picture);
                userChanged(me);
                return "Picture saved";

            case "set-nearby-friends-setting/":
                me.nearbyFriendsSetting = choice(params, "nearbyFriendsSetting", 1, 2);
                return "Nearby friends setting saved";
            case "set-show-location/":
                me.showLocation = choice(params, "showLocation", 0, 1);
                userChanged(me);
                return "Show location saved";
            case "set-notification-type/":
                me.notificationType = choice(params, "notificationType", 1, 2);
                return "Notification type saved";
            case "set-shown-info-message/":
                me.shownInfoMessages.add((int) number(params, "infoMessageId"));
                return "Info message marked shown";
            case "set-shown-invite-prompt/":
                if (choice(params, "promptType", 1, 2) == 1) {
                    me.individualInvite = false;
                } else {
                    me.selectingInvite = false;
                }
                return "Invite prompt marked shown";
            case "set-shown-facebook-batch-inviter/":
                me.batchFacebookInvite = false;
                return "Batch inviter marked shown";
            case "set-coordinates/":
                if (params.get("lat") == null || params.get("lng") == null) {
                    return "No coordinates; the last ones stay";
                }
                try {
                    me.latitude = Double.valueOf(params.get("lat"));
                    me.longitude = Double.valueOf(params.get("lng"));
                } catch (NumberFormatException e) {
                    throw new Refusal("Those coordinates are not numbers.");
                }
                me.coordinatesTime = new Date();
                userChanged(me);
                return "Coordinates saved";
            case "set-referral-code/":
                me.referralCode = required(params, "code");
                return "Referral code saved";
            case "push-received/":
                me.pushesReceived.add(number(params, "pushId"));
                return "Push acknowledged";
            case "set-device-token/":
                me.deviceToken = params.get("deviceToken");
                return "Device token saved";
            case "set-app-version/":
                me.appVersion = (int) number(params, "appVersion");
                return "App version saved";
            case "get-info-message/":
                // Those shown are left out.
                return me.infoMessages.stream().filter(m -> !me.shownInfoMessages.contains(m.get("id"))).collect(Collectors.toList());

            case "upload-contacts/":
                return uploadContacts(me, params.get("contacts"));
            case "get-contacts-to-invite/":
                return me.contacts.values().stream()
                        .filter(c -> userByPhone(c.number) == null && !c.recentlyInvited)
                        .sorted(Comparator.comparingLong((Contact c) -> -contactFriendCount(c, me)))
                        .map(c -> phoneContact(c, me)).collect(Collectors.toList());
            case "get-contacts-for-friend-manager/":
                return contactSections(me);
            case "take-invite-action/":
                Contact invited = null;
                for (Contact c : me.contacts.values()) {
                    invited = c.id == number(params, "contactId") ? c : invited;
                }
                if (invited == null) {
                    throw new Refusal("That contact is not in your address book.");
                }
                invited.recentlyInvited = true;
                // An invite (2, or 9 through the composer) earns what the app shows for it.
                long action = number(params, "action");
                if (action == 2 || action == 9) {
                    me.score += contactFriendCount(invited, me) / 2 + POINTS_PER_INVITE;
                }
                return "Invite recorded";
            case "add-friend-with-phone-number/":
                User byPhone = userByPhone(required(params, "number"));
                if (byPhone == null) {
                    throw new Refusal("Nobody with that number is on the app yet.");
                }
                return addFriend(me, byPhone);

            case "fetch-facebook-friends/":
                linkFacebook(me, required(params, "fbAccessToken"));
                // Facebook can't be asked whose friend is who: all who sent a token count as friends.
                return users.values().stream().filter(u -> u != me && u.fbToken != null)
                        .map(u -> obj("id", u.id, "fb_id", "fb" + u.id, "fb_name", u.name(), "handle", u.handle,
                                "picture_url", u.picture, "friend_state", friendState(me, u), "is_unseen_user", isNewFacebookFriend(me, u),
                                "is_new_user", isNewFacebookFriend(me, u))).collect(Collectors.toList());
            case "invite-facebook-friends/": {
                linkFacebook(me, required(params, "fbAccessToken"));
                List<String> ids = strings(params.get("fbIds"));
                List<String> names = strings(params.get("fbNames"));
                for (int i = 0; i < ids.size(); i++) {
                    me.facebookInvites.put(ids.get(i), i < names.size() ? names.get(i) : null);
                }
                me.score += number(params, "points");
                return "Invited " + ids.size() + " Facebook friends";
            }
            case "invite-all-facebook-friends/":
                linkFacebook(me, required(params, "fbAccessToken"));
                return "Invited all Facebook friends";
            case "add-friend-fbid/":
                return addFriend(me, facebookFriend(me, required(params, "fbId")));
            case "add-friend-fbids/":
                for (String fbId : strings(params.get("fbIds"))) {
                    addFriend(me, facebookFriend(me, fbId));
                }
                return "Friends added";

            case "get-friends/":
                return obj("friends", me.added.stream().map(users::get).sorted(Comparator.comparing(User::name))
                                .map(u -> user(u, me)).collect(Collectors.toList()),
                        "contacts", me.contacts.values().stream().map(c -> phoneContact(c, me)).collect(Collectors.toList()),
                        "groups", groups.values().stream().filter(g -> memberOrNull(g, me) != null)
                                .map(g -> group(g, me)).collect(Collectors.toList()));
            case "add-friend/": {
                String handle = required(params, "username").replaceFirst("^@", "");
                for (User u : users.values()) {
                    if (handle.equalsIgnoreCase(u.handle)) {
                        return addFriend(me, u);
                    }
                }
                throw new Refusal("Nobody has the handle @" + handle + ".");
            }
            case "remove-friend/": {
                User friend = knownUser(number(params, "userId"));
                me.added.remove(friend.id);
                friend.added.remove(me.id);
                change(me, "UserUpdates", friend.id);
                change(friend, "UserUpdates", me.id);
                return "Removed " + friend.name();
            }
            case "mute-friend/": {
                User friend = knownUser(number(params, "userId"));
                if (Boolean.parseBoolean(params.get("muted"))) {
                    me.muted.add(friend.id);
                } else {
                    me.muted.remove(friend.id);
                }
                change(me, "UserUpdates", friend.id);
                return (me.muted.contains(friend.id) ? "Muted " : "Unmuted ") + friend.name();
            }
            case "get-news/":
                return news(me, false);
            case "get-friend-requests/":
                return news(me, true);
            case "accept-friend-request/": {
                User from = knownUser(number(params, "userId"));
                if (!from.added.contains(me.id)) {
                    throw new Refusal(from.name() + " has not added you.");
                }
                addFriend(me, from);
                return news(me, true);
            }
            case "remove-news-notification/":
                for (News item : news) {
                    if (item.to == me && item.id == number(params, "newsId")) {
                        item.removed = true;
                    }
                }
                return news(me, false);
            case "send-entities-enable-location-notifications/":
            case "send-friends-enable-location-notifications/": {
                int asked = 0;
                for (long entityId : ids(params.get("entityIds"))) {
                    Entity entity = entities.get(entityId);
                    if (entity != null && entity.user != null && entity.user != me) {
                        addNews(entity.user, me, false, me.name() + " would like you to share your location");
                        asked++;
                    }
                }
                return "Asked " + asked + " to share their location";
            }

            case "create-group/": {
                String name = required(params, "name").trim();
                if (name.isEmpty() || name.length() > 24) {
                    throw new Refusal("A group name has 1 to 24 characters.");
                }
                Group group = new Group();
                group.id = id();
                group.owner = me;
                group.name = name;
                group.code = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 6);
                groups.put(group.id, group);
                addMember(group, me, null, null);
                return obj("group", group(group, me));
            }
            case "get-group/":
                return group(group(params, me), me);
            case "join-group/": {
                Group group = groups.get(number(params, "groupId"));
                if (group == null) {
                    throw new Refusal("That group no longer exists.");
                }
                if (memberOrNull(group, me) == null) {
                    addMember(group, me, null, null);
                    addNews(group.owner, me, false, me.name() + " joined " + group.name);
                }
                return obj("group", group(group, me));
            }
            case "add-group-members/": {
                Group group = group(params, me);
                for (long userId : ids(params.get("userIds"))) {
                    User user = knownUser(userId);
                    if (memberOrNull(group, user) == null) {
                        addMember(group, user, null, null);
                    }
                }
                for (JsonElement contact : array(params.get("contacts"))) {
                    String number = string(contact.getAsJsonObject(), "number");
                    User user = userByPhone(number);
                    if (user != null ? memberOrNull(group, user) == null : group.members.stream().noneMatch(m -> samePhone(m.phone, number))) {
                        addMember(group, user, number, contactName(contact.getAsJsonObject()));
                    }
                }
                return group(group, me);
            }
            case "set-group-notification-setting/": {
                Group group = group(params, me);
                member(group, me).notificationSetting = choice(params, "notificationSetting", 1, 3);
                return group(group, me);
            }
            case "leave-group/": {
                Group group = group(params, me);
                if (group.owner == me) {
                    throw new Refusal("The owner can't leave the group.");
                }
                group.members.remove(member(group, me));
                return "Left " + group.name;
            }
            case "remove-group-member/": {
                Group group = group(params, me);
                long memberId = number(params, "memberId");
                // Any member removes another, as the group screen offers; the owner stays.
                if (!group.members.removeIf(m -> m.id == memberId && m.user != me && m.user != group.owner)) {
                    throw new Refusal("That member can't be removed from the group.");
                }
                return "Member removed";
            }
            case "add-friends-from-group/": {
                Group group = group(params, me);
                int count = 0;
                for (long userId : ids(params.get("userIds"))) {
                    User user = knownUser(userId);
                    if (memberOrNull(group, user) != null && user != me && !me.added.contains(user.id)) {
                        addFriend(me, user);
                        count++;
                    }
                }
                return "Added " + count + " friends";
            }

            case "push-to-lunch/":
                return pushToLunch(me, params);
            case "hide-down/": {
                Down down = visibleDown(me, number(params, "downId"));
                me.hiddenDowns.add(down.id);
                change(me, "DownDeletes", down.id);
                return "Down hidden";
            }
            case "create-event/":
                return createEvent(me, params);
            case "set-is-liked/": {
                Down down = visibleDown(me, number(params, "downId"));
                boolean changed = Boolean.parseBoolean(params.get("isLiked")) ? down.likers.add(me.id) : down.likers.remove(me.id);
                for (User user : downUsers(down)) {
                    change(user, "DownUpdates", down.id);
                }
                int points = changed && down.likers.contains(me.id) ? 1 : 0;
                me.score += points;
                return obj("points", points);
            }
            case "send-chat-message/":
                return sendMessage(me, memberChat(me, number(params, "chatId")), params.get("text"));
            case "send-down-chat-message/": {
                Down down = visibleDown(me, number(params, "downId"));
                if (down.sender == me) {
                    throw new Refusal("Pick the chat to write in.");
                }
                Chat chat = null;
                for (Chat c : down.chats) {
                    chat = !c.group && chatUser(c, me.entity) != null && chatUser(c, down.sender.entity) != null ? c : chat;
                }
                return sendMessage(me, chat != null ? chat : newChat(down, me.entity), params.get("text"));
            }
            case "add-chat-user/": {
                Chat chat = memberChat(me, number(params, "chatId"));
                Entity entity = entities.get(number(params, "entityId"));
                if (entity == null || chatUser(chat, entity) != null) {
                    throw new Refusal("That person can't be added to this chat.");
                }
                addChatUser(chat, entity);
                chat.group = true;
                chat.down.entities.add(entity);
                chatMessage(chat, entity, me.name() + " added " + entity.name, 4);
                if (entity.user != null) {
                    change(entity.user, "DownCreates", chat.down.id);
                }
                return obj("chat", hydratedChat(chat));
            }
            case "delete-chat-user/": {
                Chat chat = memberChat(me, number(params, "chatId"));
                ChatUser gone = chatUser(chat, entities.get(number(params, "entityId")));
                if (gone == null) {
                    throw new Refusal("That person is not in this chat.");
                }
                chatMessage(chat, gone.entity, gone.entity == me.entity ? me.name() + " left" : me.name() + " removed " + gone.entity.name,
                        gone.entity == me.entity ? 6 : 5);
                chat.users.remove(gone);
                for (ChatUser user : chat.users) {
                    change(user.entity.user, "ChatUserDeletes", gone.id);
                }
                change(gone.entity.user, "ChatDeletes", chat.id);
                return obj("chat", hydratedChat(chat));
            }

            case "get-updates/":
                return updates(me, params.get("token"));
            case "chats/":
                return ids(params.get("ids")).stream().map(chats::get)
                        .filter(c -> c != null && chatUser(c, me.entity) != null).map(this::webChat).collect(Collectors.toList());
            case "chat-messages/":
                return ids(params.get("ids")).stream().map(messages::get)
                        .filter(m -> m != null && chatUser(m.chat, me.entity) != null).map(this::chatMessage).collect(Collectors.toList());
            case "chat-users/":
                return ids(params.get("ids")).stream().map(chatUsers::get)
                        .filter(u -> u != null && chatUser(u.chat, me.entity) != null).map(this::chatUser).collect(Collectors.toList());
            case "downs/":
                return ids(params.get("ids")).stream().map(downs::get)
                        .filter(d -> d != null && isVisible(d, me)).map(d -> webDown(d, me)).collect(Collectors.toList());
            case "downs-history/":
                List<Long> history = downs.values().stream().filter(d -> isVisible(d, me)).map(d -> d.id).collect(Collectors.toList());
                Collections.reverse(history);
                return history;
            case "down-types/":
                return ids(params.get("ids")).stream().map(downTypes::get).filter(t -> t != null).map(this::downType).collect(Collectors.toList());
            case "entities/":
                return ids(params.get("ids")).stream().map(entities::get).filter(e -> e != null).map(this::entity).collect(Collectors.toList());
            case "users/":
                return ids(params.get("ids")).stream().map(users::get).filter(u -> u != null).map(u -> user(u, me)).collect(Collectors.toList());
            default:
                throw new UnknownPath();
        }
    }

    byte[] picture(String path) {
        synchronized (this) {
            return pictures.get(path);
        }
    }

    /**
     * How the team posts an info message to a user: the app shows it at its next start, until it
     * is marked shown. image is a path on this server, or null.
     */
    void postInfoMessage(long userId, String message, String image, String textMessage) {
        synchronized (this) {
            knownUser(userId).infoMessages.add(obj("id", (int) id(), "message", message, "image", image, "textMessage", textMessage));
        }
    }

    /** The pages that the settings' web rows open (the server constants name them). */
    String page(String path) {
        String[] page = PAGES.get(path);
        return page == null ? null : "<html><head><title>" + page[0] + "</title></head><body><h1>" + page[0]
                + "</h1><p>" + page[1] + "</p></body></html>";
    }

    // endregion

    // region Login and account

    private String sendVerificationText(String phone) {
        if (!phone.matches("\\+[1-9][0-9]{6,14}")) {
            throw new Refusal("That doesn't look like a phone number.");
        }
        String code = String.format("%04d", random.nextInt(10000));
        verificationCodes.put(phone, code);
        // The text can't be sent from here: the code goes to the log instead.
        StubApiServer.LOG.info("Verification code for " + phone + ": " + code);
        return "Verification text sent";
    }

    private Map<String, Object> verifyPhoneNumber(String phone, String code) {
        if (!code.trim().equals(verificationCodes.get(phone))) {
            throw new Refusal("That code is not right. Please try again.");
        }
        verificationCodes.remove(phone);
        User user = userByPhone(phone);
        if (user == null) {
            user = new User();
            // A number that downs or groups already name becomes this user's entity. A user's
            // id is its entity's, as the app's chat screens and notifications match them.
            user.entity = phoneEntity(phone);
            user.id = user.entity.id;
            user.phone = phone;
            users.put(user.id, user);
            user.entity.user = user;
            for (Group group : groups.values()) {
                for (Member member : group.members) {
                    member.user = member.user == null && samePhone(member.phone, phone) ? user : member.user;
                }
            }
        }
        usersByToken.remove(user.token);
        user.token = UUID.randomUUID().toString();
        usersByToken.put(user.token, user);
        return authedUser(user);
    }

    private void setName(User me, Map<String, String> params) {
        String first = required(params, "firstName").trim();
        if (first.isEmpty()) {
            throw new Refusal("Please enter your first name.");
        }
        me.firstName = first;
        me.lastName = params.containsKey("lastName") ? params.get("lastName").trim() : "";
        me.entity.name = me.name();
        userChanged(me);
    }

    private void setHandle(User me, String handle) {
        handle = handle == null ? "" : handle.trim().replaceFirst("^@", "");
        if (!handle.matches("[A-Za-z0-9_.]{2,20}")) {
            throw new Refusal("A handle has 2 to 20 letters, digits, dots or underscores.");
        }
        for (User u : users.values()) {
            if (u != me && handle.equalsIgnoreCase(u.handle)) {
                throw new Refusal("@" + handle + " is taken.");
            }
        }
        me.handle = handle;
        userChanged(me);
    }

    private User user(Map<String, String> params) {
        User user = optionalUser(params);
        if (user == null) {
            throw new Refusal("Please log in again.");
        }
        return user;
    }

    private User optionalUser(Map<String, String> params) {
        return params.get("authToken") == null ? null : usersByToken.get(params.get("authToken"));
    }

    private User knownUser(long id) {
        User user = users.get(id);
        if (user == null) {
            throw new Refusal("That person is not on the app.");
        }
        return user;
    }

    /** Numbers are compared by their last ten digits, so "+1 (555) 010-0100" is "5550100100". */
    private static String phoneKey(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private static boolean samePhone(String a, String b) {
        return a != null && b != null && !phoneKey(a).isEmpty() && phoneKey(a).equals(phoneKey(b));
    }

    private User userByPhone(String number) {
        for (User user : users.values()) {
            if (samePhone(user.phone, number)) {
                return user;
            }
        }
        return null;
    }

    private Entity phoneEntity(String number) {
        User user = userByPhone(number);
        if (user != null && user.entity != null) {
            return user.entity;
        }
        for (Entity entity : entities.values()) {
            if (samePhone(entity.phone, number)) {
                return entity;
            }
        }
        Entity entity = new Entity();
        entity.id = id();
        entity.phone = number;
        entity.name = number;
        entities.put(entity.id, entity);
        return entity;
    }

    /** Tells everyone who may show this user that it changed. */
    private void userChanged(User user) {
        for (User other : users.values()) {
            if (other == user || other.added.contains(user.id) || user.added.contains(other.id)) {
                change(other, "UserUpdates", user.id);
                change(other, "EntityUpdates", user.entity.id);
            }
        }
    }

    // endregion

    // region Friends, contacts and news

    private static int friendState(User viewer, User user) {
        return viewer.added.contains(user.id) ? (user.added.contains(viewer.id) ? 2 : 1) : 0;
    }

    private String addFriend(User me, User friend) {
        if (friend == me) {
            throw new Refusal("That's you!");
        }
        if (me.added.add(friend.id)) {
            addNews(friend, me, true, me.name() + " added you as a friend");
            change(me, "UserUpdates", friend.id);
            change(friend, "UserUpdates", me.id);
        }
        return "You added " + (friend.handle != null ? "@" + friend.handle : friend.name());
    }

    private static void linkFacebook(User me, String token) {
        me.fbLinked = me.fbToken == null ? new Date() : me.fbLinked;
        me.fbToken = token;
    }

    /** A Facebook friend not added yet who came to the app since the list was last viewed. */
    private static boolean isNewFacebookFriend(User me, User friend) {
        return friendState(me, friend) == 0 && (me.facebookViewed == null || friend.fbLinked.after(me.facebookViewed));
    }

    private User facebookFriend(User me, String fbId) {
        for (User u : users.values()) {
            if (u != me && u.fbToken != null && fbId.equals("fb" + u.id)) {
                return u;
            }
        }
        throw new Refusal("No Facebook friend of yours on the app has that id.");
    }

    private void addNews(User to, User from, boolean friendRequest, String message) {
        News item = new News();
        item.id = id();
        item.to = to;
        item.from = from;
        item.friendRequest = friendRequest;
        item.message = message;
        news.add(item);
    }

    private List<Map<String, Object>> news(User me, boolean friendRequestsOnly) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = news.size() - 1; i >= 0; i--) {
            News item = news.get(i);
            if (item.to == me && !item.removed && (item.friendRequest || !friendRequestsOnly)) {
                Date read = friendRequestsOnly ? me.requestsRead : me.newsRead;
                long minutes = TimeUnit.MILLISECONDS.toMinutes(new Date().getTime() - item.created.getTime());
                list.add(obj("id", item.id, "from_user", user(item.from, me), "message", item.message,
                        "news_type", !item.friendRequest ? "info" : me.added.contains(item.from.id) ? "added_friend" : "add_friend",
                        "time_created", item.created, "time_read", item.created.after(read) ? null : read,
                        "time_since_created", minutes < 1 ? "now" : minutes < 60 ? minutes + "m" : minutes < 1440 ? minutes / 60 + "h" : minutes / 1440 + "d"));
            }
        }
        return list;
    }

    private List<Map<String, Object>> uploadContacts(User me, String contactsJson) {
        Set<User> found = new LinkedHashSet<>();
        for (JsonElement element : array(contactsJson)) {
            JsonObject json = element.getAsJsonObject();
            String number = string(json, "number");
            if (phoneKey(number).isEmpty()) {
                continue;
            }
            Contact contact = me.contacts.get(phoneKey(number));
            if (contact == null) {
                contact = new Contact();
                contact.id = id();
                me.contacts.put(phoneKey(number), contact);
            }
            contact.firstName = string(json, "first_name");
            contact.lastName = string(json, "last_name");
            contact.number = number;
            contact.label = string(json, "label");
            User user = userByPhone(number);
            if (user != null && user != me) {
                found.add(user);
            }
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (User user : found) {
            boolean isNew = !me.added.contains(user.id);
            addFriend(me, user);
            Map<String, Object> json = user(user, me);
            json.put("is_new_friend", isNew ? 1 : 0);
            result.add(json);
        }
        return result;
    }

    /** The other users who hold the contact's number. */
    private long contactFriendCount(Contact contact, User me) {
        return users.values().stream().filter(u -> u != me && u.contacts.containsKey(phoneKey(contact.number))).count();
    }

    private Map<String, Object> phoneContact(Contact contact, User me) {
        User user = userByPhone(contact.number);
        return obj("id", contact.id, "first_name", contact.firstName, "last_name", contact.lastName, "number", contact.number,
                "label", contact.label, "pretty_phone_number", contact.number, "friend_count", contactFriendCount(contact, me),
                "is_recently_invited", contact.recentlyInvited, "friend_state", user == null ? 0 : friendState(me, user),
                "handle", user == null ? null : user.handle, "is_unseen_user", user != null && friendState(me, user) == 0,
                "profile_picture_url", user == null ? null : user.picture);
    }

    private List<Map<String, Object>> contactSections(User me) {
        List<Map<String, Object>> onApp = new ArrayList<>();
        List<Map<String, Object>> others = new ArrayList<>();
        for (Contact contact : me.contacts.values()) {
            User user = userByPhone(contact.number);
            (user != null && user != me ? onApp : others).add(phoneContact(contact, me));
        }
        return Arrays.asList(obj("header", "Friends on the app", "contacts", onApp, "is_all", false, "is_on_dtl", true),
                obj("header", "Invite friends", "contacts", others, "is_all", true, "is_on_dtl", false));
    }

    // endregion

    // region Groups

    private Group group(Map<String, String> params, User me) {
        Group group = groups.get(number(params, "groupId"));
        if (group == null || memberOrNull(group, me) == null) {
            throw new Refusal("You are not in this group.");
        }
        return group;
    }

    private static Member memberOrNull(Group group, User user) {
        for (Member member : group.members) {
            if (member.user == user) {
                return member;
            }
        }
        return null;
    }

    private static Member member(Group group, User user) {
        Member member = memberOrNull(group, user);
        if (member == null) {
            throw new Refusal("You are not in this group.");
        }
        return member;
    }

    private void addMember(Group group, User user, String phone, String name) {
        Member member = new Member();
        member.id = id();
        member.user = user;
        member.phone = user != null ? user.phone : phone;
        member.name = user != null ? user.name() : name;
        group.members.add(member);
    }

    private Map<String, Object> group(Group group, User viewer) {
        List<Map<String, Object>> members = new ArrayList<>();
        for (Member member : group.members) {
            User user = member.user;
            members.add(obj("id", member.id, "user", user == null ? null : user(user, viewer),
                    "num_mutual_friends", user == null || user == viewer ? 0 : user.added.stream().filter(viewer.added::contains).count(),
                    "time_joined", member.joined, "friend_state", user == null ? 0 : friendState(viewer, user),
                    "time_last_viewed", member.lastViewed, "phone_number", member.phone,
                    "profile_picture_url", user == null ? null : user.picture, "name", user == null ? member.name : user.name(),
                    "notification_setting", member.notificationSetting));
        }
        return obj("id", group.id, "name", group.name, "code", group.code, "owner", user(group.owner, viewer),
                "share_url", baseUrl + "groups/" + group.code, "picture_url", baseUrl + GROUP_PICTURE,
                "time_created", group.created, "members", members);
    }

    // endregion

    // region Down types, events and server constants

    private Section section(String name, int sortOrder, School school) {
        Section section = new Section();
        section.id = id();
        section.name = name;
        section.sortOrder = sortOrder;
        section.school = school;
        sections.add(section);
        return section;
    }

    private DownType downType(String name, String emoji, String verb, String exampleLocation) {
        DownType type = new DownType();
        type.id = id();
        type.name = name;
        type.emoji = emoji;
        type.verb = verb;
        type.exampleLocation = exampleLocation;
        downTypes.put(type.id, type);
        return type;
    }

    private Map<String, Object> downType(DownType type) {
        return obj("id", type.id, "name", type.name, "shortName", type.name, "emoji", type.emoji, "verb", type.verb,
                "exampleLocation", type.exampleLocation, "responses", Arrays.asList("I'm down!", "Can't make it"),
                "missed_responses", Collections.singletonList("Maybe next time"));
    }

    /** A school with its own section, listed after the ones already there. */
    private School school(String name) {
        School school = new School();
        school.id = id();
        school.name = name;
        school.section = section(name, sections.size(), school);
        schools.put(school.id, school);
        return school;
    }

    private Map<String, Object> school(School school) {
        return obj("id", school.id, "name", school.name, "section_name", school.section.name);
    }

    /** Sections for everyone, and the one of the user's school; events in the future come as upcoming, nearest first. */
    private List<Map<String, Object>> sections(User me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Section section : sections) {
            if (section.school != null && (me == null || !section.school.name.equals(me.school))) {
                continue;
            }
            List<Map<String, Object>> now = new ArrayList<>();
            Map<Long, List<Map<String, Object>>> upcoming = new TreeMap<>();
            for (DownType type : section.downTypes) {
                long days = type.eventDate == null ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), type.eventDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
                Map<String, Object> item = obj("id", type.id, "more_info_url", type.moreInfoUrl, "sortOrder", now.size());
                if (days > 0) {
                    upcoming.computeIfAbsent(days, d -> new ArrayList<>()).add(item);
                } else if (type.eventDate == null || days == 0) {
                    now.add(item);
                }
            }
            list.add(obj("id", section.id, "name", section.name, "sort_order", section.sortOrder, "is_enabled", true,
                    "show_location_prompt", false, "show_add_prompt", 0, "down_types", now,
                    "upcoming_down_types", upcoming.entrySet().stream().map(e -> obj("days_away", e.getKey(), "down_types", e.getValue()))
                            .collect(Collectors.toList()),
                    "geofence", section.school == null ? null : school(section.school),
                    "geofence_id", section.school == null ? null : section.school.id));
        }
        return list;
    }

    private String createEvent(User me, Map<String, String> params) {
        School school = params.containsKey("schoolId") ? schools.get(number(params, "schoolId")) : null;
        String schoolName = params.containsKey("schoolId") ? null : required(params, "schoolName").trim();
        for (School known : schools.values()) {
            school = known.name.equalsIgnoreCase(schoolName) ? known : school;
        }
        if (school == null && (schoolName == null || schoolName.isEmpty())) {
            throw new Refusal("Please pick a school.");
        }
        if (school == null) {
            school = school(schoolName);
        }
        String name = required(params, "name").trim();
        if (name.isEmpty()) {
            throw new Refusal("Please name the event.");
        }
        DownType event = downType(name, params.get("emoji"), "go to", params.get("location"));
        try {
            event.eventDate = new SimpleDateFormat("yyyy-MM-dd").parse(required(params, "date"));
        } catch (ParseException e) {
            throw new Refusal("That date doesn't look right.");
        }
        event.moreInfoUrl = params.get("details");
        school.section.downTypes.add(event);
        me.school = me.school == null ? school.name : me.school;
        return "Event created";
    }

    private Map<String, Object> serverConstants(User me) {
        Map<String, Object> constants = obj("composerInvites", "false", "downsPageTitle", "DTLs",
                "facebookOnboardingUseBatchInviter", "true", "maxInviteNameSets", String.valueOf(MAX_INVITE_NAME_SETS),
                "maxPointsPerFacebookInvite", "80", "minPointsPerFacebookInvite", "11", "pointsPerInvite", String.valueOf(POINTS_PER_INVITE),
                "pointsInfoToastMessage", "You get points for every friend you invite!", "invitePageTitleText", "Invite your friends",
                "invitePagePointsDisplayText", "10 points per invite", "inviteFooterTitleText", "%d friends are on the app",
                "inviteFooterInviteeSubtitleText", "Has %d friends on the app", "shouldAllowChangingHandle", "true",
                "shouldAllowChangingInviteName", "false", "shouldShowInvitePageInSettings", "true", "showLocations", "true",
                "showWebViewCell", "true", "webViewCellName", "What's New", "webViewCellUrl", baseUrl + "pages/whats-new",
                "teamDTLStoryUrl", baseUrl + "pages/story", "secretCodeTitle", "Secret Code", "secretCodeUrl", baseUrl + "pages/secret-code");
        Map<String, Object> faq = new LinkedHashMap<>();
        for (String section : Arrays.asList("friendlist", "newsNotifications", "settings")) {
            faq.put(section, obj("composerText", "Ask us anything", "questions",
                    Collections.singletonList(obj("question", "How do I send a DTL?", "answer", "Pick what you're down for, then your friends."))));
        }
        return obj("teamDTLPhoneNumbers", TEAM_NUMBERS, "congratulationsMessages", obj("0", Collections.singletonList("Nice!")),
                "constants", constants, "inviteMessage", obj("url", baseUrl, "message", "Join me on the app!"),
                "missedDownResponses", Collections.singletonList("Maybe next time"), "downLength", DOWN_LENGTH_SECONDS,
                "downTypeSections", sections(me), "defaultDownTypes", new HashMap<>(), "faqAndroid", faq);
    }

    // endregion

    // region Downs and chats

    private String pushToLunch(User me, Map<String, String> params) {
        Down down = new Down();
        if (params.containsKey("downTypeId")) {
            DownType type = downTypes.get(number(params, "downTypeId"));
            if (type == null) {
                throw new Refusal("That down type no longer exists.");
            }
            down.emoji = type.emoji;
            down.name = type.name;
            down.location = type.exampleLocation;
        } else {
            down.emoji = required(params, "emoji");
            down.name = required(params, "name");
        }
        Set<Entity> recipients = new LinkedHashSet<>();
        for (long userId : ids(params.get("userIds"))) {
            recipients.add(knownUser(userId).entity);
        }
        for (JsonElement contact : array(params.get("contacts"))) {
            Entity entity = phoneEntity(string(contact.getAsJsonObject(), "number"));
            entity.name = entity.user != null ? entity.name : contactName(contact.getAsJsonObject());
            recipients.add(entity);
        }
        List<String> groupNames = new ArrayList<>();
        for (long groupId : ids(params.get("groupIds"))) {
            Group group = groups.get(groupId);
            if (group == null || memberOrNull(group, me) == null) {
                throw new Refusal("You are not in that group.");
            }
            groupNames.add(group.name);
            for (Member member : group.members) {
                recipients.add(member.user != null ? member.user.entity : phoneEntity(member.phone));
            }
        }
        recipients.remove(me.entity);
        if (recipients.isEmpty()) {
            throw new Refusal("You can't send a DTL where you are the only recipient!");
        }
        down.id = id();
        down.sender = me;
        down.description = params.get("message");
        down.groupName = groupNames.isEmpty() ? null : String.join(", ", groupNames);
        down.entities.add(me.entity);
        downs.put(down.id, down);
        for (Entity recipient : recipients) {
            newChat(down, recipient);
        }
        for (User user : downUsers(down)) {
            change(user, "DownCreates", down.id);
        }
        me.penultDown = me.lastDown;
        me.lastDown = down.started;
        return "Sent to " + recipients.size();
    }

    /** A chat of the down between its sender and one other entity. */
    private Chat newChat(Down down, Entity other) {
        Chat chat = new Chat();
        chat.id = id();
        chat.down = down;
        chats.put(chat.id, chat);
        down.chats.add(chat);
        down.entities.add(other);
        addChatUser(chat, down.sender.entity);
        addChatUser(chat, other);
        return chat;
    }

    private void addChatUser(Chat chat, Entity entity) {
        ChatUser user = new ChatUser();
        user.id = id();
        user.chat = chat;
        user.entity = entity;
        chatUsers.put(user.id, user);
        chat.users.add(user);
        change(entity.user, "ChatCreates", chat.id);
        for (ChatUser other : chat.users) {
            change(other.entity.user, "ChatUserCreates", user.id);
            change(other.entity.user, "ChatUpdates", chat.id);
        }
    }

    private Message chatMessage(Chat chat, Entity entity, String text, int type) {
        Message message = new Message();
        message.id = id();
        message.chat = chat;
        message.entity = entity;
        message.text = text;
        message.type = type;
        messages.put(message.id, message);
        chat.messages.add(message);
        for (ChatUser user : chat.users) {
            change(user.entity.user, "ChatMessageCreates", message.id);
            change(user.entity.user, "ChatUpdates", chat.id);
            change(user.entity.user, "ChatUserUpdates", user.id);
        }
        return message;
    }

    private Map<String, Object> sendMessage(User me, Chat chat, String text) {
        if (text == null || text.trim().isEmpty()) {
            throw new Refusal("Write something first.");
        }
        chatMessage(chat, me.entity, text.trim(), 1);
        chatUser(chat, me.entity).lastViewed = new Date();
        me.score += 1;
        return obj("points", 1, "chat", hydratedChat(chat));
    }

    private Chat memberChat(User me, long chatId) {
        Chat chat = chats.get(chatId);
        if (chat == null || chatUser(chat, me.entity) == null) {
            throw new Refusal("You are not in this chat.");
        }
        return chat;
    }

    private static ChatUser chatUser(Chat chat, Entity entity) {
        for (ChatUser user : chat.users) {
            if (user.entity == entity) {
                return user;
            }
        }
        return null;
    }

    private Down visibleDown(User me, long downId) {
        Down down = downs.get(downId);
        if (down == null || !isVisible(down, me)) {
            throw new Refusal("That DTL is gone.");
        }
        return down;
    }

    private static boolean isVisible(Down down, User me) {
        return down.entities.contains(me.entity) && !me.hiddenDowns.contains(down.id);
    }

    private static List<User> downUsers(Down down) {
        return down.entities.stream().map(e -> e.user).filter(u -> u != null).collect(Collectors.toList());
    }

    private Map<String, Object> webDown(Down down, User viewer) {
        return obj("id", down.id, "user_id", down.sender.id, "location", down.location, "down_type_emoji", down.emoji,
                "down_type_name", down.name, "description", down.description, "notification_seen", down.sender == viewer,
                "groupable_user_ids", downUsers(down).stream().filter(u -> u != viewer).map(u -> u.id).collect(Collectors.toList()),
                "details", down.details, "time_started", down.started, "group_name", down.groupName,
                "num_participants", down.entities.size(),
                "chat_ids", down.chats.stream().filter(c -> chatUser(c, viewer.entity) != null).map(c -> c.id).collect(Collectors.toList()));
    }

    private Map<String, Object> webChat(Chat chat) {
        return obj("id", chat.id, "time_created", chat.created, "down_id", chat.down.id, "is_group", chat.group,
                "chat_user_ids", chat.users.stream().map(u -> u.id).collect(Collectors.toList()),
                "message_ids", chat.messages.stream().map(m -> m.id).collect(Collectors.toList()));
    }

    private Map<String, Object> hydratedChat(Chat chat) {
        Map<String, Object> json = webChat(chat);
        json.put("users", chat.users.stream().map(u -> {
            Map<String, Object> user = chatUser(u);
            user.put("entity", entity(u.entity));
            return user;
        }).collect(Collectors.toList()));
        json.put("messages", chat.messages.stream().map(m -> {
            Map<String, Object> message = chatMessage(m);
            message.put("entity", entity(m.entity));
            return message;
        }).collect(Collectors.toList()));
        return json;
    }

    private Map<String, Object> chatUser(ChatUser user) {
        return obj("id", user.id, "entity_id", user.entity.id, "chat_id", user.chat.id, "time_last_viewed", user.lastViewed,
                "num_unread_messages", unread(user));
    }

    private static long unread(ChatUser user) {
        return user.chat.messages.stream().filter(m -> m.entity != user.entity && m.sent.after(user.lastViewed)).count();
    }

    private Map<String, Object> chatMessage(Message message) {
        return obj("id", message.id, "entity_id", message.entity.id, "chat_id", message.chat.id, "time_sent", message.sent,
                "text", message.text, "message_type", message.type, "action_completed_text", message.actionCompletedText);
    }

    // endregion

    // region The update feed

    private void change(User user, String type, long id) {
        if (user != null) {
            changes.add(new Change(user, type, id));
        }
    }

    private static final Map<String, String> ID_KEYS = new LinkedHashMap<>();

    static {
        for (String type : Arrays.asList("ChatCreates", "ChatDeletes", "ChatUpdates")) {
            ID_KEYS.put(type, "chat_ids");
        }
        for (String type : Arrays.asList("ChatUserCreates", "ChatUserDeletes", "ChatUserUpdates")) {
            ID_KEYS.put(type, "chat_user_ids");
        }
        ID_KEYS.put("ChatMessageCreates", "chat_message_ids");
        ID_KEYS.put("ChatMessageUpdates", "chat_message_ids");
        for (String type : Arrays.asList("DownCreates", "DownDeletes", "DownUpdates")) {
            ID_KEYS.put(type, "down_ids");
        }
        ID_KEYS.put("DownTypeUpdates", "down_type_ids");
        ID_KEYS.put("EntityUpdates", "entity_ids");
        ID_KEYS.put("UserUpdates", "user_ids");
    }

    /**
     * A token is "userId:position in the change log". A missing or foreign one, or one from an
     * earlier run of the server, is answered with REINIT.
     */
    private Map<String, Object> updates(User me, String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        int from = -1;
        if (parts.length == 2 && parts[0].equals(String.valueOf(me.id)) && parts[1].matches("[0-9]{1,9}")) {
            from = Integer.parseInt(parts[1]) <= changes.size() ? Integer.parseInt(parts[1]) : -1;
        }
        List<Map<String, Object>> updates = new ArrayList<>();
        if (from < 0) {
            updates.add(obj("update_type", "REINIT"));
        } else {
            Map<String, Set<Long>> idsByType = new LinkedHashMap<>();
            for (Change change : changes.subList(from, changes.size())) {
                if (change.user == me) {
                    idsByType.computeIfAbsent(change.type, t -> new LinkedHashSet<>()).add(change.id);
                }
            }
            for (Map.Entry<String, Set<Long>> entry : idsByType.entrySet()) {
                updates.add(obj("update_type", entry.getKey(), ID_KEYS.get(entry.getKey()), entry.getValue()));
            }
        }
        return obj("token", me.id + ":" + changes.size(), "updates", updates);
    }

    // endregion

    // region JSON

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                map.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return map;
    }

    private Map<String, Object> user(User user, User viewer) {
        return obj("id", user.id, "name", user.name(), "entity_id", user.entity.id, "handle", user.handle,
                "is_muted", viewer != null && viewer.muted.contains(user.id), "friend_state", viewer == null ? 0 : friendState(viewer, user),
                "last_coordinates", coordinates(user), "profile_picture_url", user.picture, "score", user.score);
    }

    private Map<String, Object> authedUser(User me) {
        Map<String, Object> json = user(me, me);
        json.putAll(obj("username", me.handle, "auth_token", me.token, "time_last_down", me.lastDown,
                "time_penult_down", me.penultDown, "invite_name", me.name(),
                "should_show_individual_invite", me.individualInvite, "should_show_selecting_invite", me.selectingInvite,
                "num_friends", me.added.stream().filter(id -> users.get(id).added.contains(me.id)).count(),
                "show_location", me.showLocation, "notification_type", me.notificationType,
                "nearby_friends_setting", me.nearbyFriendsSetting,
                "num_new_notifications", chatUsers.values().stream().filter(u -> u.entity == me.entity && unread(u) > 0).count(),
                "num_new_news", news.stream().filter(n -> n.to == me && !n.removed && n.created.after(me.newsRead)).count(),
                "address_book_badge_count", me.contacts.values().stream().map(c -> userByPhone(c.number))
                        .filter(u -> u != null && u != me && friendState(me, u) == 0).count(),
                "facebook_badge_count", me.fbToken == null ? 0 : users.values().stream().filter(u -> u != me && u.fbToken != null
                        && isNewFacebookFriend(me, u)).count(),
                "school", me.school,
                "should_show_batch_facebook_invite", me.batchFacebookInvite, "profile_picture_is_default", me.picture == null ? 1 : 0,
                "times_invite_name_set", me.timesInviteNameSet,
                "groups_badge_count", groups.values().stream().filter(g -> memberOrNull(g, me) != null
                        && g.members.stream().anyMatch(m -> m.joined.after(memberOrNull(g, me).lastViewed))).count()));
        return json;
    }

    private static Map<String, Object> coordinates(User user) {
        return user.showLocation != 1 || user.latitude == null ? null
                : obj("latitude", user.latitude, "longitude", user.longitude, "time_updated", user.coordinatesTime);
    }

    private Map<String, Object> entity(Entity entity) {
        User user = entity.user;
        return obj("id", entity.id, "name", user != null ? user.name() : entity.name, "is_user", user != null,
                "coordinates", user == null ? null : coordinates(user), "profile_picture_url", user == null ? null : user.picture);
    }

    // endregion

    // region Params

    private static String required(Map<String, String> params, String key) {
        String value = params.get(key);
        if (value == null) {
            throw new Refusal("Missing " + key + ".");
        }
        return value;
    }

    private static long number(Map<String, String> params, String key) {
        try {
            return Long.parseLong(required(params, key).trim());
        } catch (NumberFormatException e) {
            throw new Refusal(key + " is not a number.");
        }
    }

    private static int choice(Map<String, String> params, String key, int min, int max) {
        long value = number(params, key);
        if (value < min || value > max) {
            throw new Refusal(key + " must be from " + min + " to " + max + ".");
        }
        return (int) value;
    }

    private static Date latest(Date current, long ms) {
        return ms > current.getTime() ? new Date(ms) : current;
    }

    private static List<Long> ids(String commaSeparated) {
        List<Long> ids = new ArrayList<>();
        for (String id : commaSeparated == null ? new String[0] : commaSeparated.split(",")) {
            try {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            } catch (NumberFormatException e) {
                throw new Refusal("\"" + id + "\" is not an id.");
            }
        }
        return ids;
    }

    private static JsonArray array(String json) {
        try {
            return json == null || json.trim().isEmpty() || json.equals("null") ? new JsonArray() : new JsonParser().parse(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refusal("That list could not be read.");
        }
    }

    private static List<String> strings(String json) {
        List<String> strings = new ArrayList<>();
        for (JsonElement element : array(json)) {
            strings.add(element.isJsonNull() ? null : element.getAsString());
        }
        return strings;
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    /** The name that a contact the app sends is shown by. */
    private static String contactName(JsonObject contact) {
        return (string(contact, "first_name") + " " + string(contact, "last_name")).replace("null", "").trim();
    }

    // endregion
}
