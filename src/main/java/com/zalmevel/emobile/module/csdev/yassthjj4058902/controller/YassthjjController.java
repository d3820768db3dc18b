/*
 * Exposes endpoints under /emp/csdev/yassthjj that link the signed-in enterprise user to an
 * account in an external integrated system, verified by an SMS code. getvcode asks the external
 * system to send a code to the given account, which it passes as the mobile number. bind checks
 * the request and the user, then bindingIntegrateUser verifies the code through
 * loginIntegrateByLoginIdAndPwd. The userid it gets back becomes the linked external identity: the
 * code checks for conflicts, replaces any old link and writes a management log. External URLs are
 * built from the configured sysUrl with the slash normalized and query values UTF-8 encoded.
 */
package com.zalmevel.emobile.module.csdev.yassthjj4058902.controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.exception.EMException;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.CpCacheUtil;
import com.zalmevel.emobile.core.util.CpIdConvertUtils;
import com.zalmevel.emobile.core.util.EcologyUtils;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.IntegrateCacheUtil;
import com.zalmevel.emobile.module.cp.dao.CpUserDao;
import com.zalmevel.emobile.module.cp.dao.CpUserSyncDao;
import com.zalmevel.emobile.module.cp.entity.CpCorpEntity;
import com.zalmevel.emobile.module.cp.entity.CpUserAccountEntity;
import com.zalmevel.emobile.module.cp.entity.CpUserEntity;
import com.zalmevel.emobile.module.integrate.entity.IntegrateOutsysInfoEntity;
import com.zalmevel.emobile.module.log.entity.ManageLogEntity;
import com.zalmevel.emobile.module.log.util.LogUtils;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.module.sys.vo.LoginVo;
import com.zalmevel.emobile.module.sys.vo.SafeVo;
import com.zalmevel.emobile.plugin.httpclient.HttpClientUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = {"/emp/csdev/yassthjj"})
public class YassthjjController extends AbstractController {
    // Used only to load the users already linked to an external account, so their open user ids
    // can be reported.
    @Resource
    private CpUserDao cpUserDao;
    // Holds the account-link rows: existence check, lookup by external key, delete and insert.
    @Resource
    private CpUserSyncDao cpUserSyncDao;

