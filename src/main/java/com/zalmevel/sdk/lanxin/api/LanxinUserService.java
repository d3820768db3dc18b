package com.zalmevel.sdk.lanxin.api;

import com.zalmevel.sdk.lanxin.bean.LanxinExtraFieldId;
import com.zalmevel.sdk.lanxin.bean.LanxinUser;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.util.List;

/**
 * 蓝信用户相关接口
 * 
 */
public interface LanxinUserService {

    /**
     * 获取用户信息
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/user/userGet.html" target="_blank">获取用户信息</a>
     * 
     * @param userId 用户ID
     * @return LanxinUser
     */
    LanxinUser detail(String userId) throws LanxinErrorException;
    
    /**
     * 用户列表查询
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/user/userList.html" target="_blank">用户列表查询</a>
     * 
     * @param departId 部门 ID
     * @return 用户信息列表
     */
    List<LanxinUser> list(String departId) throws LanxinErrorException;

    /**
     * 创建用户
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/user/userCreate.html" target="_blank">创建用户</a>
     * 
     * @param user 用户
     * @return 返回新增用户 ID
     */
    String create(LanxinUser user) throws LanxinErrorException;
    
    /**
     * 更新用户
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/user/userUpdate.html" target="_blank">更新用户</a>
     * 
     * @param user 用户
     */
    void update(LanxinUser user) throws LanxinErrorException;
    
    /**
     * 删除用户
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/user/userDelete.html" target="_blank">删除用户</a>
     * 
     * @param userId 用户ID
     */
    void delete(String userId) throws LanxinErrorException;
    
    /**
     * 获取企业扩展字段
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/user/userExtraFieldIdsGet.html" target="_blank">获取企业扩展字段</a>
     * 
     * @param orgId 企业 ID
     * @return 企业扩展字段
     */
    List<LanxinExtraFieldId> extraFieldIds(String orgId) throws LanxinErrorException;
}
