/*
 * Stand-in for the Easemob chat SDK (not served by any registry): an in-process chat service
 * with only the members this app calls. No server: messages from the other side arrive only
 * through EMChatManager.receiveMessage.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user.
 */
public class EMConversation {

    private final String mUserName;
    private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
    private int mUnread;

    public EMConversation(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(mMessages);
    }

    public synchronized int getMsgCount() {
        return mMessages.size();
    }

    public synchronized int getUnreadMsgCount() {
        return mUnread;
    }

    public synchronized EMMessage getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    public synchronized void markAllMessagesAsRead() {
        mUnread = 0;
    }

    synchronized void addMessage(EMMessage message, boolean unread) {
        mMessages.add(message);
        if (unread) {
            mUnread++;
        }
    }
}