    // Success requires the response's "status" to be true; otherwise the external "msg" is
    // returned. Every exception is caught and turned into R.error, so none propagates despite the
    // throws clause.
    @GetMapping("/getvcode")
    public R getvcode(@RequestParam String account, @RequestParam String sysid, HttpServletRequest request) throws Exception {
        try {
            IntegrateOutsysInfoEntity integrateOutsysInfo = IntegrateCacheUtil.getIntegrateOutsysInfoCache(sysid, true);
            String getCodeUrl = integrateOutsysInfo.getSysUrl() + (StringUtils.defaultIfBlank(integrateOutsysInfo.getSysUrl(), "").endsWith("/") ? "" : "/") + "api/hrm/gzh/sendyzm?" + "mobile=" + encodeQueryParam(account);
            HttpHeaders headers = EcologyUtils.getEcValidateHeader(integrateOutsysInfo);
            JsonNode json = HttpClientUtils.getForJson(getCodeUrl, null, headers);
            logger.error("获取短信码，账号：" + account +"，短信码："+json);
            if (HttpClientUtils.getBoolean(json, "status")) {
                return R.ok();
            } else {
                return R.error(HttpClientUtils.getStr(json, "msg"));
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return R.error("获取短信码异常："+ e.getMessage());
        }
    }

    @PostMapping("/bind")
    @ResponseBody
    public R bind(@RequestBody LoginVo vo, HttpServletRequest request) throws Exception{
        // Binds the user taken from the current session via getBaseUser.
        return bindingIntegrateUserByLogin(vo, this.getBaseUser(), request);
    }

    // Checks run in order: blank sysid, then unknown system or user type other than 6, then a
    // missing cp user. Each failure returns an error code before any data is read or written.
    public R bindingIntegrateUserByLogin(LoginVo vo, SysBaseUserEntity baseUser, HttpServletRequest request) throws Exception{

        if(StringUtils.isBlank(vo.getSysid())){
            return ErrcodeUtil.getR(71006);
        }
        IntegrateOutsysInfoEntity sysinfo = IntegrateCacheUtil.getIntegrateOutsysInfoCache(vo.getSysid(),true);
        if(sysinfo==null || baseUser.getUserType()!=6){
            return  ErrcodeUtil.getR(7001);
        }
        CpUserEntity cpUser = CpCacheUtil.getUserCacheByBaseUserId(baseUser.getId(), true);
        if (cpUser == null) {
            logger.error("集成企业号成员绑定失败，成员不存在或已删除:基础用户id为："+baseUser.getId()+",对应的cpuser不存在");
            return ErrcodeUtil.getR(7057);
        }
        return bindingIntegrateUser(vo, cpUser, sysinfo );
    }


    public R bindingIntegrateUser(LoginVo vo, CpUserEntity cpUser, IntegrateOutsysInfoEntity sysinfo) throws Exception{
        String cpUserId = cpUser.getId();
        // A user already linked to this system gets ok at once, with no code check and no rewrite
        // of the link.
        int recordCount = this.cpUserSyncDao.checkExistUserAccount(cpUserId, sysinfo.getId());
        if (recordCount > 0) {
            return R.ok();
        }
        // The code check's response must carry a userid; a blank one means the external system
        // rejected the code, and its full JSON is echoed in the error.
        JsonNode loginJson= loginIntegrateByLoginIdAndPwd(vo.getLoginid(),vo.getPassword(),vo,sysinfo,0,"",vo.getCaptcha_text());
        String userid = HttpClientUtils.getStr(loginJson, "userid");
        if(StringUtils.isBlank(userid)){
            logger.error("SysBaseUserServiceImpl - loginVerifyByJCEcology :获取集成系统登录验证失败：,loginJson"+loginJson+"loginid"+vo.getLoginid());
            return R.error("验证码校验失败："+loginJson.toString());
        }
        // 账号已绑定
        if(BaseSettingUtils.ifExistAccountNotInsert()) {
            // When the setting forbids reusing an external account, any cp user in the same corp
            // already linked to this userid blocks the bind, and a 502 error names them.
            List<String> baseUserIdByOutSysUserPrimaryKey = this.cpUserSyncDao.getBaseUserIdByOutSysUserPrimaryKey(userid, sysinfo.getId(), cpUser.getCpCorpId());
            if (baseUserIdByOutSysUserPrimaryKey.size() != 0) {
                String[] userIds = new String[baseUserIdByOutSysUserPrimaryKey.size()];
                for (int i = 0; i < baseUserIdByOutSysUserPrimaryKey.size(); i++) {
                    userIds[i] = baseUserIdByOutSysUserPrimaryKey.get(i);
                }
                List<CpUserEntity> cpUsers = this.cpUserDao.getCpUsers(userIds);
                //有可能一个账号绑定了多个人
                StringBuilder openuserIds = new StringBuilder();
                for (CpUserEntity cpUserEntity : cpUsers) {
                    // A comma goes before each id and the first character is dropped afterwards,
                    // so users A and B give ",A,B" and then "A,B"; an empty list leaves "".
                    openuserIds.append(",");
                    openuserIds.append(cpUserEntity.getOpenUserId());
                }
                if (openuserIds.length() > 0) openuserIds.deleteCharAt(0);
                return R.error(502, "账号已跟" + openuserIds.toString() + "建立了关联关系");
            }
        }



        // The new link is stored with status 1, and its display name comes from the response's
        // "lastname".
        CpUserAccountEntity cpUserAccount = new CpUserAccountEntity();
        cpUserAccount.setCpUserId(cpUserId);
        cpUserAccount.setOutsysId(sysinfo.getId());
        cpUserAccount.setOutsysUserId(userid);
        cpUserAccount.setOutsysUserName(HttpClientUtils.getStr(loginJson, "lastname"));
        cpUserAccount.setStatus(1);
        cpUserAccount.setTenantId(sysinfo.getTenantId());
        // Any earlier link between this user and the same system is deleted, and its conversion
        // cache is cleared, before the insert, so the new row replaces it rather than sitting
        // beside it.
        List<CpUserAccountEntity> oldAccounts = this.cpUserSyncDao.getCpUserAccountByOutsysIdAndCpUserIdForCleanCache(sysinfo.getId(), cpUserId);
        if (oldAccounts != null && oldAccounts.size() > 0) {
            this.cpUserSyncDao.deleteRelevanceOfCpUserId(sysinfo.getId(), cpUserId);
            CpIdConvertUtils.clearAuthFieldConvertCache(cpUser.getCpCorpId(), sysinfo.getId(), cpUserId, userid, cpUser.getMobile());
        }

        this.cpUserSyncDao.addRelevanceOfUser(cpUserAccount);

        // 日志不记录密码和验证码
        vo.setPassword(null);
        vo.setCaptcha_text(null);
        // The log is built after the credentials are cleared, so the serialized LoginVo shows null
        // password and captcha; the source address is recorded as 127.0.0.1.
        ManageLogEntity manageLog = new ManageLogEntity(cpUser.getBaseUserId(), cpUser.getUserName(), cpUser.getId(), cpUser.getUserName(),
                6, 61, 6127,
                "用户在企业号使用账号密码登录维护绑定关系："+cpUser.getUserName()+"-->"+cpUserAccount.getOutsysUserName() + "(" + userid + ")","POST",
                "前端登录请求LoginVo："+new ObjectMapper().writeValueAsString(vo),
                "127.0.0.1", sysinfo.getTenantId()
        );
        // Passing the corp entity lets the log entry carry corp details when that page setting is
        // on.
        if(BaseSettingUtils.isEnableCorpInfoInLogPage()){
            CpCorpEntity cpCorpEntity = CpCacheUtil.getCpCorpCache(cpUser.getCpCorpId(), true);
            LogUtils.doManageLog(manageLog, cpCorpEntity);
        }else{
            LogUtils.doManageLog(manageLog);
        }

        return R.ok();
    }

    // POSTs to yzyzm with loginid as mobile and smscode as yzm, sending the validation params from
    // getEcValidateParam as the body; password, safeVo, isLogin and ip are not read here. The full
    // response is logged only when the sync-log setting is "2". Any failure is rethrown as an
    // EMException with code 7009, whose message includes the URI and the cause.
    public JsonNode loginIntegrateByLoginIdAndPwd(String loginid, String password,SafeVo safeVo, IntegrateOutsysInfoEntity integrateOutsysInfo,int isLogin,String ip,String smscode){
        Map<String, Object> params = EcologyUtils.getEcValidateParam(integrateOutsysInfo);
        String loginUri = integrateOutsysInfo.getSysUrl() + (StringUtils.defaultIfBlank(integrateOutsysInfo.getSysUrl(), "").endsWith("/") ? "" : "/") + "api/hrm/gzh/yzyzm?" + "mobile=" + encodeQueryParam(loginid)+"&yzm="+encodeQueryParam(smscode);
        try {
            HttpHeaders headers = EcologyUtils.getEcValidateHeader(integrateOutsysInfo);
            JsonNode json=HttpClientUtils.postForJson(loginUri, params, headers);
            if(StringUtils.isNotBlank(BaseSettingUtils.getIsLogSyncOauserDate()) && BaseSettingUtils.getIsLogSyncOauserDate().equals("2")){
                logger.info("根据用户名和密码登录 ，地址："+loginUri+",返回："+json);
            }
            return json;
        }catch (Exception e){
            logger.error("SysBaseUserServiceImpl - loginVerifyByJCEcology :获取集成系统登录验证错误：loginUri："+loginUri+",error:"+e.getMessage());
            throw new EMException(ErrcodeUtil.getErrcode(7009).getErrmsg() + loginUri+",error:"+e.getMessage(),7009);
        }
    }

    // String.valueOf turns null into the text "null" before encoding, and spaces become "+". Every
    // JVM must support UTF-8, so the checked exception is wrapped as unchecked.
    private static String encodeQueryParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
