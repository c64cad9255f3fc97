/*
 * Stand-in for the Easemob chat SDK (not served by any registry): an in-process chat service
 * with only the members this app calls. No server: messages from the other side arrive only
 * through EMChatManager.receiveMessage.
 */
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventOfflineMessage, EventConversationListChanged
    }

    private final Event mEvent;
    private final Object mData;

    public EMNotifierEvent(Event event, Object data) {
        mEvent = event;
        mData = data;
    }

    public Event getEvent() {
        return mEvent;
    }

    public Object getData() {
        return mData;
    }
}
