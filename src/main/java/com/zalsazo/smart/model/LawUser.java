/*
 * Holds a user's or lawyer's profile fields as the server sends them. It is Serializable, so it
 * can be passed between screens in a Bundle or Intent, as ChatFragment reads it.
 */
package com.zalsazo.smart.model;

import java.io.Serializable;

/**
 * A user or lawyer as the server gives it. The phone is also the chat user name.
 */
public class LawUser implements Serializable {
    private String name;
    /**
     * Used as the chat username, as the click handlers that pass a phone number to open a profile
     * rely on.
     */
    private String phone;
    private String picture; //头像，服务器上的相对路径
    /**
     * Starts as an empty string and has no setter, so getGender gives "" unless the field is
     * filled by other means.
     */
    private String gender = "";
    private String age;
    private String email;
    private String intro; //律师简介
    private String office; //律师事务所
    private String txtDistrict; //所属区域

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getEmail() {
        return email;
    }

    public String getIntro() {
        return intro;
    }

    public String getOffice() {
        return office;
    }

    public String getTxtDistrict() {
        return txtDistrict;
    }
}
