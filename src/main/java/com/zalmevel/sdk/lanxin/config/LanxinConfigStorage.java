/*
 * Defines the contract for a store that holds what a client of this platform's API needs between
 * calls: the app access token and jsapi ticket with their expiry state, per-staff user and refresh
 * tokens keyed by staff id, gateway and auth URL prefixes, corp and app credentials, proxy
 * settings, a temp directory for attachments and the HTTP client builder. Each token kind has a
 * get, an update that takes a lifetime in seconds and, except for the refresh token, an is-expired
 * check and a forced expiry. A caller can therefore test expiry and refresh a token before using
 * it.
 */
package com.zalmevel.sdk.lanxin.config;

import com.zalmevel.sdk.lanxin.bean.LanxinAccessToken;
import com.zalmevel.sdk.lanxin.bean.LanxinUserToken;
import com.zalmevel.sdk.lanxin.common.http.apache.ApacheHttpClientBuilder;

import java.io.File;
import java.io.Serializable;

/**
 * The two DEFAULT_ constants hold the base URLs for gateway API calls and for authentication
 * calls, while getApiUrlPrefix and getAuthUrlPrefix return whatever prefixes an implementation has
 * been configured with.
 */
public interface LanxinConfigStorage extends Serializable{

	/**
     * 网关API接口的统一前缀默认值
     */
    public static final String DEFAULT_CP_API_URL_PREFIX = "https://apigw.customer.example/open/apigw";

    /**
     * 网关认证接口的统一前缀默认值
     */
    public static final String DEFAULT_CP_AUTH_URL_PREFIX = "https://passport.customer.example";
    
    /**
     * 获取access_token
     */
    String getAccessToken();
    
    /**
     * access_token是否过期
     */
    boolean isAccessTokenExpired();

    /**
     * 强制将access token过期掉
     */
    void expireAccessToken();

    /**
     * 更新access token, 并设置过期时间.(单位:秒)
     */
    void updateAccessToken(LanxinAccessToken accessToken);
    
    /**
     * 更新access token, 并设置过期时间.(单位:秒)
     */
    void updateAccessToken(String accessToken, int expiresInSeconds);
    
    /**
     * 获取jsapi ticket
     */
    String getJsapiTicket();

    /**
     * jsapi ticket是否过期
     */
    boolean isJsapiTicketExpired();

    /**
     * 强制将jsapi ticket过期掉
     */
    void expireJsapiTicket();
    
    /**
     * 更新jsapi ticket
     */
    void updateJsapiTicket(String jsapiTicket, int expiresInSeconds);
    
    /**
     * 获取应用接口前缀
     */
    String getApiUrlPrefix();
    
    /**
	 * 获取认证接口前缀
	 */
    String getAuthUrlPrefix();

    /**
     * 获取CorpId
     */
    String getCorpId();

    /**
     * 获取AppId
     */
    String getAppId();
 
    /**
     * 获取AppSecret
     */
    String getAppSecret();
    
    /**
     * 同时更新user token以及refresh token.
     */
    void updateUserToken(LanxinUserToken userToken);
    
    /**
     * 更新user token.
     */
    void updateUserToken(String staffId, String userToken, int expiresInSeconds);
    
    /**
     * user token是否过期
     */
    boolean isUserTokenExpired(String staffId);
    
    /**
     * 获取user access token
     */
    String getUserToken(String staffId);
    
    /**
     * 强制将userToken过期掉
     */
    void expireUserToken(String staffId);
    
	/**
	 * 更新refresh token
	 */
	void updateRefreshToken(String staffId, String refreshToken, int refreshExpiresIn);
	
	/**
	 * 获取refresh token
	 */
	String getRefreshToken(String staffId);
	
    /**
     * HttpClient请求时使用的代理服务主机
     */
    public String getHttpProxyHost();

    /**
     * HttpClient请求时使用的代理服务端口
     */
    public int getHttpProxyPort();

    /**
     * HttpClient请求时使用的代理服务需要用户认证的用户名
     */
    public String getHttpProxyUsername();

    /**
     * HttpClient请求时使用的代理服务需要用户认证的密码
     */
    public String getHttpProxyPassword();

    /**
     * 获取携带附件的请求在处理时附件的临时文件存储目录
     */
    public File getTmpDirFile();

    /**
     * 获取HttpClient构造器
     */
    public ApacheHttpClientBuilder getApacheHttpClientBuilder();
}
