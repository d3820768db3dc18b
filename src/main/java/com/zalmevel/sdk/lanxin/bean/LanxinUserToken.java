/*
 * Holds a user-token response. fromJson parses the body through the shared Gson setup into the
 * user token, the refresh token, their two expiry values, scope, staff id and state.
 */
package com.zalmevel.sdk.lanxin.bean;

import com.zalmevel.sdk.lanxin.util.json.LanxinGsonBuilder;

import java.io.Serializable;

public class LanxinUserToken implements Serializable {

    private static final long serialVersionUID = 6288631109669860670L;

    /**
     * Both expiry values are stored exactly as received; nothing here turns them into an absolute
     * time, so that has to be worked out from when the response arrived.
     */
    private Integer expiresIn;
    private Integer refreshExpiresIn;
    private String refreshToken;
    private String scope;
    private String staffId;
    private String state;
    private String userToken;

    /**
     * A null resultContent returns null and malformed JSON throws, as with Gson generally; keys
     * missing from the JSON leave their fields null.
     */
    public static LanxinUserToken fromJson(final String resultContent) {
        return LanxinGsonBuilder.create().fromJson(resultContent, LanxinUserToken.class);
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public Integer getRefreshExpiresIn() {
        return refreshExpiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getState() {
        return state;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setExpiresIn(final Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setRefreshExpiresIn(final Integer refreshExpiresIn) {
        this.refreshExpiresIn = refreshExpiresIn;
    }

    public void setRefreshToken(final String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(final String scope) {
        this.scope = scope;
    }

    public void setStaffId(final String staffId) {
        this.staffId = staffId;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public void setUserToken(final String userToken) {
        this.userToken = userToken;
    }
}
