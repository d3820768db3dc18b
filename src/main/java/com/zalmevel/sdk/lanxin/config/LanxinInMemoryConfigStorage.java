/*
 * Keeps the app access token and jsapi ticket in volatile fields of this object, while per-staff
 * user and refresh tokens go to the shared CommonCacheUtils cache, keyed by staff id under the
 * LANXIN_USER_TOKEN and LANXIN_REFRESH_TOKEN modules. The two field-backed tokens store an
 * absolute expiry in epoch milliseconds, set 200 seconds short of the lifetime passed in, and
 * count as expired once the clock passes it. The cache-backed tokens keep no timestamp here: a
 * user token counts as expired exactly when the cache has no non-blank value for it. URL prefixes,
 * credentials, proxy settings, temp directory and HTTP client builder are plain fields filled
 * through setters.
 */
package com.zalmevel.sdk.lanxin.config;

import com.zalmevel.emobile.core.util.cache.CommonCacheModule;
import com.zalmevel.emobile.core.util.cache.CommonCacheUtils;
import com.zalmevel.sdk.lanxin.bean.LanxinAccessToken;
import com.zalmevel.sdk.lanxin.bean.LanxinUserToken;
import com.zalmevel.sdk.lanxin.common.http.apache.ApacheHttpClientBuilder;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class LanxinInMemoryConfigStorage implements LanxinConfigStorage {
	
	private static final long serialVersionUID = -9028262619041948876L;
	private static final String LANXIN_USER_TOKEN = "LANXIN_USER_TOKEN";
	private static final String LANXIN_REFRESH_TOKEN = "LANXIN_REFRESH_TOKEN";
	
	protected volatile String accessToken;

	/**
	 * Epoch milliseconds after which isAccessTokenExpired reports true; it starts at 0, so a new
	 * instance reports expired until a token is stored.
	 */
	protected volatile long expiresTime;

	protected volatile String jsapiTicket;
	/**
	 * Same scheme as expiresTime, applied to the jsapi ticket.
	 */
	protected volatile long jsapiTicketExpiresTime;

	/**
	 * These prefixes and credentials stay null until their setters run.
	 */
	protected String apiUrlPrefix;
	protected String authUrlPrefix;

	protected String corpId;
	protected String appId;
	protected String appSecret;

	protected volatile String httpProxyHost;
	protected volatile int httpProxyPort;
	protected volatile String httpProxyUsername;
	protected volatile String httpProxyPassword;

	protected volatile File tmpDirFile;

	private volatile ApacheHttpClientBuilder apacheHttpClientBuilder;

	@Override
	public String getAccessToken() {
		return this.accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpiresTime() {
		return this.expiresTime;
	}

	/**
	 * Stores raw epoch milliseconds as given, without the 200-second margin that updateAccessToken
	 * subtracts.
	 */
	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	@Override
	public boolean isAccessTokenExpired() {
		return System.currentTimeMillis() > this.expiresTime;
	}

	/**
	 * 强制设置access_token过期掉
	 */
	@Override
	public void expireAccessToken() {
		// Zero lies before any current time, so isAccessTokenExpired returns true until the next
		// update.
		this.expiresTime = 0;
	}

	@Override
	public synchronized void updateAccessToken(LanxinAccessToken accessToken) {
		// Requires a non-null expiresIn, because intValue is called on it to narrow it to int
		// before the margin is applied.
		updateAccessToken(accessToken.getAppToken(), accessToken.getExpiresIn().intValue());
	}
	
	@Override
	public synchronized void updateAccessToken(String accessToken, int expiresInSeconds) {
	    this.accessToken = accessToken;
        // Sets the expiry 200 seconds before the lifetime ends: expiresInSeconds 7200 gives now +
        // 7,000,000 ms, while a lifetime of 200 or less gives an expiry no later than now, so the
        // token reads as expired almost at once; the 1000L keeps the product in long arithmetic.
        this.expiresTime = System.currentTimeMillis() + (expiresInSeconds - 200) * 1000L;
	}

	@Override
	public String getJsapiTicket() {
		return this.jsapiTicket;
	}

	public void setJsapiTicket(String jsapiTicket) {
		this.jsapiTicket = jsapiTicket;
	}

	public long getJsapiTicketExpiresTime() {
		return this.jsapiTicketExpiresTime;
	}

	public void setJsapiTicketExpiresTime(long jsapiTicketExpiresTime) {
		this.jsapiTicketExpiresTime = jsapiTicketExpiresTime;
	}

	@Override
	public boolean isJsapiTicketExpired() {
		return System.currentTimeMillis() > this.jsapiTicketExpiresTime;
	}

	/**
	 * 强制将jsapi ticket过期掉
	 */
	@Override
	public void expireJsapiTicket() {
		this.jsapiTicketExpiresTime = 0;
	}

	@Override
	public void updateJsapiTicket(String jsapiTicket, int expiresInSeconds) {
		this.jsapiTicket = jsapiTicket;
		// Same 200-second margin and long arithmetic as updateAccessToken.
		this.jsapiTicketExpiresTime = System.currentTimeMillis() + (expiresInSeconds - 200) * 1000L;
	}

	@Override
	public void updateUserToken(LanxinUserToken userToken) {
		// Requires getExpiresIn to be non-null, since intValue is called on it.
		updateUserToken(userToken.getStaffId(), userToken.getUserToken(), userToken.getExpiresIn().intValue());
		// A refresh token is written only when the response carries a non-blank one, so a refresh
		// token already cached for this staff id survives a user-token update that lacks one.
		if (StringUtils.isNotBlank(userToken.getRefreshToken())) {
			updateRefreshToken(userToken.getStaffId(), userToken.getRefreshToken(), userToken.getRefreshExpiresIn());
		}
	}

	@Override
	public void updateUserToken(String staffId, String userToken, int expiresIn) {
		CommonCacheUtils.makeCache(CommonCacheModule.LANXIN_USER_TOKEN, staffId, userToken);
	}

	@Override
	public boolean isUserTokenExpired(String staffId) {
		String userToken = getUserToken(staffId);
		// Expiry is judged only by what the cache returns: a missing entry, or a null, empty or
		// whitespace-only string, counts as expired.
		return StringUtils.isBlank(userToken);
	}

	@Override
	public String getUserToken(String staffId) {
		// The cast assumes the entry is a String, which holds for values written by
		// updateUserToken.
		return (String) CommonCacheUtils.getCache(CommonCacheModule.LANXIN_USER_TOKEN, staffId);
	}

	@Override
	public void expireUserToken(String staffId) {
		CommonCacheUtils.removeCache(CommonCacheModule.LANXIN_USER_TOKEN, staffId);
	}

	@Override
	public void updateRefreshToken(String staffId, String refreshToken, int refreshExpiresIn) {
		CommonCacheUtils.makeCache(CommonCacheModule.LANXIN_REFRESH_TOKEN, staffId, refreshToken);
	}

	@Override
	public String getRefreshToken(String staffId) {
		return (String) CommonCacheUtils.getCache(CommonCacheModule.LANXIN_REFRESH_TOKEN, staffId);
	}

	@Override
	public String getApiUrlPrefix() {
		return this.apiUrlPrefix;
	}

	@Override
	public String getAuthUrlPrefix() {
		return authUrlPrefix;
	}

	@Override
	public String getCorpId() {
		return this.corpId;
	}

	@Override
	public String getAppId() {
		return this.appId;
	}

	@Override
	public String getAppSecret() {
		return this.appSecret;
	}

	@Override
	public String getHttpProxyHost() {
		return this.httpProxyHost;
	}

	@Override
	public int getHttpProxyPort() {
		return this.httpProxyPort;
	}

	@Override
	public String getHttpProxyUsername() {
		return this.httpProxyUsername;
	}

	@Override
	public String getHttpProxyPassword() {
		return this.httpProxyPassword;
	}

	@Override
	public File getTmpDirFile() {
		return this.tmpDirFile;
	}

	@Override
	public ApacheHttpClientBuilder getApacheHttpClientBuilder() {
		return this.apacheHttpClientBuilder;
	}

	public void setApiUrlPrefix(final String apiUrlPrefix) {
		this.apiUrlPrefix = apiUrlPrefix;
	}

	public void setAuthUrlPrefix(final String authUrlPrefix) {
		this.authUrlPrefix = authUrlPrefix;
	}

	public void setCorpId(final String corpId) {
		this.corpId = corpId;
	}

	public void setAppId(final String appId) {
		this.appId = appId;
	}

	public void setAppSecret(final String appSecret) {
		this.appSecret = appSecret;
	}

	public void setHttpProxyHost(final String httpProxyHost) {
		this.httpProxyHost = httpProxyHost;
	}

	public void setHttpProxyPort(final int httpProxyPort) {
		this.httpProxyPort = httpProxyPort;
	}

	public void setHttpProxyUsername(final String httpProxyUsername) {
		this.httpProxyUsername = httpProxyUsername;
	}

	public void setHttpProxyPassword(final String httpProxyPassword) {
		this.httpProxyPassword = httpProxyPassword;
	}

	public void setTmpDirFile(final File tmpDirFile) {
		this.tmpDirFile = tmpDirFile;
	}

	public void setApacheHttpClientBuilder(final ApacheHttpClientBuilder apacheHttpClientBuilder) {
		this.apacheHttpClientBuilder = apacheHttpClientBuilder;
	}

}
