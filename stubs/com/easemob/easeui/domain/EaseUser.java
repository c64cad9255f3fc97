/*
 * Stand-in for EaseUI, the Easemob chat UI library (not served by any registry): only the
 * members this app calls, over the in-process chat stand-in.
 */
package com.easemob.easeui.domain;

public class EaseUser {

    private String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
