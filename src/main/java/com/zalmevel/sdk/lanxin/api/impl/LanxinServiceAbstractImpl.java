/*
 * Implements the shared core of a Lanxin API client. It holds the configuration storage, builds
 * the sub-services, each given this instance, and sends every GET and POST through execute.
 * execute retries calls that fail with a busy code, waiting longer each time. executeInternal
 * appends an app_token or user_token to each URI; on a token error code it expires the cached
 * token and calls execute again, up to a limit counted per thread. User and JS-API tokens are
 * cached in LanxinConfigStorage and refreshed under double-checked locks, so setConfigStorage must
 * run before any token or request method.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.sdk.lanxin.api.LanxinApiPathConsts;
import com.zalmevel.sdk.lanxin.api.LanxinBotService;
import com.zalmevel.sdk.lanxin.api.LanxinConsts;
import com.zalmevel.sdk.lanxin.api.LanxinDepartmentService;
import com.zalmevel.sdk.lanxin.api.LanxinEventService;
import com.zalmevel.sdk.lanxin.api.LanxinMediaService;
import com.zalmevel.sdk.lanxin.api.LanxinMessageService;
import com.zalmevel.sdk.lanxin.api.LanxinNoticeService;
import com.zalmevel.sdk.lanxin.api.LanxinOAuth2Service;
import com.zalmevel.sdk.lanxin.api.LanxinService;
import com.zalmevel.sdk.lanxin.api.LanxinUserService;
import com.zalmevel.sdk.lanxin.api.LanxinVideoConferenceService;
import com.zalmevel.sdk.lanxin.api.util.DataUtils;
import com.zalmevel.sdk.lanxin.bean.LanxinJsapiSignature;
import com.zalmevel.sdk.lanxin.bean.LanxinUserToken;
import com.zalmevel.sdk.lanxin.common.http.RequestExecutor;
import com.zalmevel.sdk.lanxin.common.http.RequestHttp;
import com.zalmevel.sdk.lanxin.common.http.SimpleGetRequestExecutor;
import com.zalmevel.sdk.lanxin.common.http.SimplePostRequestExecutor;
import com.zalmevel.sdk.lanxin.config.LanxinConfigStorage;
import com.zalmevel.sdk.lanxin.error.LanxinError;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;
import com.zalmevel.sdk.lanxin.util.RandomUtils;
import com.zalmevel.sdk.lanxin.util.json.GsonHelper;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * H and P are the RequestHttp type parameters; getRequestHttp hands out this same object as that
 * RequestHttp.
 */
public abstract class LanxinServiceAbstractImpl<H, P> implements LanxinService, RequestHttp<H, P> {
  protected static Logger logger = LoggerFactory.getLogger(LanxinServiceAbstractImpl.class);

  /**
   * Each sub-service is constructed with this instance during field initialisation; the setters
   * below can replace any of them, and getRootDepartId uses whatever departmentService holds at
   * call time.
   */
  private LanxinOAuth2Service authService = new LanxinOAuth2ServiceImpl(this);
  private LanxinUserService userService = new LanxinUserServiceImpl(this);
  private LanxinDepartmentService departmentService = new LanxinDepartmentServiceImpl(this);
  private LanxinMessageService messageService = new LanxinMessageServiceImpl(this);
  private LanxinMediaService mediaService = new LanxinMediaServiceImpl(this);
  private LanxinVideoConferenceService videoConferenceService = new LanxinVideoConferenceServiceImpl(this);
  private LanxinBotService botService = new LanxinBotServiceImpl(this);
  private LanxinNoticeService noticeService = new LanxinNoticeServiceImpl(this);
  private LanxinEventService eventService = new LanxinEventServiceImpl(this);

  /**
   * Static and inheritable, so the count of forced app_token refreshes is shared by every instance
   * on a thread and copied into threads that thread starts. It is cleared on success, on a
   * non-token error and when the limit is hit.
   */
  private static final ThreadLocal<Integer> REFRESH_APP_TOKEN_HOLDER = new InheritableThreadLocal<Integer>();

  /**
   * Same per-thread counting as above, but for forced user_token refreshes.
   */
  private static final ThreadLocal<Integer> REFRESH_USER_TOKEN_HOLDER = new InheritableThreadLocal<Integer>();

