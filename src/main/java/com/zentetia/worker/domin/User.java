/*
 * Holds a user's login and account values, including mobile, access token, authentication flag,
 * wallet password, rest flag and user id, through plain getters and setters. Here isAuthen is a
 * String, while UserInfo holds the same-named value as an int, so the two cannot be copied across
 * without converting.
 */
package com.zentetia.worker.domin;

public class User {
    private String mobile;
    private String accessToken;
    private String isAuthen;
    private String walletPassword;
    /**
     * Defaults to false. The setter is named setIsRest while the getter is isRest.
     */
    private boolean isRest;
    private String userId;


    public boolean isRest() {
        return isRest;
    }

    public void setIsRest(boolean isRest) {
        this.isRest = isRest;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getIsAuthen() {
        return isAuthen;
    }

    public void setIsAuthen(String isAuthen) {
        this.isAuthen = isAuthen;
    }

    public String getWalletPassword() {
        return walletPassword;
    }

    public void setWalletPassword(String walletPassword) {
        this.walletPassword = walletPassword;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
