/*
 * Turns each user-API call into a Volley Request and never sends anything itself. Every builder
 * joins url(), which resolves a relative path against the ApiHttpClient singleton, with a form map
 * from params(), then picks one of three request kinds. GsonSerializerRequest is given the full
 * ApiResponse<T> type, ApiGsonTreeRequest hands the response data to an inline Deserializer, and
 * DTLStringRequest delivers a plain String. Builders with no error-listener parameter wire in
 * ApiHttpClient.SimpleLoggingErrorListener. The nested classes are the Gson models of the
 * responses, plus a listener that saves a logged-in user.
 */
package com.quaronex.app.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.ChatMessage;
import com.quaronex.app.data.models.ChatUser;
import com.quaronex.app.data.models.DownType;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.FacebookFriend;
import com.quaronex.app.data.models.GetSelectableDownTypesResponse;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.ImportContactsUser;
import com.quaronex.app.data.models.InfoMessage;
import com.quaronex.app.data.models.NewsNotification;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.School;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.models.WebChat;
import com.quaronex.app.data.models.WebDown;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.GsonFactory;
import com.quaronex.app.util.IdFunction;
import com.quaronex.app.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds every request of the user API; callers enqueue them through ApiHttpClient. Setters and
 * other writes are POSTed as a form, reads are GETs; null params are left out. Id lists are sent
 * comma-separated, lists of strings and contacts as JSON arrays.
 */
public class UserApi {

    /**
     * Log tag, equal to the simple class name; BaseUserAuthSuccessListener logs under it too.
     */
    public static final String TAG = UserApi.class.getSimpleName();

    /**
     * Short aliases for Volley's method constants, so each builder reads GET or POST.
     */
    private static final int GET = Request.Method.GET;
    private static final int POST = Request.Method.POST;

    /**
     * Every path passed here ends in a slash and has no leading one; the ApiHttpClient singleton
     * makes it absolute, so all builders share one base URL.
     */
    private static String url(String relativePath) {
        return ApiHttpClient.getInstance().getAbsoluteUrl(relativePath);
    }

