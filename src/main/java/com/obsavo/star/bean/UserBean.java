/*
 * Mutable holder of the signed-in user's session data (token, names, avatar and numeric id), with
 * a plain getter and setter for each field so a JSON mapper can read and fill it.
 */
package com.obsavo.star.bean;

/**
 * 用户会话信息（UserSession 保存，fastjson 序列化）
 */
public class UserBean {
    private String token;
    private String realName;
    private String username;
    private String avatar;
    /**
     * Boxed Long, so an absent id stays null rather than becoming 0.
     */
    private Long id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
