/*
 * Builds and posts the app's system notifications; each one opens MainActivity with an intentCode
 * extra plus data extras for that screen. Every show method fills a builder from
 * newNotificationBuilder, either directly or through showNotification. It then hands the builder
 * to postNotification with a tag and an int id. postNotification picks sound, vibration and icons
 * from the stored user's setting and the app config, then posts. Chat, group and down
 * notifications take their id from the long record id, so a newer notice for the same record
 * replaces the old one. The others use random ids and stack.
 */
package com.quaronex.app.util;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.quaronex.app.AppConfig;
import com.quaronex.app.GCMIntentService;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.ChatMessage;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedChatMessage;
import com.quaronex.app.data.models.HydratedChatUser;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class Notifications {

	/**
	 * Shared by every method, both for PendingIntent request codes and for the ids of
	 * notifications meant to stack rather than replace each other.
	 */
	public static final Random random = new Random();
	
	public static void cancelChatNotification(
			final Context context,
			final long chatId) {
		
		final NotificationManager manager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Must match showChatNotification and showChatNotificationById in both the tag and the id
		// folding, or the posted notification is not found. The fold XORs the high 32 bits into
		// the low ones before the int cast: chatId 0x1_0000_0002 gives 2 ^ 1 = 3.
		manager.cancel(
				"com.quaronex.app.chat",
				(int)(chatId ^ (chatId >> 32)));
		
	}
	
	public static void cancelShareLocationNotifications(
			final Context context) {
		
		final NotificationManager manager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// getActiveNotifications exists only from API 23, so on older versions this cancels
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			
			// Share-location notifications use random ids, so they can only be found by listing
			// the active ones and matching the tag. Non-clearable ones are kept.
			for (StatusBarNotification notification : Arrays.asList(manager.getActiveNotifications())) {
				if (notification.isClearable() &&
			    		"com.quaronex.app.share_location".equals(notification.getTag())) {

					manager.cancel("com.quaronex.app.share_location", notification.getId());
				}

			}

		}
		
	}
	
	/**
	 * This is the common starting point for every post path. postNotification later passes its own
	 * DEFAULT_* set through setDefaults again.
	 */
	public static NotificationCompat.Builder newNotificationBuilder(final Context context) {
		// The title is the app title until a caller overrides it. Auto-cancel removes the
		// notification once it is tapped.
		return new NotificationCompat.Builder(context)
				.setCategory(NotificationCompat.CATEGORY_MESSAGE)
				.setContentTitle(context.getString(R.string.title))
				.setColor(context.getResources().getColor(R.color.dtl_pink))
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setAutoCancel(true)
				.setPriority(NotificationCompat.PRIORITY_HIGH);
	}
	
	public static void showShareLocationNotification(
			final Context context, final String message) {
		
		final Intent notificationIntent = new Intent(context, MainActivity.class);
		
		notificationIntent.putExtra("intentCode", 110);
		
		// Extras are ignored when PendingIntents are matched, so each notification takes its own
		// request code; one shared code would give every still-shown notification the extras of
		// the latest one posted.
		final PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// A random id, so each share-location notice stacks instead of replacing the previous one.
		showNotification(
				context,
				contentIntent,
				message,
				"com.quaronex.app.share_location",
				random.nextInt(),
				true);
		
	}
	
	public static void showGenericNotification(
			final Context context,
			final String shortText,
			final String longText) {
		
		final NotificationCompat.Builder notification = newNotificationBuilder(context);
		
		// set short text if we have it
		if ((shortText != null) && (shortText.trim().length() > 0)) {
			notification.setContentTitle(shortText.trim());
		}
		
		// The long text is used both collapsed and expanded.
		notification.setContentText(longText);
		notification.setStyle(new NotificationCompat.BigTextStyle().bigText(longText));
		
		final Intent intent = new Intent(context, MainActivity.class);
		
		notification.setContentIntent(PendingIntent.getActivity(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		// showAlert is false, so sound comes only from the user's setting or the app config.
		postNotification(
				context,
				notification,
				"com.quaronex.app.generic",
				random.nextInt(),
				false);
		
	}
	
	public static void showGroupNotification(
			final Context context,
			final String name,
			final long groupId) {
		
		final Intent notificationIntent = new Intent(context, MainActivity.class);
		
		notificationIntent.putExtra("intentCode", 109);
		notificationIntent.putExtra("groupId", groupId);
		
		final PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Folded like the chat id, so a newer notice for the same group replaces the older one.
		showNotification(
				context,
				contentIntent,
				name,
				"com.quaronex.app.group",
				(int)(groupId ^ (groupId >> 32)),
				true);
		
	}
	
	public static void showNotification(
			final Context context,
			final PendingIntent intent,
			final String text,
			final String tag,
			final int id,
			final boolean showAlert) {
		
		// The text fills both the collapsed line and the expanded view; the title stays the app
		// title.
		final NotificationCompat.BigTextStyle notificationBig = new NotificationCompat.BigTextStyle().bigText(text);
	    
		final NotificationCompat.Builder notification = newNotificationBuilder(context)
	    		.setStyle(notificationBig)
	    		.setContentText(text);
	    
		notification.setContentIntent(intent);
	    
	    postNotification(
	    		context,
	    		notification,
		    	tag,
		    	id,
		    	showAlert);
		
	}
	
	public static void postNotification(
			final Context context,
			final NotificationCompat.Builder notification,
			final String tag,
			final int id,
			final boolean showAlert) {
		
		final NotificationManager manager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The vibrate permission decides whether vibration is requested at all in the branches
		// below.
		final boolean canVibrate = (context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE)
				== PackageManager.PERMISSION_GRANTED);
		
		Logger.info(GCMIntentService.logTag, "PICKLES -- I can haz vibrate? " + canVibrate);
		
		// A null user is allowed here and falls through to the config check. Type 1 gets the
		// system sound and, when permitted, the system vibration.
		AuthedUser user = AppStore.getUser(context);
		if ((user != null) &&
				(user.getNotificationType() == 1)) {
			if (canVibrate) {
				notification.setDefaults(Notification.DEFAULT_LIGHTS |
	        			Notification.DEFAULT_VIBRATE |
	        			Notification.DEFAULT_SOUND);
			}
			else {
				notification.setDefaults(Notification.DEFAULT_LIGHTS |
						Notification.DEFAULT_SOUND);
			}
		}
		else if (AppConfig.getInstance().isAlertEnabled() || showAlert) {
			
			notification.setDefaults(Notification.DEFAULT_LIGHTS);
			
	    	if (canVibrate) {
	    		notification.setVibrate(new long[] {0, 0});
	    	}
	    	
	    	notification.setSound(Uri.parse("android.resource://" +
	        		context.getPackageName() + "/2131099649"));
			
		}
		else {
			// Silent path: lights only. setDefaults replaces any defaults set earlier on the
			// builder.
			notification.setDefaults(Notification.DEFAULT_LIGHTS);
		}
		
		// SHOW NOTIFICATION
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notification.setSmallIcon(R.drawable.notification_icon);
		}
		else {
			
			notification.setSmallIcon(R.mipmap.ic_launcher);
			notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
			
		}
		
		// Posting with a tag and id already on screen replaces that notification.
		manager.notify(tag, id, notification.build());
		
	}
	
	public static void showChatNotification(
			final Context context,
			final HydratedChat chat,
			final HydratedDown down,
			final String longText,
			final String shortText) {
		
		HydratedChatUser currentUserChatUser = null;
		HydratedChatUser otherUserChatUser = null;
		
		final User currentUser = AppStore.getUser(context);
		
		// The current user is matched by entity id. Every other member overwrites
		// otherUserChatUser, so in a group it ends up as the last one listed. The stored user must
		// be non-null.
		for (final HydratedChatUser user : chat.getUsers()) {
			if (user.getEntity().getId().equals(currentUser.getEntityId())) {
				currentUserChatUser = user;
			}
			else {
				otherUserChatUser = user;
			}
		}
		
		// longText is only the starting title; the branches further down may overwrite it.
		NotificationCompat.Builder notification = newNotificationBuilder(context)
	    		.setContentTitle(longText)
	    		.setContentText(shortText);
		
		// The unread summary is built only when the current user is among the chat's members.
		if (currentUserChatUser != null) {
			
			// show a notification that roughly corresponds to the real number of unread messages
			notification.setNumber(currentUserChatUser.getNumUnreadMessages());
			
			final int messageLimit = Math.min(
					7,
					currentUserChatUser.getNumUnreadMessages());
			
			// keep only message types 1 and 4, which are summarized by their text
			final List<HydratedChatMessage> unreadMessages = Lists.newArrayList(Iterables.filter(
					chat.getMessages(),
					new Predicate<HydratedChatMessage>() {
						
						@Override
						public boolean apply(final HydratedChatMessage message) {
							boolean result = false;
							
							switch (message.getMessageType()) {
								case ChatMessage.MESSAGE_TYPE_TEXT:
								case ChatMessage.MESSAGE_TYPE_ADDED_USER:
									result = true;
									break;
							}
							
							return result;
						}
					}));
			
			// The number of lines is the smallest of 7, the unread count, and the number of text
			// messages available.
			final int messageCount = Math.min(
					messageLimit,
					unreadMessages.size());
			
			final StringBuilder summary = new StringBuilder();
			
			// Takes the last messageCount filtered messages in list order. With 10 filtered and
			// messageCount 3, indices 7, 8 and 9 are appended in that order.
			for (int x = messageCount; x >= 1; x--) {
				if (summary.length() > 0) {
					summary.append("\n");
				}
				
				summary.append(unreadMessages.get(unreadMessages.size()-x).getText().trim());
			}
			
			final NotificationCompat.BigTextStyle notificationBig = new NotificationCompat.BigTextStyle().bigText(summary.toString());
		    
			// Unread messages not shown, including filtered-out types, are summarised: 9 unread
			// with 3 shown gives "6 more messages", and 4 unread with 3 shown gives "1 more
			// message".
			if (messageCount < currentUserChatUser.getNumUnreadMessages()) {
				final int numMessagesNotIncluded = currentUserChatUser.getNumUnreadMessages() - messageCount;
				
				notificationBig.setSummaryText(String.valueOf(numMessagesNotIncluded) +
								" more message" + ((numMessagesNotIncluded > 1) ? "s" : ""));
			}
			
			// include brief summary of unread messages in notification
		    notification.setStyle(notificationBig);
			
		}
		
		// A one-to-one chat with a down reads "Name: short name". A group with a down reads
		// "<short name> Group". Every other case keeps longText.
		if (!chat.isGroup()) {
			
			if ((otherUserChatUser != null) && (down != null)) {
				notification.setContentTitle(otherUserChatUser.getEntity().getName() +
						": " +
						down.getDownTypeShortName());
			}
			else {
				notification.setContentTitle(longText);
			}
			
		}
		else if (down != null) {
			
			notification.setContentTitle(down.getDownTypeShortName() +
					" Group");
			
		}
		else {
			notification.setContentTitle(longText);
		}
		
		final Intent intent = new Intent(context, MainActivity.class);
		
		intent.putExtra("intentCode", 103);
		intent.putExtra("chatId", chat.getId());
		intent.putExtra("chat", chat);
		// down may be null here, and the null is passed on as the extra.
		intent.putExtra("down", down);
		
		notification.setContentIntent(PendingIntent.getActivity(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		// The same tag and fold as cancelChatNotification and showChatNotificationById, so these
		// notices replace each other.
		postNotification(
				context,
				notification,
				"com.quaronex.app.chat",
				(int)(chat.getId() ^ (chat.getId() >> 32)),
				true);
		
	}
	
	public static void showChatNotificationById(
			final Context context,
			final long chatId,
			final String longText,
			final String shortText) {
		
		final Intent intent = new Intent(context, MainActivity.class);
		
		// Carries only the chat id, unlike showChatNotification, which also passes the chat and
		// down objects.
		intent.putExtra("intentCode", 102);
		intent.putExtra("chatId", chatId);
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		final NotificationCompat.Builder notification = newNotificationBuilder(context)
				.setContentTitle(longText)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(shortText))
				.setContentText(shortText);
		
		notification.setContentIntent(contentIntent);
		
		// The same tag and id as showChatNotification for this chat, so whichever posts later
		// replaces the other.
		postNotification(
				context,
				notification,
				"com.quaronex.app.chat",
				(int)(chatId ^ (chatId >> 32)),
				true);
		
	}
	
	
	public static void showDownNotification(
			final Context context,
			final HydratedDown down,
			final String notificationText) {
		
		final NotificationCompat.Builder notification = newNotificationBuilder(context)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
	    		.setContentText(notificationText);
	    
		final Intent intent = new Intent(context, MainActivity.class);
	    
		intent.putExtra("intentCode", 101);
		// down must be non-null; its id feeds both the extras and the notification id.
		intent.putExtra("downId", down.getId());
		intent.putExtra("down", down);
		intent.putExtra("userId", down.getUserId());
		
		notification.setContentIntent(PendingIntent.getActivity(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		postNotification(
				context,
				notification,
				"com.quaronex.app.down",
				(int)(down.getId() ^ (down.getId() >> 32)),
				true);
		
	}
	
	public static void showDownIdNotification(
			final Context context,
			final long downId,
			final long userId,
			final String text) {
		
		final Intent notificationIntent = new Intent(context, MainActivity.class);
		
		notificationIntent.putExtra("intentCode", 100);
		notificationIntent.putExtra("downId", Long.valueOf(downId));
		notificationIntent.putExtra("userId", Long.valueOf(userId));
		
		final PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		showNotification(
				context,
				contentIntent,
				text,
				"com.quaronex.app.down",
				Long.valueOf(downId).intValue(),
				true);
		
	}
	
	public static void showNewsNotification(
			final Context context,
			final String message) {
		
		final Intent notificationIntent = new Intent(context, MainActivity.class);
		
		notificationIntent.putExtra("intentCode", 105);
		
		final PendingIntent contentIntent = PendingIntent.getActivity(
				context,
				random.nextInt(),
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// A random id, so news notices stack.
		showNotification(
				context,
				contentIntent,
				message,
				"com.quaronex.app.news",
				random.nextInt(),
				true);
		
	}
	
	public static void showWebNotification(
			final Context context,
			final String title,
			final String message,
			final String url) {
		
		final Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("intentCode", 104);
		// The title goes only into the intent; the notification itself shows the default app
		// title.
		notificationIntent.putExtra("url", url);
		notificationIntent.putExtra("title", title);
		
		final PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		showNotification(
				context,
				contentIntent,
				message,
				"com.quaronex.app.web",
				random.nextInt(),
				true);
		
	}
	
	public static void showFacebookNotification(
			final Context context,
			final String message) {
		
		final Intent notificationIntent = new Intent(context, MainActivity.class);
		
		notificationIntent.putExtra("intentCode", 107);
		
		final PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// A random id, so these stack like the news notices.
		showNotification(
				context,
				contentIntent,
				message,
				"com.quaronex.app.fb",
				random.nextInt(),
				true);
		
	}
	
	public static void showContactNotification(
			final Context context,
			final String message) {
		
		final Intent notificationIntent = new Intent(context, MainActivity.class);
		
		notificationIntent.putExtra("intentCode", 108);
		
		final PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// A random id, so contact notices stack rather than replace each other.
		showNotification(
				context,
				contentIntent,
				message,
				"com.quaronex.app.contact",
				random.nextInt(),
				true);
		
	}
	
}
