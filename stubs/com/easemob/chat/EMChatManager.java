/*
 * Stand-in for the Easemob chat SDK (not served by any registry): an in-process chat service
 * with only the members this app calls. No server: messages from the other side arrive only
 * through EMChatManager.receiveMessage.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Hashtable<String, EMConversation> mConversations = new Hashtable<String, EMConversation>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> mListeners =
            new ConcurrentHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private volatile String mCurrentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Signs in on a background thread: a non-empty user and password succeed.
     */
    public void login(final String user, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // In this stub any non-empty user and password succeed with no server. Easemob
                // checks them against its server.
                if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
                    callback.onError(-1, "invalid user or password");
                    return;
                }
                mCurrentUser = user;
                callback.onSuccess();
            }
        }, "chat-login").start();
    }

    public void logout() {
        mCurrentUser = null;
        mConversations.clear();
    }

    public boolean isConnected() {
        return mCurrentUser != null;
    }

    public String getCurrentUser() {
        return mCurrentUser;
    }

    /** Conversations live in memory here: they are loaded already. */
    public void loadAllConversations() {
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return mConversations;
    }

    public EMConversation getConversation(String userName) {
        synchronized (mConversations) {
            EMConversation conversation = mConversations.get(userName);
            if (conversation == null) {
                conversation = new EMConversation(userName);
                mConversations.put(userName, conversation);
            }
            return conversation;
        }
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        mListeners.put(listener, Arrays.asList(events));
    }

    public void unregisterEventListener(EMEventListener listener) {
        mListeners.remove(listener);
    }

    /** Stores a message the signed-in user sends. */
    public void sendMessage(EMMessage message) {
        // In this stub the message is only stored and never reaches the other user. Easemob sends
        // it through its server.
        getConversation(message.getTo()).addMessage(message, false);
    }

    /**
     * A message from the other side: stored unread in the sender's conversation, and told to the
     * listeners of new messages. The stand-in has no server, so only a test's own call brings one.
     */
    public void receiveMessage(EMMessage message) {
        getConversation(message.getFrom()).addMessage(message, true);
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> listener : mListeners.entrySet()) {
            if (listener.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
                listener.getKey().onEvent(event);
            }
        }
    }
}