    /**
     * Reads its arguments as alternating key and value pairs. Values go through String.valueOf, so
     * params("groupId", 5L, "isLiked", true, "text", null) gives {groupId=5, isLiked=true}. An odd
     * count throws ArrayIndexOutOfBoundsException at the last key, a non-String key throws
     * ClassCastException, and a repeated key keeps its later value. The result is a mutable
     * HashMap, which the private push-to-lunch builder needs so it can add entries.
     */
    private static Map<String, String> params(Object... keysAndValues) {
        Map<String, String> params = Maps.newHashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                params.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
            }
        }
        return params;
    }

    /**
     * Joins with commas and no spaces through Guava's Joiner, so [3, 7, 12] becomes "3,7,12". A
     * null element makes Joiner throw NullPointerException, and a null iterable fails the same
     * way.
     */
    private static String ids(Iterable<?> ids) {
        return Joiner.on(',').join(ids);
    }

    /**
     * Builds a fresh Gson from GsonFactory on every call. Gson writes a null argument as the text
     * "null", so a null list is still sent rather than being dropped by params.
     */
    private static String json(Object value) {
        return GsonFactory.createGson().toJson(value);
    }

    // region Account

    public static Request<AuthedUser> constructGetLoggedInUserRequest(Response.Listener<? super AuthedUser> listener, Response.ErrorListener errorListener) {
        // The anonymous TypeToken subclass keeps the generic type ApiResponse<AuthedUser> at
        // runtime, where erasure would lose it. The returned Request<AuthedUser> still hands the
        // listener an AuthedUser, not the wrapper. Every GsonSerializerRequest builder below
        // repeats this pattern.
        return new GsonSerializerRequest<>(GET, url("get-logged-in-user/"), null,
                new TypeToken<ApiResponse<AuthedUser>>() {}.getType(), listener, errorListener);
    }

    /**
     * The second login step: the code from the verification text turns into the user and its
     * auth token.
     */
    public static Request<AuthedUser> constructVerifyPhoneNumberRequest(String phoneNumber, String code, Response.Listener<? super AuthedUser> listener, Response.ErrorListener errorListener) {
        // Both values travel as form fields, and a null code is dropped from the form rather than
        // sent.
        return new GsonSerializerRequest<>(POST, url("verify-phone-number/"), params("phoneNumber", phoneNumber, "code", code),
                new TypeToken<ApiResponse<AuthedUser>>() {}.getType(), listener, errorListener);
    }

    public static Request<List<ImportContactsUser>> constructUploadContactsRequest(String contacts, String authToken, Response.Listener<? super List<ImportContactsUser>> listener, Response.ErrorListener errorListener) {
        // contacts arrives as a string the caller has already built, unlike the list arguments
        // elsewhere that pass through json(). authToken is sent as an ordinary form field.
        return new GsonSerializerRequest<>(POST, url("upload-contacts/"), params("contacts", contacts, "authToken", authToken),
                new TypeToken<ApiResponse<List<ImportContactsUser>>>() {}.getType(), listener, errorListener);
    }

    public static Request<List<PhoneContact>> constructGetContactsToInviteRequest(Response.Listener<? super List<PhoneContact>> listener) {
        // There is no error-listener parameter: failures reach only
        // ApiHttpClient.SimpleLoggingErrorListener, and the caller's success listener simply never
        // runs.
        return new GsonSerializerRequest<>(GET, url("get-contacts-to-invite/"), null,
                new TypeToken<ApiResponse<List<PhoneContact>>>() {}.getType(), listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

    public static Request<List<InviteSection>> constructGetContactsForFriendManagerRequest(Response.Listener<? super List<InviteSection>> listener) {
        // The sections come back as InviteSection objects, whose JSON keys are mapped at the end
        // of this class. As with the invite-contacts call, failures are only logged.
        return new GsonSerializerRequest<>(GET, url("get-contacts-for-friend-manager/"), null,
                new TypeToken<ApiResponse<List<InviteSection>>>() {}.getType(), listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

    public static Request<AuthedUser> constructSetInviteNameRequest(String firstName, String lastName, Response.Listener<? super AuthedUser> listener, Response.ErrorListener errorListener) {
        // The reply is parsed as the whole refreshed AuthedUser, not just the changed names; the
        // other setters that return AuthedUser work the same way.
        return new GsonSerializerRequest<>(POST, url("set-invite-name/"), params("firstName", firstName, "lastName", lastName),
                new TypeToken<ApiResponse<AuthedUser>>() {}.getType(), listener, errorListener);
    }

    public static Request<AuthedUser> constructSetHandleRequest(String handle, Response.Listener<? super AuthedUser> listener, Response.ErrorListener errorListener) {
        // A null handle leaves the form empty, and the request still goes out.
        return new GsonSerializerRequest<>(POST, url("set-handle/"), params("handle", handle),
                new TypeToken<ApiResponse<AuthedUser>>() {}.getType(), listener, errorListener);
    }

    public static Request<ServerConstants> constructGetServerConstantsRequest(Response.Listener<? super ServerConstants> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("get-server-constants/"), null,
                new TypeToken<ApiResponse<ServerConstants>>() {}.getType(), listener, errorListener);
    }

    public static Request<List<InfoMessage>> constructGetInfoMessageRequest(Response.Listener<? super List<InfoMessage>> listener) {
        return new GsonSerializerRequest<>(GET, url("get-info-message/"), null,
                new TypeToken<ApiResponse<List<InfoMessage>>>() {}.getType(), listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

    public static Request<List<School>> constructGetSchoolsRequest(Response.Listener<? super List<School>> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("get-schools/"), null,
                new TypeToken<ApiResponse<List<School>>>() {}.getType(), listener, errorListener);
    }

    public static Request<AuthedUser> constructSetSchoolRequest(long schoolId, Response.Listener<? super AuthedUser> listener, Response.ErrorListener errorListener) {
        // schoolId is a primitive long, so it is always sent. The Long parameters elsewhere can be
        // null and then vanish from the form.
        return new GsonSerializerRequest<>(POST, url("set-school/"), params("schoolId", schoolId),
                new TypeToken<ApiResponse<AuthedUser>>() {}.getType(), listener, errorListener);
    }

    public static Request<AuthedUser> constructSetHandleAndNameRequest(String handle, String firstName, String lastName, Response.Listener<? super AuthedUser> listener, Response.ErrorListener errorListener) {
        // Sets all three values in one request; any one of them that is null is left out of the
        // form.
        return new GsonSerializerRequest<>(POST, url("set-handle-and-name/"), params("handle", handle, "firstName", firstName, "lastName", lastName),
                new TypeToken<ApiResponse<AuthedUser>>() {}.getType(), listener, errorListener);
    }

    public static Request<List<String>> constructGetTeamDTLNumbersRequest(Response.Listener<? super List<String>> listener, Response.ErrorListener errorListener) {
        // Uses ApiGsonTreeRequest rather than a typed model, because the list sits one level down
        // under "phoneNumbers" inside the data element the Deserializer receives.
        return new ApiGsonTreeRequest<>(GET, url("get-team-dtl-numbers/"), null, new ApiGsonTreeRequest.Deserializer<List<String>>() {
            @Override
            public List<String> deserializeData(JsonElement data, JsonDeserializationContext context)
            {
                List<String> phoneNumbers = new LinkedList<>();
                // If the member is missing, get() returns null and the loop throws
                // NullPointerException. Data that is not an object, or a member that is not an
                // array, makes Gson's getAs call throw IllegalStateException.
                JsonElement jsonArray = data.getAsJsonObject().get("phoneNumbers");
                for (JsonElement number : jsonArray.getAsJsonArray())
                {
                    // Entries are kept in array order. getAsString also accepts a numeric entry,
                    // turning 42 into "42", but a nested object or array throws.
                    phoneNumbers.add(number.getAsString());
                }

                return phoneNumbers;
            }
        }, listener, errorListener);
    }

    public static Request<List<String>> constructGetDownTypeNumbersRequest(Response.Listener<? super List<String>> listener, Response.ErrorListener errorListener) {
        // Walks the data the same way as the team-numbers request, but reads the
        // "requestDowntypeNumbers" member, with the same null and type failures.
        return new ApiGsonTreeRequest<>(GET, url("get-down-type-numbers/"), null, new ApiGsonTreeRequest.Deserializer<List<String>>() {
            @Override
            public List<String> deserializeData(JsonElement data, JsonDeserializationContext context)
            {
                List<String> phoneNumbers = new LinkedList<>();
                JsonElement jsonArray = data.getAsJsonObject().get("requestDowntypeNumbers");
                for (JsonElement number : jsonArray.getAsJsonArray())
                {
                    phoneNumbers.add(number.getAsString());
                }

                return phoneNumbers;
            }
        }, listener, errorListener);
    }

    public static Request<AuthedUser> constructSetFacebookFriendsViewedRequest(Response.Listener<? super AuthedUser> listener, Response.ErrorListener errorListener) {
        // A POST with no form fields at all (null params); the reply is the updated AuthedUser.
        return new GsonSerializerRequest<>(POST, url("set-facebook-friends-viewed/"), null,
                new TypeToken<ApiResponse<AuthedUser>>() {}.getType(), listener, errorListener);
    }

    // endregion

    // region Chat

    public static Request<SendChatMessageResponse> constructSendChatMessageRequest(long chatId, String text, Response.Listener<? super SendChatMessageResponse> listener, Response.ErrorListener errorListener) {
        // The reply's points and chat are read into SendChatMessageResponse, and either one may be
        // absent.
        return new GsonSerializerRequest<>(POST, url("send-chat-message/"), params("chatId", chatId, "text", text),
                new TypeToken<ApiResponse<SendChatMessageResponse>>() {}.getType(), listener, errorListener);
    }

    /**
     * For a down with no chat of the user's yet: the server opens one with the down's sender.
     */
    public static Request<SendChatMessageResponse> constructSendDownChatMessageRequest(long downId, String text, Response.Listener<? super SendChatMessageResponse> listener, Response.ErrorListener errorListener) {
        // Shares the response type of constructSendChatMessageRequest, so one listener can handle
        // both; only the identifying key changes from chatId to downId.
        return new GsonSerializerRequest<>(POST, url("send-down-chat-message/"), params("downId", downId, "text", text),
                new TypeToken<ApiResponse<SendChatMessageResponse>>() {}.getType(), listener, errorListener);
    }

    public static Request<SetIsLikedResponse> constructSetIsLikedRequest(long downId, boolean isLiked, Response.Listener<? super SetIsLikedResponse> listener, Response.ErrorListener errorListener) {
        // The boolean goes through String.valueOf, so the form carries "true" or "false".
        return new GsonSerializerRequest<>(POST, url("set-is-liked/"), params("downId", downId, "isLiked", isLiked),
                new TypeToken<ApiResponse<SetIsLikedResponse>>() {}.getType(), listener, errorListener);
    }

    public static Request<AddChatUserResponse> constructAddChatUserRequest(long chatId, long entityId, Response.Listener<? super AddChatUserResponse> listener, Response.ErrorListener errorListener) {
        // Both ids are primitives and always sent. The listener gets the reply's "chat" member
        // through AddChatUserResponse.
        return new GsonSerializerRequest<>(POST, url("add-chat-user/"), params("chatId", chatId, "entityId", entityId),
                new TypeToken<ApiResponse<AddChatUserResponse>>() {}.getType(), listener, errorListener);
    }

    public static Request<DeleteChatUserResponse> constructDeleteChatUserRequest(long chatId, long entityId, Response.Listener<? super DeleteChatUserResponse> listener, Response.ErrorListener errorListener) {
        // Mirrors add-chat-user with the same two keys, and yields the reply's "chat" member
        // through DeleteChatUserResponse.
        return new GsonSerializerRequest<>(POST, url("delete-chat-user/"), params("chatId", chatId, "entityId", entityId),
                new TypeToken<ApiResponse<DeleteChatUserResponse>>() {}.getType(), listener, errorListener);
    }

    // endregion

    // region News and friends

    public static Request<List<NewsNotification>> constructGetNewsRequest(Response.Listener<? super List<NewsNotification>> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("get-news/"), null,
                new TypeToken<ApiResponse<List<NewsNotification>>>() {}.getType(), listener, errorListener);
    }

    /**
     * latestTimestamp is in milliseconds: news created up to then counts as read.
     */
    public static Request<AuthedUser> constructMarkNewsReadRequest(long latestTimestamp, Response.Listener<? super AuthedUser> listener, Response.ErrorListener errorListener) {
        // The millisecond value is sent as its plain decimal string.
        return new GsonSerializerRequest<>(POST, url("mark-news-read/"), params("latestTimestamp", latestTimestamp),
                new TypeToken<ApiResponse<AuthedUser>>() {}.getType(), listener, errorListener);
    }

    /**
     * Answers the friend-request list, with the accepted request shown as added.
     */
    public static Request<List<NewsNotification>> constructAcceptFriendRequestRequest(Long fromUserId, Response.Listener<? super List<NewsNotification>> listener, Response.ErrorListener errorListener) {
        // The argument is sent under the key "userId". Being a Long, a null value drops the field
        // and the POST goes out with an empty form.
        return new GsonSerializerRequest<>(POST, url("accept-friend-request/"), params("userId", fromUserId),
                new TypeToken<ApiResponse<List<NewsNotification>>>() {}.getType(), listener, errorListener);
    }

    public static Request<AuthedUser> constructMarkFriendRequestsReadRequest(long latestRequestTime, Response.Listener<? super AuthedUser> listener, Response.ErrorListener errorListener) {
        // latestRequestTime is sent under "latestTimestamp", the same key mark-news-read uses, not
        // under its own name.
        return new GsonSerializerRequest<>(POST, url("mark-friend-requests-read/"), params("latestTimestamp", latestRequestTime),
                new TypeToken<ApiResponse<AuthedUser>>() {}.getType(), listener, errorListener);
    }

    public static Request<List<NewsNotification>> constructRemoveNewsNotificationRequest(long newsId, Response.Listener<? super List<NewsNotification>> listener, Response.ErrorListener errorListener) {
        // The reply is parsed with the same List<NewsNotification> type as
        // constructGetNewsRequest, so the same list handling applies.
        return new GsonSerializerRequest<>(POST, url("remove-news-notification/"), params("newsId", newsId),
                new TypeToken<ApiResponse<List<NewsNotification>>>() {}.getType(), listener, errorListener);
    }

    public static Request<AuthedUser> constructSetGroupViewedRequest(Long groupId, Response.Listener<? super AuthedUser> listener, Response.ErrorListener errorListener) {
        // groupId is a Long; if it is null, the form is sent empty.
        return new GsonSerializerRequest<>(POST, url("set-group-viewed/"), params("groupId", groupId),
                new TypeToken<ApiResponse<AuthedUser>>() {}.getType(), listener, errorListener);
    }

    public static Request<List<NewsNotification>> constructGetFriendRequestsRequest(Response.Listener<? super List<NewsNotification>> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("get-friend-requests/"), null,
                new TypeToken<ApiResponse<List<NewsNotification>>>() {}.getType(), listener, errorListener);
    }

    // endregion

    // region Server data

    public static Request<GetSelectableDownTypesResponse> constructGetSelectableDownTypesRequest(Response.Listener<? super GetSelectableDownTypesResponse> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("get-selectable-down-types/"), null,
                new TypeToken<ApiResponse<GetSelectableDownTypesResponse>>() {}.getType(), listener, errorListener);
    }

    /**
     * A null token (first run) or one the server no longer knows is answered with REINIT.
     */
    public static Request<UpdatesResponse> constructGetUpdatesRequest(String updateToken, Response.Listener<? super UpdatesResponse> listener, Response.ErrorListener errorListener) {
        // The token is put in the params map under "token"; a null updateToken removes the entry
        // entirely.
        return new GsonSerializerRequest<>(GET, url("get-updates/"), params("token", updateToken),
                new TypeToken<ApiResponse<UpdatesResponse>>() {}.getType(), listener, errorListener);
    }

    // endregion

    // region Friends and groups

    public static Request<GetFriendsResponse> constructGetFriendsRequest(Response.Listener<? super GetFriendsResponse> listener, Response.ErrorListener errorListener) {
        // Friends, contacts and groups arrive together in one GetFriendsResponse.
        return new GsonSerializerRequest<>(GET, url("get-friends/"), null,
                new TypeToken<ApiResponse<GetFriendsResponse>>() {}.getType(), listener, errorListener);
    }

    public static Request<Group> constructGetGroupRequest(long groupId, Response.Listener<? super Group> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("get-group/"), params("groupId", groupId),
                new TypeToken<ApiResponse<Group>>() {}.getType(), listener, errorListener);
    }

    /**
     * userIds and contacts are the selected User and PhoneContact objects.
     */
    public static Request<Group> constructAddGroupMembersRequest(Long groupId, List<User> users, List<PhoneContact> contacts, Response.Listener<? super Group> listener, Response.ErrorListener errorListener) {
        // Lists.transform maps users through IdFunction as a lazy view, and ids joins it at once,
        // so users is read only during this call. Contacts go as one JSON array. A null users list
        // makes Lists.transform throw NullPointerException, while a null contacts list is sent as
        // "null" by json.
        return new GsonSerializerRequest<>(POST, url("add-group-members/"), params("groupId", groupId, "userIds", ids(Lists.transform(users, new IdFunction<Long>())), "contacts", json(contacts)),
                new TypeToken<ApiResponse<Group>>() {}.getType(), listener, errorListener);
    }

    public static Request<Group> constructCreateGroupRequest(String name, Response.Listener<? super Group> listener, Response.ErrorListener errorListener) {
        // The Group sits under a "group" member of the data. context.deserialize reads it with the
        // Gson that is running this parse, so any registered adapters apply, rather than with a
        // new instance.
        return new ApiGsonTreeRequest<>(POST, url("create-group/"), params("name", name), new ApiGsonTreeRequest.Deserializer<Group>() {
            @Override
            public Group deserializeData(JsonElement data, JsonDeserializationContext context)
            {
                data = data.getAsJsonObject().get("group");
                return context.deserialize(data, (new TypeToken<Group>() {}).getType());
            }
        }, listener, errorListener);
    }

    public static Request<Group> constructSetGroupNotificationSettingRequest(Long groupId, int notificationSetting, Response.Listener<? super Group> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(POST, url("set-group-notification-setting/"), params("groupId", groupId, "notificationSetting", notificationSetting),
                new TypeToken<ApiResponse<Group>>() {}.getType(), listener, errorListener);
    }

    public static Request<Group> constructJoinGroupRequest(long groupId, Response.Listener<? super Group> listener, Response.ErrorListener errorListener) {
        // Unwraps the "group" member exactly as constructCreateGroupRequest does.
        return new ApiGsonTreeRequest<>(POST, url("join-group/"), params("groupId", groupId), new ApiGsonTreeRequest.Deserializer<Group>() {
            @Override
            public Group deserializeData(JsonElement data, JsonDeserializationContext context)
            {
                data = data.getAsJsonObject().get("group");
                return context.deserialize(data, (new TypeToken<Group>() {}).getType());
            }
        }, listener, errorListener);
    }

    public static Request<List<FacebookFriend>> constructFetchFacebookFriendsRequest(String fbAccessToken, Response.Listener<? super List<FacebookFriend>> listener, Response.ErrorListener errorListener) {
        // The access token goes into the params map of a GET; the reply is a list of
        // FacebookFriend.
        return new GsonSerializerRequest<>(GET, url("fetch-facebook-friends/"), params("fbAccessToken", fbAccessToken),
                new TypeToken<ApiResponse<List<FacebookFriend>>>() {}.getType(), listener, errorListener);
    }

    public static Request<String> constructLeaveGroupRequest(Long groupId, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        // The listener receives a String instead of a model; all the DTLStringRequest builders
        // from here on leave the reply unparsed.
        return new DTLStringRequest(POST, url("leave-group/"), params("groupId", groupId), listener, errorListener);
    }

    public static Request<String> constructRemoveGroupMemberRequest(Long groupId, Long memberId, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        return new DTLStringRequest(POST, url("remove-group-member/"), params("groupId", groupId, "memberId", memberId), listener, errorListener);
    }

    public static Request<String> constructAddFriendsFromGroupRequest(List<Long> userIds, Long groupId, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        // userIds are joined to "1,2,3" by ids; a null element throws before the request is built.
        return new DTLStringRequest(POST, url("add-friends-from-group/"), params("userIds", ids(userIds), "groupId", groupId), listener, errorListener);
    }

    public static Request<String> constructAddFriendRequest(String username, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        // This and the next two builders add a single friend each: by username, by phone number or
        // by Facebook id, each with its own path and one form field.
        return new DTLStringRequest(POST, url("add-friend/"), params("username", username), listener, errorListener);
    }

    public static Request<String> constructAddFriendWithPhoneNumberRequest(String number, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        return new DTLStringRequest(POST, url("add-friend-with-phone-number/"), params("number", number), listener, errorListener);
    }

    public static Request<String> constructAddFriendFbidRequest(String fbId, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        return new DTLStringRequest(POST, url("add-friend-fbid/"), params("fbId", fbId), listener, errorListener);
    }

    public static Request<String> constructAddFriendFbidsRequest(Collection<String> fbIds, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        // Unlike the comma-joined id lists, these Facebook ids go as a JSON array built by json.
        // When a Set is passed, the element order follows its iterator.
        return new DTLStringRequest(POST, url("add-friend-fbids/"), params("fbIds", json(fbIds)), listener, errorListener);
    }

    public static Request<String> constructRemoveFriendRequest(Long userId, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        return new DTLStringRequest(POST, url("remove-friend/"), params("userId", userId), listener, errorListener);
    }

    public static Request<String> constructMuteFriendRequest(Long userId, boolean muted, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        // muted becomes "true" or "false" in the form.
        return new DTLStringRequest(POST, url("mute-friend/"), params("userId", userId, "muted", muted), listener, errorListener);
    }

    // endregion

    // region Invites

    public static Request<String> constructTakeInviteActionRequest(int action, int inviteSource, long contactId, Response.Listener<? super String> listener) {
        // All three arguments are primitives, so all three are always sent; failures are only
        // logged.
        return new DTLStringRequest(POST, url("take-invite-action/"), params("action", action, "inviteSource", inviteSource, "contactId", contactId),
                listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

    public static Request<String> constructInviteFacebookFriendsRequest(String fbAccessToken, List<String> fbIds, List<String> fbNames, int points, int action, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        // fbIds and fbNames go as two separate JSON arrays, while points and action become decimal
        // strings.
        return new DTLStringRequest(POST, url("invite-facebook-friends/"), params("fbAccessToken", fbAccessToken, "fbIds", json(fbIds), "fbNames", json(fbNames),
                "points", points, "action", action), listener, errorListener);
    }

    public static Request<String> constructInviteAllFacebookFriendsRequest(String fbAccessToken, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        return new DTLStringRequest(POST, url("invite-all-facebook-friends/"), params("fbAccessToken", fbAccessToken), listener, errorListener);
    }

    public static Request<String> constructSetShownInvitePrompt(int promptType, Response.Listener<? super String> listener) {
        return new DTLStringRequest(POST, url("set-shown-invite-prompt/"), params("promptType", promptType), listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

    public static Request<String> constructSetShownFacebookBatchInviterRequest(Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        // Carries no form fields, like the other marker POSTs with null params.
        return new DTLStringRequest(POST, url("set-shown-facebook-batch-inviter/"), null, listener, errorListener);
    }

    // endregion

    // region Settings and acknowledgements

    public static Request<String> constructSendVerificationTextRequest(String phoneNumber, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        // Starts the login that constructVerifyPhoneNumberRequest finishes with the texted code.
        return new DTLStringRequest(POST, url("send-verification-text/"), params("phoneNumber", phoneNumber), listener, errorListener);
    }

    public static Request<String> constructSetNearbyFriendsSettingRequest(int nearbyFriendsSetting, Response.Listener<? super String> listener) {
        // This and the following int setters have no error-listener parameter, so failures are
        // only logged.
        return new DTLStringRequest(POST, url("set-nearby-friends-setting/"), params("nearbyFriendsSetting", nearbyFriendsSetting),
                listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

    public static Request<String> constructSetShowLocationRequest(int showLocation, Response.Listener<? super String> listener) {
        return new DTLStringRequest(POST, url("set-show-location/"), params("showLocation", showLocation), listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

    public static Request<String> constructSetNotificationTypeRequest(int notificationType, Response.Listener<? super String> listener) {
        return new DTLStringRequest(POST, url("set-notification-type/"), params("notificationType", notificationType),
                listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

    public static Request<String> constructSetShownInfoMessage(int infoMessageId, Response.Listener<? super String> listener) {
        return new DTLStringRequest(POST, url("set-shown-info-message/"), params("infoMessageId", infoMessageId), listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

    /**
     * lat and lng are null when no location could be had; the server then keeps the last one.
     */
    public static Request<String> constructSetCoordinatesRequest(String lat, String lng, Response.Listener<? super String> listener) {
        // Both coordinates are strings here, so their format is left to the caller.
        return new DTLStringRequest(POST, url("set-coordinates/"), params("lat", lat, "lng", lng), listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

    public static Request<String> constructSetReferralCodeRequest(String code, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        return new DTLStringRequest(POST, url("set-referral-code/"), params("code", code), listener, errorListener);
    }

    public static Request<String> constructPushReceivedRequest(long pushId, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        return new DTLStringRequest(POST, url("push-received/"), params("pushId", pushId), listener, errorListener);
    }

    public static Request<String> constructSendEntitiesEnableLocationNotificationsRequest(Collection<Long> entityIds, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        // Takes any Collection; its iterator order sets the order of the joined ids.
        return new DTLStringRequest(POST, url("send-entities-enable-location-notifications/"), params("entityIds", ids(entityIds)), listener, errorListener);
    }

    public static Request<String> constructSendFriendsEnableLocationNotificationsRequest(List<Long> entityIds, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        // Builds the same "entityIds" field as the method above, but for a List and a different
        // path.
        return new DTLStringRequest(POST, url("send-friends-enable-location-notifications/"), params("entityIds", ids(entityIds)), listener, errorListener);
    }

    // endregion

    // region Downs

    public static Request<String> constructPushToLunchRequest(Long downTypeId, List<String> userIds, List<PhoneContact> contacts, List<Group> groups, String customMessage, Response.Listener<? super String> listener) {
        // Chooses an existing down type by id. A null downTypeId leaves the map empty before the
        // shared fields are added.
        return constructPushToLunchRequest(params("downTypeId", downTypeId), userIds, contacts, groups, customMessage, listener);
    }

    public static Request<String> constructPushToLunchRequest(String emoji, String name, List<String> userIds, List<PhoneContact> contacts, List<Group> groups, String customMessage, Response.Listener<? super String> listener) {
        // Describes the down by emoji and name instead of a type id; either one may be null and is
        // then omitted.
        return constructPushToLunchRequest(params("emoji", emoji, "name", name), userIds, contacts, groups, customMessage, listener);
    }

    /**
     * Collects the group ids, then merges the shared fields into the map the public overload
     * built. The keys never overlap, so putAll overwrites nothing. For example, userIds
     * ["10","11"] and groups with ids 2 and 9 give userIds=10,11 and groupIds=2,9. A null groups
     * list throws NullPointerException at the loop, and a null customMessage is left out.
     */
    private static Request<String> constructPushToLunchRequest(Map<String, String> params, List<String> userIds, List<PhoneContact> contacts, List<Group> groups, String customMessage, Response.Listener<? super String> listener) {
        List<Long> groupIds = new ArrayList<>();
        for (Group group : groups) {
            groupIds.add(group.getId());
        }
        params.putAll(params("userIds", ids(userIds), "contacts", json(contacts), "groupIds", ids(groupIds), "message", customMessage));
        // Failures reach only the logging listener, so callers learn nothing of a failed push.
        return new DTLStringRequest(POST, url("push-to-lunch/"), params, listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

    public static Request<String> constructHideDownRequest(Long downId, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        return new DTLStringRequest(POST, url("hide-down/"), params("downId", downId), listener, errorListener);
    }

    /**
     * date is "yyyy-MM-dd", as CreateEventFragment formats it; details may be null.
     */
    public static Request<String> constructCreateEventRequest(long schoolId, String emoji, String name, String date, String time, String location, String details, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        // The school is named by id here; the overload below sends "schoolName" and otherwise
        // builds an identical form.
        return new DTLStringRequest(POST, url("create-event/"), params("schoolId", schoolId, "emoji", emoji, "name", name, "date", date, "time", time,
                "location", location, "details", details), listener, errorListener);
    }

    public static Request<String> constructCreateEventRequest(String schoolName, String emoji, String name, String date, String time, String location, String details, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        return new DTLStringRequest(POST, url("create-event/"), params("schoolName", schoolName, "emoji", emoji, "name", name, "date", date, "time", time,
                "location", location, "details", details), listener, errorListener);
    }

    // endregion

    // region Batch loaders of the data repository

    public static Request<List<WebChat>> constructChatsRequest(Iterable<Long> chatIds, Response.Listener<? super List<WebChat>> listener, Response.ErrorListener errorListener) {
        // Each batch loader sends its ids comma-joined under "ids" and parses a list of the
        // matching model; chat ids 4 and 8, for example, go as ids=4,8.
        return new GsonSerializerRequest<>(GET, url("chats/"), params("ids", ids(chatIds)),
                new TypeToken<ApiResponse<List<WebChat>>>() {}.getType(), listener, errorListener);
    }

    public static Request<List<ChatMessage>> constructChatMessagesRequest(Iterable<Long> chatMessageIds, Response.Listener<? super List<ChatMessage>> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("chat-messages/"), params("ids", ids(chatMessageIds)),
                new TypeToken<ApiResponse<List<ChatMessage>>>() {}.getType(), listener, errorListener);
    }

    public static Request<List<ChatUser>> constructChatUsersRequest(Iterable<Long> chatUserIds, Response.Listener<? super List<ChatUser>> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("chat-users/"), params("ids", ids(chatUserIds)),
                new TypeToken<ApiResponse<List<ChatUser>>>() {}.getType(), listener, errorListener);
    }

    public static Request<List<WebDown>> constructDownsRequest(Iterable<Long> downIds, Response.Listener<? super List<WebDown>> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("downs/"), params("ids", ids(downIds)),
                new TypeToken<ApiResponse<List<WebDown>>>() {}.getType(), listener, errorListener);
    }

    /**
     * Takes no ids and returns bare Long ids, the element type the other batch loaders accept.
     */
    public static Request<List<Long>> constructDownsHistoryRequest(Response.Listener<? super List<Long>> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("downs-history/"), null,
                new TypeToken<ApiResponse<List<Long>>>() {}.getType(), listener, errorListener);
    }

    public static Request<List<DownType>> constructDownTypesRequest(Iterable<Long> downTypeIds, Response.Listener<? super List<DownType>> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("down-types/"), params("ids", ids(downTypeIds)),
                new TypeToken<ApiResponse<List<DownType>>>() {}.getType(), listener, errorListener);
    }

    public static Request<List<Entity>> constructEntitiesRequest(Iterable<Long> entityIds, Response.Listener<? super List<Entity>> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("entities/"), params("ids", ids(entityIds)),
                new TypeToken<ApiResponse<List<Entity>>>() {}.getType(), listener, errorListener);
    }

    public static Request<List<User>> constructUsersRequest(Iterable<Long> userIds, Response.Listener<? super List<User>> listener, Response.ErrorListener errorListener) {
        return new GsonSerializerRequest<>(GET, url("users/"), params("ids", ids(userIds)),
                new TypeToken<ApiResponse<List<User>>>() {}.getType(), listener, errorListener);
    }

    // endregion

    /**
     * Shared success handling for auth responses. It installs the user's token on the shared client,
     * then stores the whole user under AppStore.userKey.
     */
    public static class BaseUserAuthSuccessListener
        implements Response.Listener<AuthedUser>
    {

        /**
         * Keeps the context only to reach AppStore when a response arrives.
         */
        public BaseUserAuthSuccessListener(Context context)
        {
            mContext = context;
        }

        @Override
        public void onResponse(AuthedUser authedUser)
        {
            // A null response still logs, as "null", and then throws NullPointerException at
            // getAuthToken on the next line.
            Logger.info(UserApi.TAG, (new StringBuilder()).append("Saving user: ").append(authedUser).toString(), true);
            // The token is installed before the user is stored. The two writes are separate, so if
            // the store write throws, the token change stays in place.
            ApiHttpClient.getInstance().setAuthToken(authedUser.getAuthToken());
            // Replaces any user saved earlier under the same key.
            AppStore.getInstance(mContext).put(AppStore.userKey, authedUser);
        }

        private Context mContext;
    }

    /**
     * Holds friends, phone contacts and groups. Any list missing from the JSON stays null, because
     * Gson leaves absent fields at their default.
     */
    public static class GetFriendsResponse
    {

        /**
         * The getters return the parsed lists themselves, so a caller that changes one changes
         * this response's list.
         */
        public List<User> getFriends()
        {
            return friends;
        }

        public List<PhoneContact> getContacts()
        {
            return contacts;
        }

        public List<Group> getGroups()
        {
            return groups;
        }

        @Override
        public String toString()
        {
            // Absent lists print as "null".
            return (new StringBuilder()).append("GetFriendsResponse{friends=").append(friends).append(", contacts=").append(contacts).append(", groups=").append(groups).append('}').toString();
        }

        /**
         * The JSON keys match the field names exactly.
         */
        @SerializedName("friends")
        private List<User> friends;
        @SerializedName("contacts")
        private List<PhoneContact> contacts;
        @SerializedName("groups")
        private List<Group> groups;
    }

    /**
     * One titled section of phone contacts, plus two flags. Missing "is_all" or "is_on_dtl" values
     * default to false. Instances are Java-serializable.
     */
    public static class InviteSection
        implements Serializable
    {

        /**
         * Returns the parsed list itself, not a copy.
         */
        public List<PhoneContact> getContacts()
        {
            return contacts;
        }

        public String getHeader()
        {
            return header;
        }

        public boolean isAll()
        {
            return isAll;
        }

        public boolean isOnDtl()
        {
            return isOnDtl;
        }

        /**
         * Java serialization writes this list too, so it succeeds only if its PhoneContact objects
         * are serializable.
         */
        @SerializedName("contacts")
        private List<PhoneContact> contacts;
        @SerializedName("header")
        private String header;
        /**
         * These two keys are snake_case, unlike the other keys in this file.
         */
        @SerializedName("is_all")
        private boolean isAll;
        @SerializedName("is_on_dtl")
        private boolean isOnDtl;
    }

    /**
     * Pairs a token with a list of updates. toString wraps the token in quotes, so a null token prints
     * as 'null'.
     */
    public static class UpdatesResponse
    {

        public String getToken()
        {
            return token;
        }

        /**
         * Each update stays a raw JsonObject, left for the caller to read by its own fields.
         */
        public List<JsonObject> getUpdates()
        {
            return updates;
        }

        @Override
        public String toString()
        {
            return (new StringBuilder()).append("UpdatesResponse{token='").append(token).append('\'').append(", updates=").append(updates).append('}').toString();
        }

        @SerializedName("token")
        private String token;
        @SerializedName("updates")
        private List<JsonObject> updates;
    }

    /**
     * Returns the awarded points and the updated chat. Missing JSON leaves points at 0 and chat null.
     */
    public static class SendChatMessageResponse
        implements Serializable
    {

        /**
         * 0 either means the server awarded no points or that the field was missing; the two
         * cannot be told apart.
         */
        public int getPoints()
        {
            return points;
        }

        public HydratedChat getChat()
        {
            return chat;
        }

        @SerializedName("points")
        private int points;
        /**
         * Java serialization of this response also writes the chat, so it needs HydratedChat to be
         * serializable.
         */
        @SerializedName("chat")
        private HydratedChat chat;
    }

    /**
     * Holds only the points value, which stays 0 when the response omits it.
     */
    public static class SetIsLikedResponse
        implements Serializable
    {

        /**
         * As in SendChatMessageResponse, a missing value and a real 0 look the same.
         */
        public int getPoints()
        {
            return points;
        }

        @SerializedName("points")
        private int points;
    }

    /**
     * Wraps the "chat" member. getChat() returns null when the response omits it.
     */
    public static class AddChatUserResponse
    {

        /**
         * Callers must check for null before using the chat.
         */
        public HydratedChat getChat()
        {
            return chat;
        }

        @SerializedName("chat")
        private HydratedChat chat;
    }

    /**
     * Wraps the "chat" member. getChat() returns null when the response omits it.
     */
    public static class DeleteChatUserResponse
    {

        /**
         * Same null rule as AddChatUserResponse: a reply with no "chat" leaves this null.
         */
        public HydratedChat getChat()
        {
            return chat;
        }

        @SerializedName("chat")
        private HydratedChat chat;
    }
}
