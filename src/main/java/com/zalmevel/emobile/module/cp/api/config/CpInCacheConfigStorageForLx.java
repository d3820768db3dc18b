/*
 * Keeps the access token, the JS API ticket and each of their expiry times in the shared cache
 * rather than in object fields. Each key is a fixed prefix plus getAppId(), so any storage
 * instance with the same app id reads and writes the same entries. Expiry is stored as absolute
 * epoch milliseconds, and a missing entry reads as 0, which counts as expired. The update methods
 * store the value first and then an expiry cut short by 200 seconds, so a refresh happens before
 * the server-side lifetime ends.
 */
package com.zalmevel.emobile.module.cp.api.config;

import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.sdk.lanxin.bean.LanxinAccessToken;
import com.zalmevel.sdk.lanxin.config.LanxinInMemoryConfigStorage;

/**
 * Overrides only the token and ticket accessors of the in-memory storage; the app id still comes
 * from the parent on every call, since each cache key is built from it.
 */
public class CpInCacheConfigStorageForLx extends LanxinInMemoryConfigStorage {

    private static final long serialVersionUID = -4365153849490635734L;

    @Override
    public String getAccessToken() {
        return (String) CommonCacheUtils.getCache(CommonCacheModule.CP_ACCESS_TOKEN, "CP_ACCESS_TOKEN_" + getAppId());
    }

    @Override
    public void setAccessToken(String accessToken) {
        CommonCacheUtils.makeCache(CommonCacheModule.CP_ACCESS_TOKEN, "CP_ACCESS_TOKEN_" + getAppId(), accessToken);
    }

    @Override
    public long getExpiresTime() {
        Long expiresTime = (Long) CommonCacheUtils.getCache(CommonCacheModule.CP_ACCESS_TOKEN_EXPIRES_TIME, "CP_ACCESS_TOKEN_EXPIRES_TIME_" + getAppId());
        // A null entry, whether never set, removed or evicted, reads as 0 so that the expiry check
        // below treats it as expired.
        return expiresTime == null ? 0 : expiresTime;
    }

    @Override
    public void setExpiresTime(long expiresTime) {
        CommonCacheUtils.makeCache(CommonCacheModule.CP_ACCESS_TOKEN_EXPIRES_TIME, "CP_ACCESS_TOKEN_EXPIRES_TIME_" + getAppId(), expiresTime);
    }

    @Override
    public boolean isAccessTokenExpired() {
        // The 0 sentinel forces a fetch the first time. Otherwise the token is expired only once
        // now passes the stored time, e.g. stored 1,000,000 and now 1,000,001 gives true.
        if (getExpiresTime() == 0) {
            return true;
        }
        return System.currentTimeMillis() > getExpiresTime();
    }

    @Override
    public void expireAccessToken() {
        // Both the expiry and the token are removed, so getAccessToken returns null afterwards as
        // well as reporting expiry.
        CommonCacheUtils.removeCache(CommonCacheModule.CP_ACCESS_TOKEN_EXPIRES_TIME, "CP_ACCESS_TOKEN_EXPIRES_TIME_" + getAppId());
        CommonCacheUtils.removeCache(CommonCacheModule.CP_ACCESS_TOKEN, "CP_ACCESS_TOKEN_" + getAppId());
    }

    @Override
    public void updateAccessToken(LanxinAccessToken accessToken) {
        // The Long lifetime is narrowed with intValue before the shared update path.
        updateAccessToken(accessToken.getAppToken(), accessToken.getExpiresIn().intValue());
    }

    @Override
    public void updateAccessToken(String accessToken, int expiresInSeconds) {
        // Example: with expiresInSeconds 7200, the expiry becomes now + 7000 × 1000 ms. The 1000l
        // literal keeps the product in long. A lifetime under 200 seconds gives an expiry already
        // in the past, so the token reads as expired at once.
        setAccessToken(accessToken);
//        设置有效期时要预留200秒，提前获取新的 accessToken
        setExpiresTime(System.currentTimeMillis() + (expiresInSeconds - 200) * 1000l);
    }

    @Override
    public String getJsapiTicket() {
        return (String) CommonCacheUtils.getCache(CommonCacheModule.CP_JS_API_TICKET, "CP_JS_API_TICKET_" + getAppId());
    }

    @Override
    public void setJsapiTicket(String jsapiTicket) {
        CommonCacheUtils.makeCache(CommonCacheModule.CP_JS_API_TICKET, "CP_JS_API_TICKET_" + getAppId(), jsapiTicket);
    }

    @Override
    public long getJsapiTicketExpiresTime() {
        Long jsapiTicketExpiresTime = (Long) CommonCacheUtils.getCache(CommonCacheModule.CP_JS_API_TICKET_EXPIRES_TIME, "CP_JS_API_TICKET_EXPIRES_TIME_" + getAppId());
        return jsapiTicketExpiresTime == null ? 0 : jsapiTicketExpiresTime;
    }

    @Override
    public void setJsapiTicketExpiresTime(long jsapiTicketExpiresTime) {
        CommonCacheUtils.makeCache(CommonCacheModule.CP_JS_API_TICKET_EXPIRES_TIME, "CP_JS_API_TICKET_EXPIRES_TIME_" + getAppId(), jsapiTicketExpiresTime);
    }

    @Override
    public boolean isJsapiTicketExpired() {
        if (getJsapiTicketExpiresTime() == 0) {
            return true;
        }
        return System.currentTimeMillis() > getJsapiTicketExpiresTime();
    }

    @Override
    public void expireJsapiTicket() {
        // Only the expiry entry is removed, and the ticket string stays cached.
        // isJsapiTicketExpired still returns true because the expiry now reads as 0.
        CommonCacheUtils.removeCache(CommonCacheModule.CP_JS_API_TICKET_EXPIRES_TIME, "CP_JS_API_TICKET_EXPIRES_TIME_" + getAppId());
    }

    @Override
    public void updateJsapiTicket(String jsapiTicket, int expiresInSeconds) {
        // Uses the same 200-second margin and ordering as updateAccessToken, with the value stored
        // before its expiry.
        setJsapiTicket(jsapiTicket);
//        设置有效期时要预留200秒
        setJsapiTicketExpiresTime(System.currentTimeMillis() + (expiresInSeconds - 200) * 1000l);
    }
}