  /**
   * One lock object per token kind, so refreshing one kind never blocks a refresh of another. The
   * user token lock is shared by all staff ids.
   */
  protected final Object globalAccessTokenRefreshLock = new Object();
  protected final Object globalUserTokenRefreshLock = new Object();
  protected final Object globalJsapiTokenRefreshLock = new Object();

  protected LanxinConfigStorage configStorage;

  /**
   * Base wait for the first busy retry; it doubles on each later retry.
   */
  private int retrySleepMillis = 1000;
  private int maxRetryTimes = 5;

  @Override
  public void setConfigStorage(LanxinConfigStorage configStorage) {
    this.configStorage = configStorage;
    // initHttp runs after the assignment, so it sees the new storage; calling this again rebuilds
    // the HTTP setup.
    this.initHttp();
  }

  @Override
  public RequestHttp<H, P> getRequestHttp() {
    return this;
  }

  @Override
  public LanxinUserToken getUserToken(String code) throws LanxinErrorException {
    // Exchanges an OAuth code for a token set and caches it, so later calls for that staff can
    // refresh from its refresh token.
    String url = String.format(LanxinApiPathConsts.OAuth2.USER_TOKEN, code);
    String responseContent = this.get(url, null);
    LanxinUserToken lanxinUserToken = LanxinUserToken.fromJson(responseContent);
    configStorage.updateUserToken(lanxinUserToken);
    return lanxinUserToken;
  }

  @Override
  public String getUserToken(String staffId, boolean forceRefresh) throws LanxinErrorException {
    if (configStorage.isUserTokenExpired(staffId) || StringUtils.isBlank(configStorage.getUserToken(staffId))
        || forceRefresh) {
      // Double-checked locking: the outer test skips the lock when a valid token is cached, and
      // the inner test stops threads that queued behind a refresher from refreshing again. With
      // forceRefresh true the inner test stays true, so each queued caller refreshes once more.
      synchronized (this.globalUserTokenRefreshLock) {
        if (configStorage.isUserTokenExpired(staffId) || StringUtils.isBlank(configStorage.getUserToken(staffId))
            || forceRefresh) {
          String refreshToken = configStorage.getRefreshToken(staffId);
          // Without a stored refresh token there is no way to obtain a new user token, so this
          // fails with error code 500 rather than calling the server.
          if (StringUtils.isBlank(refreshToken)) {
            LanxinError error = LanxinError.builder().errCode(500).errMsg("refreshToken为空无法刷新user_token")
                .build();
            throw new LanxinErrorException(error);
          }
          String url = String.format(LanxinApiPathConsts.OAuth2.REFRESH_TOKEN,
              refreshToken);
          String responseContent = this.get(url, null);
          LanxinUserToken lanxinUserToken = LanxinUserToken.fromJson(responseContent);
          String userToken = lanxinUserToken.getUserToken();
          configStorage.updateUserToken(lanxinUserToken);
          return userToken;
        }
      }
    }
    return configStorage.getUserToken(staffId);
  }

  @Override
  public String getJsapiToken() throws LanxinErrorException {
    return getJsapiToken(false);
  }

  @Override
  public String getJsapiToken(boolean forceRefresh) throws LanxinErrorException {
    // Forcing works by expiring the cached ticket first, so the ordinary expiry check below then
    // takes the refresh path.
    if (forceRefresh) {
      configStorage.expireJsapiTicket();
    }
    if (configStorage.isJsapiTicketExpired()) {
      synchronized (this.globalJsapiTokenRefreshLock) {
        if (configStorage.isJsapiTicketExpired()) {
          String responseContent = get(LanxinApiPathConsts.JSAPI_TOKEN, null);
          JsonElement tmpJsonElement = JsonParser.parseString(responseContent);
          // The response must carry a data object with jsApiToken and expiresIn; a missing field
          // makes this parsing throw instead of caching a bad ticket.
          JsonObject jsonObject = tmpJsonElement.getAsJsonObject().get("data").getAsJsonObject();
          String jsApiToken = GsonHelper.getAsString(jsonObject.get("jsApiToken"));
          int expiresIn = jsonObject.get("expiresIn").getAsInt();
          configStorage.updateJsapiTicket(jsApiToken, expiresIn);
        }
      }
    }
    return this.configStorage.getJsapiTicket();
  }

