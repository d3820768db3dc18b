/*
 * Returns the remote interface settings to a user only after three checks pass in order: the
 * cached remote setting exists and is enabled, push messages are enabled, and the user falls
 * within the setting's view list. Each failed check returns its own error result from ErrcodeUtil.
 * The view-list check matches rules directly or by tag, then asks the department service about the
 * collected department and party ids.
 */
package com.zalmevel.emobile.module.remote.service.impl;

import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.HrmCacheUtil;
import com.zalmevel.emobile.core.util.cache.SysCacheUtils;
import com.zalmevel.emobile.module.hrm.entity.HrmUserEntity;
import com.zalmevel.emobile.module.hrm.service.HrmDeptService;
import com.zalmevel.emobile.module.hrm.service.HrmTagService;
import com.zalmevel.emobile.module.remote.service.RemoteBaseService;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.entity.SysRemoteRightEntity;
import com.zalmevel.emobile.module.sys.entity.SysRemoteSettingEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RemoteBaseServiceImpl implements RemoteBaseService {

    @Autowired
    private HrmDeptService hrmDeptService;

    @Autowired
    private HrmTagService hrmTagService;

    @Override
    public R getAppKey(SysBaseUserEntity baseUser) throws Exception {
        SysRemoteSettingEntity sysRemoteSettingEntity = SysCacheUtils.getRemoteSetting();
        
        // Only an enabled value of exactly 1 passes; a missing setting fails the same way.
        if (sysRemoteSettingEntity == null || sysRemoteSettingEntity.getEnabled() != 1) {
            return ErrcodeUtil.getR(9001);
        }

        if (!SysCacheUtils.isEnablePushMsg()) {
            return ErrcodeUtil.getR(5001);
        }

        // The tenant is fixed to "1" here, so both the cached user lookup and the view check
        // receive that tenant rather than one taken from the request.
        final String tenantId = "1";
        HrmUserEntity hrmUserEntity = HrmCacheUtil.getUserCacheByBaseUserId(baseUser.getId(), tenantId, true);

        if (!judgeIsHrmUserInViewList(sysRemoteSettingEntity.getViewList(), hrmUserEntity, tenantId)) {
            return ErrcodeUtil.getR(50002);
        }

        // The success result carries the setting's fields under these exact keys, spelled as
        // written, such as "sever_type".
        return R.ok().put("sever_type", sysRemoteSettingEntity.getSeverType())
            .put("app_id", sysRemoteSettingEntity.getAppId())
            .put("app_key", sysRemoteSettingEntity.getAppKey())
            .put("phsrc", sysRemoteSettingEntity.getPhsrc())
            .put("sha1", sysRemoteSettingEntity.getSha1());
    }

    public boolean judgeIsHrmUserInViewList(List<SysRemoteRightEntity> targetList,HrmUserEntity userEntity,String tenantId) throws Exception{
        // An empty or absent list means no restriction, so everyone passes; otherwise a user that
        // could not be resolved is refused.
        if (targetList == null || targetList.size() < 1) return true;

        if (userEntity == null) return false;

        Set<String> deptIds = new HashSet<String>();
        Set<String> partyIds = new HashSet<String>();
        // Rules of types 1 and 3 can accept at once; types 4 and 2 are only collected, and other
        // types are ignored. Example: rules [4:"D1", 1:"U9"] for user "U5" add D1, miss on U9,
        // then ask the department service about {D1} and {}.
        for (SysRemoteRightEntity target : targetList) {
            // A type 1 id of "-1" matches every user.
            if (target.getHrmDataType() == 1 && (userEntity.getId().equals(target.getHrmDataId()) || "-1".equals(target.getHrmDataId()))) {
                return true;
            } else if (target.getHrmDataType() == 4) {
                deptIds.add(target.getHrmDataId());
            } else if (target.getHrmDataType() == 2) {
                partyIds.add(target.getHrmDataId());
            } else if (target.getHrmDataType() == 3) {
                if(hrmTagService.judgeHrmUserInTagView(userEntity,target.getHrmDataId())){
                    return true;
                }
            }
        }

        if (hrmDeptService.judgeHrmUserInDeptOrPartyView(userEntity, deptIds, partyIds)) {
            return true;
        }

        return false;
    }
}
