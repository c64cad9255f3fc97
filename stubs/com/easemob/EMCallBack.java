/*
 * Stand-in for the Easemob chat SDK (not served by any registry): an in-process chat service
 * with only the members this app calls. No server: messages from the other side arrive only
 * through EMChatManager.receiveMessage.
 */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