  @Override
  public LanxinJsapiSignature createJsapiSignature(String url) throws LanxinErrorException {
    String jsapiToken = getJsapiToken(false);

    String noncestr = RandomUtils.getRandomStr();
    // Seconds, not milliseconds: 12345678 ms becomes 12345.
    long timestamp = System.currentTimeMillis() / 1000;
    // The signed string lists the keys in this fixed order; the page must use the same token,
    // nonce, timestamp and url, so all four are returned with the signature.
    String signature = DigestUtils.sha1Hex(
        "js_api_token=" + jsapiToken + "&noncestr=" + noncestr + "&timestamp=" + timestamp + "&url=" + url);
    LanxinJsapiSignature jsapiSignature = new LanxinJsapiSignature();
    jsapiSignature.setAppId(configStorage.getAppId());
    jsapiSignature.setTimestamp(timestamp);
    jsapiSignature.setNonceStr(noncestr);
    jsapiSignature.setUrl(url);
    jsapiSignature.setSignature(signature);
    return jsapiSignature;
  }

  @Override
  public String getOrgId() {
    // Takes the part of the appId before the first hyphen: appId 123-456 gives 123. A null or
    // empty appId makes this throw.
    return StringUtils.split(this.configStorage.getAppId(), "-")[0];
  }

  @Override
  public String getVirtualRootDepartId() {
    // With the org id 123 this yields 123-0.
    return this.getOrgId() + "-0";
  }

  @Override
  public Set<String> getRootDepartId() throws LanxinErrorException {
    String virtualRootDepartId = this.getVirtualRootDepartId();
    // LinkedHashSet keeps the virtual id first; if the department detail reports the same id, the
    // set holds one element.
    Set<String> rootDepartIdSet = new LinkedHashSet<>();
    rootDepartIdSet.add(virtualRootDepartId);
    rootDepartIdSet.add(departmentService.detail(virtualRootDepartId).getId());
    return rootDepartIdSet;
  }

  @Override
  public String get(String url, String queryParam) throws LanxinErrorException {
    // No headers means no staff id, so the request is sent with the app_token only.
    return this.get(url, queryParam, null);
  }

  @Override
  public String get(String url, String queryParam, Map<String, ?> headers) throws LanxinErrorException {
    return execute(SimpleGetRequestExecutor.create(this), url, queryParam, headers);
  }

  @Override
  public String post(String url, String data) throws LanxinErrorException {
    return this.post(url, data, null);
  }

  @Override
  public String post(String url, String data, Map<String, ?> headers) throws LanxinErrorException {
    return execute(SimplePostRequestExecutor.create(this), url, data, headers);
  }

  /**
   * 向蓝信服务端同步请求数据.
   *
   * @param executor 执行对应请求的executor
   * @param uri 请求的uri
   * @param data 请求参数
   * @param headers 请求头
   * @return 请求结果
   * @throws LanxinErrorException 蓝信服务端异常，抛出该异常
   */
  @Override
  public <T, E> T execute(RequestExecutor<T, E> executor, String uri, E data, Map<String, ?> headers)
      throws LanxinErrorException {
    int retryTimes = 0;
    // Trace with maxRetryTimes 5 and retrySleepMillis 1000: busy failures wait 1, 2, 4, 8 and 16
    // seconds, and the sixth failure throws. If maxRetryTimes is 0, the first LanxinErrorException
    // of any kind becomes a RuntimeException.
    do {
      try {
        return this.executeInternal(executor, uri, data, headers);
      } catch (LanxinErrorException e) {
        if (retryTimes + 1 > this.maxRetryTimes) {
          logger.warn("重试达到最大次数【{}】", maxRetryTimes);
          // 最后一次重试失败后，直接抛出异常，不再等待
          throw new RuntimeException("蓝信服务端异常，超出重试次数");
        }

        // 错误信息
        LanxinError error = e.getError();
        // 系统繁忙时按指数退避等待后重试
        if (LanxinConsts.UNAVAILABLE_CODES.contains(error.getErrCode())) {
          // The wait doubles per attempt: 1000 << 3 gives 8000 ms on the fourth retry.
          int sleepMillis = this.retrySleepMillis * (1 << retryTimes);
          try {
            logger.debug("蓝信系统繁忙，{} ms 后重试(第{}次)", sleepMillis, retryTimes + 1);
            Thread.sleep(sleepMillis);
          } catch (InterruptedException e1) {
            throw new RuntimeException(e1);
          }
        } else {
          // Errors that are not busy codes are passed on at once without waiting.
          throw e;
        }
      }
    } while (retryTimes++ < this.maxRetryTimes);

    logger.warn("重试达到最大次数【{}】", maxRetryTimes);
    throw new RuntimeException("蓝信系统繁忙，超出重试次数");
  }

