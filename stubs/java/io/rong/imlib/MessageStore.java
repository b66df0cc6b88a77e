// Stand-in for RongCloud IMLib (not served by any registry), not the vendor's code: the process-wide,
// in-memory store that takes the place of the IM server and the SDK's local database.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public final class MessageStore {

    /** Told after every change of the conversations, messages, unread counts or user names. */
    public interface Observer {
        void onStoreChanged();
    }

    private static final MessageStore INSTANCE = new MessageStore();

    public static MessageStore get() {
        return INSTANCE;
    }

    private static class Entry {
        Conversation.ConversationType type;
        String targetId;
        String title;
        final List<Message> messages = new ArrayList<>();
        int unread;
        long order;
    }

    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private final List<Observer> observers = new ArrayList<>();
    private RongIMClient.ConnectionStatusListener statusListener;
    private RongIMClient.ConnectionStatusListener.ConnectionStatus status =
            RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String connectedUserId;
    private String currentUserId;
    private long sequence;

    private MessageStore() {
    }

    /**
     * Empties the store: called by RongIM.init, since what the store holds lives in memory and ends with
     * the application that made it (under a test runner every test has a new application).
     */
    public void clear() {
        entries.clear();
        observers.clear();
        statusListener = null;
        status = RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        connectedUserId = null;
        currentUserId = null;
        sequence = 0;
    }

    // ---- connection ----

    public void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getStatus() {
        return status;
    }

    /** Records the new status and hands it to the listener set through RongIMClientWrapper. */
    public void setStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        this.status = status;
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }

    public void setConnectedUserId(String userId) {
        connectedUserId = userId;
    }

    /** The id set by RongIM.setCurrentUserInfo; it names the sender of the messages sent here. */
    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    /** The local user's id: the current user info's id, else the id the connect reported. */
    public String getMyUserId() {
        return currentUserId != null ? currentUserId : connectedUserId;
    }

    // ---- messages ----

    /** Stores a message the local user sends into the conversation. */
    public Message send(Conversation.ConversationType type, String targetId, String title, MessageContent content) {
        Entry entry = entry(type, targetId);
        if (title != null && title.length() > 0) {
            entry.title = title;
        }
        Message message = new Message(type, targetId, getMyUserId(), content, System.currentTimeMillis());
        entry.messages.add(message);
        entry.order = ++sequence;
        notifyChanged();
        return message;
    }

    /** Stores a message that arrives from targetId; it counts as unread until the conversation is read. */
    public Message receive(Conversation.ConversationType type, String targetId, MessageContent content) {
        Entry entry = entry(type, targetId);
        Message message = new Message(type, targetId, targetId, content, System.currentTimeMillis());
        entry.messages.add(message);
        entry.unread++;
        entry.order = ++sequence;
        notifyChanged();
        return message;
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        Entry entry = entries.get(key(type, targetId));
        return entry == null ? new ArrayList<Message>() : new ArrayList<>(entry.messages);
    }

    /** All conversations, the one with the latest message first. */
    public List<Conversation> getConversations() {
        List<Entry> list = new ArrayList<>(entries.values());
        Collections.sort(list, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Long.compare(b.order, a.order);
            }
        });
        List<Conversation> result = new ArrayList<>();
        for (Entry entry : list) {
            Message latest = entry.messages.isEmpty() ? null : entry.messages.get(entry.messages.size() - 1);
            result.add(new Conversation(entry.type, entry.targetId, entry.title, latest, entry.unread));
        }
        return result;
    }

    /** Unread messages in the conversations of the given types; all types when none are given. */
    public int getUnreadCount(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        int count = 0;
        for (Entry entry : entries.values()) {
            if (wanted.isEmpty() || wanted.contains(entry.type)) {
                count += entry.unread;
            }
        }
        return count;
    }

    /** Marks the conversation read. */
    public void clearUnread(Conversation.ConversationType type, String targetId) {
        Entry entry = entries.get(key(type, targetId));
        if (entry != null && entry.unread > 0) {
            entry.unread = 0;
            notifyChanged();
        }
    }

    // ---- observers ----

    public void addObserver(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void notifyChanged() {
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onStoreChanged();
        }
    }

    private Entry entry(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry();
            entry.type = type;
            entry.targetId = targetId;
            entries.put(key, entry);
        }
        return entry;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }
}
