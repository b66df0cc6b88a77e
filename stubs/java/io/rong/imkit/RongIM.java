// Stand-in for RongCloud IMKit (not served by any registry), not the vendor's code: the members this
// app calls, with connection, user info, listeners and messages held locally in the process.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.MessageStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        /** The profile of userId, or null when it is not known yet (then refreshUserInfoCache supplies it). */
        UserInfo getUserInfo(String userId);
    }

    /** Taps in the conversation screen; returning true means the app handled it. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Taps in the conversation list; returning true means the app handled it. */
    public interface ConversationListBehaviorListener {
        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    public interface OnReceiveUnreadCountChangedListener {
        /** The unread count of the registered conversation types, on registration and on every change. */
        void onMessageIncreased(int count);
    }

    private static class UnreadRegistration {
        OnReceiveUnreadCountChangedListener listener;
        Conversation.ConversationType[] types;
        int lastCount;
    }

    private static final RongIM INSTANCE = new RongIM();

    private static UserInfoProvider userInfoProvider;
    private static boolean cacheProvidedUserInfo;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;

    private final RongIMClientWrapper client = new RongIMClientWrapper();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Set<String> askedProvider = new HashSet<>();
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<>();
    // One slot per set of types: setting a listener for the same types replaces the one before.
    private final Map<String, UnreadRegistration> unreadListeners = new LinkedHashMap<>();
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    private final MessageStore.Observer unreadObserver = new MessageStore.Observer() {
        @Override
        public void onStoreChanged() {
            tellUnreadCounts();
        }
    };

    private RongIM() {
        MessageStore.get().addObserver(unreadObserver);
    }

    /** Starts the kit afresh for this application: no messages, users, listeners or connection yet. */
    public static void init(Context context) {
        MessageStore.get().clear();
        INSTANCE.userInfoCache.clear();
        INSTANCE.askedProvider.clear();
        INSTANCE.extendProviders.clear();
        INSTANCE.unreadListeners.clear();
        INSTANCE.currentUserInfo = null;
        INSTANCE.messageAttachedUserInfo = false;
        userInfoProvider = null;
        conversationBehaviorListener = null;
        conversationListBehaviorListener = null;
        MessageStore.get().addObserver(INSTANCE.unreadObserver);
        RongContext.init(context);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * There is no token server: a non-empty token connects, and the token itself stands as the
     * connected user's id. An empty token gets onTokenIncorrect.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
            return;
        }
        MessageStore.get().setConnectedUserId(token);
        MessageStore.get().setStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(token);
    }

    public RongIMClientWrapper getRongIMClient() {
        return client;
    }

    public void logout() {
        currentUserInfo = null;
        MessageStore.get().setConnectedUserId(null);
        MessageStore.get().setCurrentUserId(null);
        MessageStore.get().setStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    // ---- screens ----

    /** Opens rong://<package>/conversation/<type>?targetId=..&title=.. (the app's manifest routes it). */
    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(conversationType.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        start(context, uri);
    }

    /** Opens rong://<package>/conversationlist (the app's manifest routes it). */
    public void startConversationList(Context context) {
        start(context, Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversationlist").build());
    }

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void resetInputExtensionProvider(Conversation.ConversationType conversationType, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(conversationType, providers);
    }

    /** The input extensions of the conversation screen for this type (none until reset). */
    public InputProvider.ExtendProvider[] getExtendProviders(Conversation.ConversationType conversationType) {
        InputProvider.ExtendProvider[] providers = extendProviders.get(conversationType);
        return providers == null ? new InputProvider.ExtendProvider[0] : providers;
    }

    // ---- user info ----

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheProvidedUserInfo = isCacheUserInfo;
        INSTANCE.askedProvider.clear();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        MessageStore.get().notifyChanged();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        userInfoCache.put(userInfo.getUserId(), userInfo);
        MessageStore.get().setCurrentUserId(userInfo.getUserId());
        MessageStore.get().notifyChanged();
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    /**
     * The profile of userId from the cache; on a miss the provider is asked once (its answer is cached
     * when it was set with isCacheUserInfo), later answers come through refreshUserInfoCache.
     */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null && askedProvider.add(userId)) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheProvidedUserInfo) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    // ---- listeners ----

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    /** Without types the listener counts every conversation; with types only those. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... conversationTypes) {
        UnreadRegistration registration = new UnreadRegistration();
        registration.listener = listener;
        registration.types = conversationTypes;
        registration.lastCount = MessageStore.get().getUnreadCount(conversationTypes);
        unreadListeners.put(Arrays.toString(conversationTypes), registration);
        listener.onMessageIncreased(registration.lastCount);
    }

    private void tellUnreadCounts() {
        for (UnreadRegistration registration : unreadListeners.values().toArray(new UnreadRegistration[0])) {
            int count = MessageStore.get().getUnreadCount(registration.types);
            if (count != registration.lastCount) {
                registration.lastCount = count;
                registration.listener.onMessageIncreased(count);
            }
        }
    }

    // ---- sending ----

    /** Stores content as sent by the local user into the conversation, with the user's profile when attached. */
    public Message sendMessage(Conversation.ConversationType conversationType, String targetId, String title, MessageContent content) {
        if (messageAttachedUserInfo && currentUserInfo != null) {
            content.setUserInfo(currentUserInfo);
        }
        return MessageStore.get().send(conversationType, targetId, title, content);
    }
}