  protected <T, E> T executeInternal(RequestExecutor<T, E> executor, String uri, E data, Map<String, ?> headers)
      throws LanxinErrorException {
    E dataForLog = DataUtils.handleDataWithSecret(data);
    // Tokens are always appended here, so a caller-supplied token would be sent twice or mixed
    // with another.
    if (uri.contains("app_token=")) {
      throw new IllegalArgumentException("uri参数中不允许有app_token: " + uri);
    }
    if (uri.contains("user_token=")) {
      throw new IllegalArgumentException("uri参数中不允许有user_token: " + uri);
    }

    // The app token is fetched even when a user token will replace it in the URI, because the log
    // lines below still report it.
    String accessToken = getAccessToken(false);
    String userToken = null;
    String uriWithToken = uri + (uri.contains("?") ? "&" : "?") + "app_token=" + accessToken;

    String staffId = null;
    if (MapUtils.isNotEmpty(headers)) {
      Object staffIdHeader = headers.get(LanxinApiPathConsts.STAFF_ID);
      if (staffIdHeader != null) {
        // The staff id header must hold a String, or this cast throws.
        staffId = (String) staffIdHeader;
      }
    }

    if (StringUtils.isNotBlank(staffId)) {
      userToken = getUserToken(staffId, false);
      // Built from the bare uri, not uriWithToken, so a user call sends user_token alone: /x?a=1
      // becomes /x?a=1&user_token=... .
      uriWithToken = uri + (uri.contains("?") ? "&" : "?") + "user_token=" + userToken;
    }

    try {
      T result = executor.execute(uriWithToken, data, headers);
      // A successful call ends any refresh sequence, so the next token failure on this thread
      // starts counting from zero.
      REFRESH_APP_TOKEN_HOLDER.remove();
      REFRESH_USER_TOKEN_HOLDER.remove();
      logger.debug("\n【请求地址】: {}\n【请求token】：{}\n【请求参数】：{}\n【响应数据】：{}", uri, maskToken(accessToken), dataForLog,
          result);
      return result;
    } catch (LanxinErrorException e) {
      LanxinError error = e.getError();
      // app_token失效时强制刷新后重试
      if (LanxinConsts.APP_TOKEN_ERROR_CODES.contains(error.getErrCode())) {
        // 强制设置access_token失效
        configStorage.expireAccessToken();
        Integer refreshTimes = REFRESH_APP_TOKEN_HOLDER.get();
        // The counter goes unset, 1, 2, 3, so at most three forced refreshes happen before the
        // fourth token failure throws.
        if (refreshTimes != null && refreshTimes >= 3) {
          logger.warn("RefreshAppToken达到最大次数【{}】，最后一次app_token：{}", refreshTimes, maskToken(accessToken));
          REFRESH_APP_TOKEN_HOLDER.remove();
          throw new RuntimeException("蓝信服务端异常，超出重试次数");
        }
        logger.warn("本次app_token：{}无法正常调用接口，即将重新获取新的app_token，错误代码：{}，错误信息：{}", maskToken(accessToken),
            error.getErrCode(), error.getErrMsg());
        if (refreshTimes == null) {
          REFRESH_APP_TOKEN_HOLDER.set(1);
        } else {
          REFRESH_APP_TOKEN_HOLDER.set(refreshTimes + 1);
        }
        // The retry goes back through execute, so busy-code retries apply again inside each token
        // refresh.
        return execute(executor, uri, data, headers);
      } else if (LanxinConsts.USER_TOKEN_ERROR_CODES.contains(error.getErrCode())) {
        String refreshToken = configStorage.getRefreshToken(staffId);
        if (StringUtils.isBlank(refreshToken)) {
          throw new RuntimeException("本次user_token：" + userToken + "无法正常调用接口【错误代码：" + error.getErrCode()
              + "，错误信息：" + error.getErrMsg() + "】，refreshToken为空无法刷新user_token");
        }
        // 强制设置user_token失效
        configStorage.expireUserToken(staffId);
        Integer refreshTimes = REFRESH_USER_TOKEN_HOLDER.get();
        if (refreshTimes != null && refreshTimes >= 3) {
          logger.warn("RefreshUserToken达到最大次数【{}】，最后一次user_token：{}", refreshTimes, maskToken(userToken));
          REFRESH_USER_TOKEN_HOLDER.remove();
          throw new RuntimeException("蓝信服务端异常，超出重试次数");
        }
        logger.warn("本次user_token：{}无法正常调用接口，即将重新获取新的user_token，错误代码：{}，错误信息：{}", maskToken(userToken),
            error.getErrCode(), error.getErrMsg());
        if (refreshTimes == null) {
          REFRESH_USER_TOKEN_HOLDER.set(1);
        } else {
          REFRESH_USER_TOKEN_HOLDER.set(refreshTimes + 1);
        }
        return execute(executor, uri, data, headers);
      }
      // 重置重新获取token次数
      REFRESH_APP_TOKEN_HOLDER.remove();
      REFRESH_USER_TOKEN_HOLDER.remove();
      // An error carrying code 0 is treated as success with no body, so the caller gets null.
      if (error.getErrCode() != 0) {
        logger.error("\n【请求地址】: {}\n【请求token】：{}\n【请求参数】：{}\n【错误信息】：{}", uri, maskToken(accessToken), dataForLog,
            error);
        throw new LanxinErrorException(error, e);
      }
      return null;
    } catch (IOException e) {
      logger.error("\n【请求地址】: {}\n【请求token】：{}\n【请求参数】：{}\n【异常信息】：{}", uri, maskToken(accessToken), dataForLog,
          e.getMessage());
      // I/O failures are not retried and come back unchecked, with the original exception as the
      // cause.
      throw new RuntimeException(e);
    }
  }

