/*
 * Implements the Cp API service on top of the Lanxin SDK. The constructor builds a Lanxin config
 * from the Cp config storage and wires it into one LanxinServiceImpl. Every method then delegates
 * to that service and converts beans through LxBeansConverter. SDK errors become CpErrorException
 * through LxBeansConverter, and any other Exception goes through BaseExceptionConverter with the
 * logger and code 4. The extra-field descriptors are cached in a static field, filled by
 * userCustomAttrGet and read by the user create, update, get and list calls.
 */
package com.zalmevel.emobile.module.cp.api.impl;

import com.zalmevel.emobile.module.cp.api.bean.CpDepartment;
import com.zalmevel.emobile.module.cp.api.bean.CpJsapiSignature;
import com.zalmevel.emobile.module.cp.api.bean.CpUser;
import com.zalmevel.emobile.module.cp.api.bean.CpUserCustomAttr;
import com.zalmevel.emobile.module.cp.api.bean.message.CpMessageSendResult;
import com.zalmevel.emobile.module.cp.api.bean.message.CpTextMessage;
import com.zalmevel.emobile.module.cp.api.config.CpConfigStorage;
import com.zalmevel.emobile.module.cp.api.config.CpInCacheConfigStorageForLx;
import com.zalmevel.emobile.module.cp.api.converter.BaseExceptionConverter;
import com.zalmevel.emobile.module.cp.api.converter.LxBeansConverter;
import com.zalmevel.emobile.module.cp.api.error.CpErrorException;
import com.zalmevel.sdk.lanxin.api.LanxinService;
import com.zalmevel.sdk.lanxin.api.LanxinUserService;
import com.zalmevel.sdk.lanxin.api.impl.LanxinServiceImpl;
import com.zalmevel.sdk.lanxin.bean.LanxinDepart;
import com.zalmevel.sdk.lanxin.bean.LanxinExtraFieldId;
import com.zalmevel.sdk.lanxin.bean.LanxinMessageSendResult;
import com.zalmevel.sdk.lanxin.bean.LanxinUser;
import com.zalmevel.sdk.lanxin.bean.message.LanxinMessage;
import com.zalmevel.sdk.lanxin.bean.message.MsgData;
import com.zalmevel.sdk.lanxin.common.http.apache.WeaverApacheHttpClientBuilder;
import com.zalmevel.sdk.lanxin.config.LanxinInMemoryConfigStorage;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;
import com.zalmevel.sdk.lanxin.error.LanxinErrorMsgEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance owns one Lanxin service. The custom-attribute cache, however, belongs to the class,
 * not the instance.
 */
public class CpApiServiceImplForLx extends AbstractCpApiServiceImpl {
    private static final Logger logger = LoggerFactory.getLogger(CpApiServiceImplForLx.class);

    /**
     * Shared by every instance. It stays null until userCustomAttrGet first succeeds, and each
     * later call replaces it. While it is null or empty, user conversions carry no custom
     * attributes.
     */
    private static List<LanxinExtraFieldId> extraFieldIdList;
    private LanxinService lanxinService;

    /**
     * Credentials and URL prefixes are read from the parameter. The proxy settings and HTTP client
     * builder are read from this.configStorage, which the super constructor sets. The auth URL
     * prefix comes from getApiUrlUser.
     */
    public CpApiServiceImplForLx(CpConfigStorage configStorage) {
        super(configStorage);

        LanxinInMemoryConfigStorage config = new CpInCacheConfigStorageForLx();
        config.setCorpId(configStorage.getCorpId());
        config.setAppId(configStorage.getAppId());
        config.setAppSecret(configStorage.getAppSecret());
        config.setApiUrlPrefix(configStorage.getApiUrlPrefix());
        config.setAuthUrlPrefix(configStorage.getApiUrlUser());
        config.setHttpProxyHost(this.configStorage.getHttpProxyHost());
        config.setHttpProxyPort(this.configStorage.getHttpProxyPort());
        config.setHttpProxyUsername(this.configStorage.getHttpProxyUsername());
        config.setHttpProxyPassword(this.configStorage.getHttpProxyPassword());

        // The configured HTTP client builder is wrapped, so Lanxin requests use the same client
        // settings as the rest of the Cp configuration.
        config.setApacheHttpClientBuilder(new WeaverApacheHttpClientBuilder(this.configStorage.getHttpClientBuilder()));

        // The service is created only after the config is fully populated, and then receives that
        // config.
        lanxinService = new LanxinServiceImpl();
        lanxinService.setConfigStorage(config);
    }

    /**
     * Returns the same service instance that every method here uses, so changes made through it
     * affect this object.
     */
    public LanxinService getLanxinService() {
        return lanxinService;
    }

