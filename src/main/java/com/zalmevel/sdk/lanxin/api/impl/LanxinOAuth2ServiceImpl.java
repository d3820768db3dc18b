/*
 * Builds the OAuth2 authorization URL that a user is redirected to, and turns the returned
 * authorization code into a user. The three buildAuthorizationUrl overloads chain downward: the
 * first fills in a random UUID as state, the second adds the default basic scope, and both end in
 * the three-argument form. getUserInfo relies on the main service to exchange the code for a user
 * token.
 */
package com.zalmevel.sdk.lanxin.api.impl;

import com.zalmevel.sdk.lanxin.api.LanxinApiPathConsts;
import com.zalmevel.sdk.lanxin.api.LanxinOAuth2Service;
import com.zalmevel.sdk.lanxin.api.LanxinService;
import com.zalmevel.sdk.lanxin.bean.LanxinUser;
import com.zalmevel.sdk.lanxin.bean.LanxinUserToken;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanxinOAuth2ServiceImpl implements LanxinOAuth2Service {
    private static Logger logger = LoggerFactory.getLogger(LanxinOAuth2ServiceImpl.class);

    private final LanxinService mainService;

    @Override
    public String buildAuthorizationUrl(String redirectUri) {
        return this.buildAuthorizationUrl(redirectUri, UUID.randomUUID().toString());
    }

    @Override
    public String buildAuthorizationUrl(String redirectUri, String state) {
        return this.buildAuthorizationUrl(redirectUri, state, LanxinApiPathConsts.OAuth2Scope.BASIC_USERINFOR);
    }

    @Override
    public String buildAuthorizationUrl(String redirectUri, String state, String scope) {
        String authUrlPrefix = this.mainService.getConfigStorage().getAuthUrlPrefix();
        if (StringUtils.isBlank(authUrlPrefix)) {
            // A blank configured auth prefix falls back to a built-in default.
            authUrlPrefix = "https://passport.gateway.example";
        }
        try {
            // Only redirectUri is URL-encoded; for example, a/b?c=1 becomes a%2Fb%3Fc%3D1, while
            // scope and state are appended as given. If encoding failed, the error would be logged
            // and the raw value used.
            redirectUri = URLEncoder.encode(redirectUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error(e.getMessage(), e);
        }
        return authUrlPrefix + LanxinApiPathConsts.OAuth2.AUTHORIZE +
                "?appid=" + this.mainService.getConfigStorage().getAppId() +
                "&response_type=code" +
                "&scope=" + scope +
                "&state=" + state +
                "&redirect_uri=" + redirectUri;
    }


    @Override
    public LanxinUser getUserInfo(String code) throws LanxinErrorException {
        // 根据code 获取用户的token信息（LanxinUserToken)
        LanxinUserToken userToken = this.mainService.getUserToken(code);

        // Only the id is filled, taken from the token's staff id; no further profile request is
        // made.
        LanxinUser user = new LanxinUser();
        user.setId(userToken.getStaffId());

        return user;
    }

    public LanxinOAuth2ServiceImpl(final LanxinService mainService) {
        this.mainService = mainService;
    }



}
