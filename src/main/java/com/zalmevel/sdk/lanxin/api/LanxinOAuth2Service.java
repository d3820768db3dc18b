package com.zalmevel.sdk.lanxin.api;

import com.zalmevel.sdk.lanxin.bean.LanxinUser;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

/**
 * 蓝信 OAuth2 认证相关接口
 * 
 * 
 */
public interface LanxinOAuth2Service {
    
    /**
     * 构造用于获取用户身份的重定向地址
     * 
     * @param redirectUri 回调地址
     * @return 构建后的URL
     */
    String buildAuthorizationUrl(String redirectUri);
    
    /**
     * 构建用于获取用户身份的重定向地址
     * 
     * @param redirectUri 回调地址
     * @param state 自定义参数
     * @return 构造后的URL
     */
    String buildAuthorizationUrl(String redirectUri, String state);
    
    /**
     * 构建用于获取用户身份的重定向地址
     * 
     * @param redirectUri 回调地址
     * @param state 自定义参数
     * @param scope 应用授权作用域
     * @return 构造后的URL
     */
    String buildAuthorizationUrl(String redirectUri, String state, String scope);
    
    /**
     * 获取用户信息
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/oauth2/getUserInfo.html" target="_blank">获取用户信息</a>
     * 
     * @param code 授权码
     * @return LanxinUser
     */
    LanxinUser getUserInfo(String code) throws LanxinErrorException;
}