  // 日志中只保留token前几位
  private static String maskToken(String token) {
    // Blank tokens are returned unchanged; otherwise abcdef12 is logged as abcd****.
    if (StringUtils.isBlank(token)) {
      return token;
    }
    return StringUtils.left(token, 4) + "****";
  }

  @Override
  public LanxinOAuth2Service getAuthService() {
    return authService;
  }

  @Override
  public void setAuthService(final LanxinOAuth2Service authService) {
    this.authService = authService;
  }

  @Override
  public LanxinUserService getUserService() {
    return userService;
  }

  @Override
  public void setUserService(final LanxinUserService userService) {
    this.userService = userService;
  }

  @Override
  public LanxinDepartmentService getDepartmentService() {
    return departmentService;
  }

  @Override
  public void setDepartmentService(final LanxinDepartmentService departmentService) {
    this.departmentService = departmentService;
  }

  @Override
  public LanxinMessageService getMessageService() {
    return messageService;
  }

  @Override
  public void setMessageService(final LanxinMessageService messageService) {
    this.messageService = messageService;
  }

  @Override
  public LanxinMediaService getMediaService() {
    return mediaService;
  }

  @Override
  public void setMediaService(final LanxinMediaService mediaService) {
    this.mediaService = mediaService;
  }

  @Override
  public LanxinVideoConferenceService getVideoConferenceService() {
    return videoConferenceService;
  }

  @Override
  public void setVideoConferenceService(final LanxinVideoConferenceService videoConferenceService) {
    this.videoConferenceService = videoConferenceService;
  }

  @Override
  public LanxinBotService getBotService() {
    return botService;
  }

  @Override
  public void setBotService(final LanxinBotService botService) {
    this.botService = botService;
  }

  @Override
  public LanxinNoticeService getNoticeService() {
    return noticeService;
  }

  @Override
  public void setNoticeService(final LanxinNoticeService noticeService) {
    this.noticeService = noticeService;
  }

  @Override
  public LanxinEventService getEventService() {
    return eventService;
  }

  @Override
  public void setEventService(final LanxinEventService eventService) {
    this.eventService = eventService;
  }

  @Override
  public LanxinConfigStorage getConfigStorage() {
    return configStorage;
  }

  public int getRetrySleepMillis() {
    return retrySleepMillis;
  }

  /**
   * Read on every busy retry in execute, so a change takes effect on the next wait.
   */
  @Override
  public void setRetrySleepMillis(final int retrySleepMillis) {
    this.retrySleepMillis = retrySleepMillis;
  }

  public int getMaxRetryTimes() {
    return maxRetryTimes;
  }

  /**
   * Read by execute on each failure; the total number of attempts is this value plus one.
   */
  @Override
  public void setMaxRetryTimes(final int maxRetryTimes) {
    this.maxRetryTimes = maxRetryTimes;
  }
}