    @Override
    public String getAccessToken() throws CpErrorException {
        // LanxinErrorException is caught before the generic Exception. Reversing the order would
        // make the specific handler unreachable and fail to compile. The same pattern repeats in
        // every method below.
        try {
            return lanxinService.getAccessToken();
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public String getAccessToken(boolean forceRefresh) throws CpErrorException {
        try {
            return lanxinService.getAccessToken(forceRefresh);
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public int getAccessTokenExpiresIn() {
        // Subtracts the current epoch milliseconds from the stored expiry time. An expiry in the
        // past gives a negative value, and the long is narrowed to int. The cast holds because the
        // constructor installs an in-memory config storage.
        long expiresIn = ((LanxinInMemoryConfigStorage)lanxinService.getConfigStorage()).getExpiresTime() - System.currentTimeMillis();
        return (int) expiresIn;
    }

    @Override
    public String getJsapiTicket() throws CpErrorException {
        try {
            return lanxinService.getJsapiToken();
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public String getJsapiTicket(boolean forceRefresh) throws CpErrorException {
        try {
            return lanxinService.getJsapiToken(forceRefresh);
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public int getJsapiTicketExpiresIn() {
        // Uses the same arithmetic as the access token, but against the stored jsapi ticket
        // expiry.
        long expiresIn = ((LanxinInMemoryConfigStorage)lanxinService.getConfigStorage()).getJsapiTicketExpiresTime() - System.currentTimeMillis();
        return (int) expiresIn;
    }

    @Override
    public CpJsapiSignature createJsapiSignature(String url) throws CpErrorException {
        try {
            // The Lanxin signature is fetched for the URL and then mapped into the Cp bean.
            return LxBeansConverter.convertToCpJsapiSignature(lanxinService.createJsapiSignature(url));
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public String oauth2BuildAuthorizationUrl(String redirectUri, String state) {
        // There is no try block here, so any runtime exception from the SDK reaches the caller
        // unconverted.
        return lanxinService.getAuthService().buildAuthorizationUrl(redirectUri, state);
    }

    @Override
    public String oauth2BuildAuthorizationUrl(String redirectUri, String state, String scope) {
        return lanxinService.getAuthService().buildAuthorizationUrl(redirectUri, state, scope);
    }

    @Override
    public String[] oauth2GetUserInfo(String code) throws CpErrorException {
        try {
            LanxinUser user = lanxinService.getAuthService().getUserInfo(code);
            // Only the user id is returned, as a one-element array.
            return new String[] {user.getId()};
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public List<CpUserCustomAttr> userCustomAttrGet() throws CpErrorException {
        try {
            String orgId = lanxinService.getOrgId();
            List<LanxinExtraFieldId> extraFieldIdList = lanxinService.getUserService().extraFieldIds(orgId);
            // A null result from the SDK is replaced with an empty list, so the converter below
            // and later user conversions never iterate over null.
            if (extraFieldIdList == null) {
                extraFieldIdList = new ArrayList<>();
            }

            // The list is cached before conversion. A failure during conversion therefore still
            // leaves the new list in place for later user calls.
            CpApiServiceImplForLx.extraFieldIdList = extraFieldIdList;
            return LxBeansConverter.convertToCpUserCustomAttr(extraFieldIdList);
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public String userCreate(CpUser user) throws CpErrorException {
        try {
            // Conversion uses whatever list the last userCustomAttrGet cached. The org id is set
            // afterwards because the converter does not fill it.
            LanxinUser lanxinUser = LxBeansConverter.convertToLanxinUser(user, CpApiServiceImplForLx.extraFieldIdList);
            lanxinUser.setOrgId(lanxinService.getOrgId());
            return lanxinService.getUserService().create(lanxinUser);
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public void userUpdate(CpUser user) throws CpErrorException {
        try {
            // The id is captured before the first update so it can be set again on the retry.
            String userId = user.getUserId();
            LanxinUser lanxinUser = LxBeansConverter.convertToLanxinUser(user, CpApiServiceImplForLx.extraFieldIdList);

            LanxinUserService userService = lanxinService.getUserService();
            try {
                userService.update(lanxinUser);
            } catch (LanxinErrorException e) {
                // On error CODE_40054 the update is retried once with the mobile phone cleared.
                // Any other error is rethrown to the outer handler. A failure in the retry also
                // reaches the outer handler and is converted there.
                if (e.getError().getErrCode() == LanxinErrorMsgEnum.CODE_40054.getCode()) {
                    lanxinUser.setId(userId);
                    lanxinUser.setMobilePhone(null);
                    userService.update(lanxinUser);
                } else {
                    throw e;
                }
            }
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public void userDelete(String... userIds) throws CpErrorException {
        try {
            // One delete call per id; the first failure stops the rest and reaches the handlers.
            for (String userId : userIds) {
                lanxinService.getUserService().delete(userId);
            }
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public CpUser userGetById(String userId) throws CpErrorException {
        try {
            // The user is fetched by id and converted with the cached descriptors. A missing
            // descriptor list only drops custom attributes.
            LanxinUser user = lanxinService.getUserService().detail(userId);
            return LxBeansConverter.convertToCpUser(user, extraFieldIdList);
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public List<CpUser> userListByDepartment(String departId, Boolean fetchChild, Integer status) throws CpErrorException {
        try {
            // Only departId is passed to the SDK list call. fetchChild and status do not affect
            // the request.
            List<LanxinUser> userList = lanxinService.getUserService().list(departId);
            return userList.stream().map(user -> LxBeansConverter.convertToCpUser(user, extraFieldIdList)).collect(Collectors.toList());
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public String departmentCreate(CpDepartment department) throws CpErrorException {
        try {
            return lanxinService.getDepartmentService().create(LxBeansConverter.convertToLanxinDepart(department));
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public void departmentUpdate(CpDepartment department) throws CpErrorException {
        try {
            // The root department ids are fetched on every call. If the target is one of them, the
            // method returns without calling the SDK and reports no error.
            Set<String> rootDepartIds = lanxinService.getRootDepartId();
            if (rootDepartIds.contains(department.getId())) {
                return;
            }
            lanxinService.getDepartmentService().update(LxBeansConverter.convertToLanxinDepart(department));
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public void departmentDelete(String departmentId) throws CpErrorException {
        try {
            // Root departments are skipped in the same way as in departmentUpdate, so deleting one
            // silently does nothing.
            Set<String> rootDepartIds = lanxinService.getRootDepartId();
            if (rootDepartIds.contains(departmentId)) {
                return;
            }
            lanxinService.getDepartmentService().delete(departmentId);
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public List<CpDepartment> departmentList(String departmentId) throws CpErrorException {
        try {
            // A blank id falls back to the virtual root department.
            if (StringUtils.isBlank(departmentId)) {
                departmentId = lanxinService.getVirtualRootDepartId();
            }
            List<LanxinDepart> allLanxinDeparts = new ArrayList<>();
            // The result lists the requested department first, followed by everything listAll
            // returns for it. If detail returns null, the result is an empty list.
            LanxinDepart currentDepart = lanxinService.getDepartmentService().detail(departmentId);
            if (currentDepart != null) {
                allLanxinDeparts.add(currentDepart);
                List<LanxinDepart> departList = lanxinService.getDepartmentService().listAll(currentDepart.getId());
                if (CollectionUtils.isNotEmpty(departList)) {
                    allLanxinDeparts.addAll(departList);
                }
            }
            return allLanxinDeparts.stream().map(LxBeansConverter::convertToCpDepart).collect(Collectors.toList());
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public CpDepartment departmentGet(String departmentId) throws CpErrorException {
        try {
            LanxinDepart depart = lanxinService.getDepartmentService().detail(departmentId);
            // If detail returns null, the converter throws NullPointerException. The generic
            // handler then turns it into a CpErrorException with code 4.
            return LxBeansConverter.convertToCpDepart(depart);
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public void departmentMove(String departmentId, String newParentId) throws CpErrorException {
        try {
            lanxinService.getDepartmentService().move(departmentId, newParentId);
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    /**
     * This is an extra overload, not an override. The Lanxin message is sent exactly as given, and
     * only the result is converted.
     */
    public CpMessageSendResult messageSend(LanxinMessage message) throws CpErrorException {
        try {
            LanxinMessageSendResult sendResult = this.lanxinService.getMessageService().send(message);
            return LxBeansConverter.convertToCpMessageSendResult(sendResult);
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }

    @Override
    public CpMessageSendResult messageSend(CpTextMessage message) throws CpErrorException {
        try {
            // Recipients are split on '|', so "u1|u2" gives [u1,u2], and a blank field gives a
            // null list. Only the text content is carried into the Lanxin message.
            LanxinMessage lanxinTextMessage = LanxinMessage.builder()
                    .userIdList(StringUtils.isNotBlank(message.getToUser()) ? Arrays.asList(StringUtils.split(message.getToUser(), '|')) : null)
                    .departmentIdList(StringUtils.isNotBlank(message.getToParty()) ? Arrays.asList(StringUtils.split(message.getToParty(), '|')) : null)
                    .msgData(MsgData.builder()
                            .text(MsgData.TEXT()
                                    .content(message.getContent())
                                    .build())
                            .build())
                    .build();

            // Invalid recipients reported by Lanxin come back '|'-joined in the Cp result.
            LanxinMessageSendResult sendResult = this.lanxinService.getMessageService().send(lanxinTextMessage);
            return LxBeansConverter.convertToCpMessageSendResult(sendResult);
        } catch (LanxinErrorException e) {
            throw LxBeansConverter.convertToCpErrorException(e);
        } catch (Exception ex) {
            throw BaseExceptionConverter.convertToCpErrorException(logger, ex, 4);
        }
    }
}
