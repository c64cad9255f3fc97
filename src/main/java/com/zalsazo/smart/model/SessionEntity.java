package com.zalsazo.smart.model;

/**
 * A server session: its id (sent as "sid") and the signed-in account.
 */
public class SessionEntity {
    private String sessionId;
    /**
     * A stored session must carry a user with a target; ChatFragment reads both without checks.
     */
    private SysUser user;

    public String getSessionId() {
        return sessionId;
    }

    public SysUser getUser() {
        return user;
    }

    public void setUser(SysUser user) {
        this.user = user;
    }
}
