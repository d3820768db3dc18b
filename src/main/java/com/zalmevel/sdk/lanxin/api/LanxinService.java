package com.zalmevel.sdk.lanxin.api;

import com.zalmevel.sdk.lanxin.bean.LanxinJsapiSignature;
import com.zalmevel.sdk.lanxin.bean.LanxinUserToken;
import com.zalmevel.sdk.lanxin.common.http.RequestExecutor;
import com.zalmevel.sdk.lanxin.common.http.RequestHttp;
import com.zalmevel.sdk.lanxin.config.LanxinConfigStorage;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.util.Map;
import java.util.Set;

/**
 * 蓝信服务接口
 * 
 */
public interface LanxinService {
    
    /**
     * 获取 AppToken
     * 
     * @return AppToken
     * 
     * @throws LanxinErrorException 
     */
    String getAccessToken() throws LanxinErrorException;
    
    /**
     * 获取 AppToken
     * 
     * @param forceRefresh 是否强制刷新
     * @return AppToken
     * 
     * @throws LanxinErrorException 
     */
    String getAccessToken(boolean forceRefresh) throws LanxinErrorException;
    
    /**
     * 获取 UserToken
     * 
     * @param code 授权码
     * @return LanxinUserToken
     */
    LanxinUserToken getUserToken(String code) throws LanxinErrorException;
    
    /**
     * 获取 UserToken
     *
     * @param staffId 人员 ID
     * @param forceRefresh 是否强制刷新
     * @return UserToken
     */
    String getUserToken(String staffId, boolean forceRefresh) throws LanxinErrorException;
    
    /**
     * 获取 JsapiToken
     * 
     * @return JsapiToken
     * @throws LanxinErrorException
     */
    String getJsapiToken() throws LanxinErrorException;

    /**
     * 获取 JsapiToken
     *
     * @param forceRefresh 是否强制刷新
     * @return JsapiToken
     * @throws LanxinErrorException
     */
    String getJsapiToken(boolean forceRefresh) throws LanxinErrorException;
    
    /**
     * Builds the JSAPI signature for the given page URL.
     */
    LanxinJsapiSignature createJsapiSignature(String url) throws LanxinErrorException;
    
    /**
     * 企业 ID
     * 
     * @return 企业 ID
     */
    String getOrgId();
    
    /**
     * Returns a single ID and throws no checked exception, while getRootDepartId returns a set and
     * can throw LanxinErrorException.
     */
    String getVirtualRootDepartId();
    
    Set<String> getRootDepartId() throws LanxinErrorException;
    
    /**
     * These are plain GET and POST helpers. The overloads with headers take a map whose values may
     * be of any type.
     */
    String get(String uri, String query) throws LanxinErrorException;
    
    String get(String uri, String query, Map<String, ?> headers) throws LanxinErrorException;
    
    String post(String uri, String postEntity) throws LanxinErrorException;
    
    String post(String uri, String postEntity, Map<String, ?> headers) throws LanxinErrorException;
    
    /**
     * 执行
     * 
     * @param executor 请求执行者
     * @param uri URI 地址
     * @param data 数据
     * @param headers 请求头
     * @return 执行结果
     * 
     * @throws LanxinErrorException 
     */
    <T, E> T execute(RequestExecutor<T, E> executor, String uri, E data, Map<String, ?> headers) throws LanxinErrorException;
    
    /**
     * 设置当系统响应繁忙时, 重试前要等待的毫秒数
     */
    void setRetrySleepMillis(int retrySleepMillis);
    
    /**
     * 设置当系统响应繁忙时, 最大重试次数
     */
    void setMaxRetryTimes(int maxRetryTimes);
    
    /**
     * 初始化 HTTP 客户端
     */
    void initHttp();
    
    /**
     * The type arguments are left as wildcards, so callers see neither the client type nor the
     * proxy type without a cast.
     */
    RequestHttp<?, ?> getRequestHttp();
    
    LanxinConfigStorage getConfigStorage();
    
    void setConfigStorage(LanxinConfigStorage lanxinConfigStorage);
    
    /**
     * Each sub-service below has a getter and setter pair, so a caller can supply its own
     * implementation of any one of them.
     */
    LanxinOAuth2Service getAuthService();
    
    void setAuthService(LanxinOAuth2Service authService);
    
    LanxinUserService getUserService();
    
    void setUserService(LanxinUserService userService);
    
    LanxinDepartmentService getDepartmentService();
    
    void setDepartmentService(LanxinDepartmentService departmentService);
    
    LanxinMessageService getMessageService();
    
    void setMessageService(LanxinMessageService messageService);
    
    LanxinMediaService getMediaService();
    
    void setMediaService(LanxinMediaService mediaService);
    
    LanxinVideoConferenceService getVideoConferenceService();
    
    void setVideoConferenceService(LanxinVideoConferenceService videoConferenceService);
    
    LanxinBotService getBotService();
    
    void setBotService(LanxinBotService botService);
    
    LanxinNoticeService getNoticeService();
    
    void setNoticeService(LanxinNoticeService noticeService);
    
    LanxinEventService getEventService();
    
    void setEventService(LanxinEventService eventService);


}
