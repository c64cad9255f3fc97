package com.zalsazo.smart.model;

/**
 * The signed-in account: its user record, its branch and whether it is a lawyer's.
 */
public class SysUser {
    /**
     * The account's own record; its phone, name and picture go on every outgoing chat message.
     */
    private LawUser target;
    private String branchName;
    private String branchCode;
    private boolean lawyer;

    public LawUser getTarget() {
        return target;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public boolean isLawyer() {
        return lawyer;
    }
}
