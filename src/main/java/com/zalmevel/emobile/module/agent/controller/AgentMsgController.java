/*
 * Exposes admin-authenticated HTTP endpoints under /emp/api/message that send, change, recall and
 * list application messages. The work is handed to AgentMsgService, E10MsgService,
 * CpMsgChangeService and two CP DAOs. A send validates the body on the request thread, then hands
 * the push to TaskThreadPool, where e10MsgService runs before agentMsgService, so the caller
 * learns only whether validation passed. A change runs synchronously and also calls e10MsgService
 * before the local service. Send and change split a comma-separated id field and call the service
 * once per id; the other endpoints pass straight through to a service with the current user or
 * tenant from AbstractController.
 */
package com.zalmevel.emobile.module.agent.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.zalmevel.emobile.api.annotation.AdminAuth;
import com.zalmevel.emobile.api.controller.AbstractController;
import com.zalmevel.emobile.api.vaildator.group.AddGroup;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.common.util.WebUtils;
import com.zalmevel.emobile.core.threadpool.TaskThreadPool;
import com.zalmevel.emobile.core.util.AuditLogUtil;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.ValidatorUtils;
import com.zalmevel.emobile.module.agent.service.AgentMsgService;
import com.zalmevel.emobile.module.agent.vo.MsgQueryVo;
import com.zalmevel.emobile.module.agent.vo.SendMsgVo;
import com.zalmevel.emobile.module.agent.vo.SetMsgQueryVo;
import com.zalmevel.emobile.module.agent.vo.SetMsgVo;
import com.zalmevel.emobile.module.cp.api.CpAPI;
import com.zalmevel.emobile.module.cp.api.CpApiService;
import com.zalmevel.emobile.module.cp.dao.CpProcessWorkrecordInstanceDao;
import com.zalmevel.emobile.module.cp.dao.CpUserDao;
import com.zalmevel.emobile.module.cp.scheduling.CpDdMsgTodoChangeTask;
import com.zalmevel.emobile.module.cp.service.CpMsgChangeService;
import com.zalmevel.emobile.module.e10.service.E10MsgService;
import com.zalmevel.emobile.module.sys.entity.SysBaseUserEntity;
import com.zalmevel.emobile.plugin.quartz.TaskUtils;
import com.zalmevel.emobile.plugin.quartz.entity.TaskEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 应用消息
 */
@RestController
@RequestMapping("/emp/api/message")
@AdminAuth
@Api(tags = "/emp/api/message", description = "应用消息API")
public class AgentMsgController extends AbstractController {
    @Resource
    private AgentMsgService agentMsgService;
    @Resource
    private E10MsgService e10MsgService;
    /**
     * Used only by delMsgBatch, together with cpUserDao.
     */
    @Resource
    private CpProcessWorkrecordInstanceDao cpProcessWorkrecordInstanceDao;
    @Resource
    private CpUserDao cpUserDao;
    @Autowired
    private CpMsgChangeService cpMsgChangeService;

    /*=============================================== 消息相关 ==========================================================*/

    @PostMapping("/send")
    @ApiOperation(value = "发送消息", notes = "发送消息")
    public R sendMsg(@RequestBody SendMsgVo sendMsgVo, HttpServletRequest request) throws Exception{
        try {
            // The trace id is set before the body is serialized, so it survives even when
            // serialization fails and the log call is skipped. The request log and both push logs
            // in the worker then share one id.
            sendMsgVo.setTraceId(UUID.randomUUID().toString());
            logger.info("sendMsgRequest, traceId: {}, requestIp: {}, requestBody: {}",
                    sendMsgVo.getTraceId(), WebUtils.getIpAddr(request), new ObjectMapper().writeValueAsString(sendMsgVo));
        }catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        // The user and the request are read here and captured by the task below, which may run
        // after this method has returned.
        SysBaseUserEntity loginUser = this.getBaseUser();
        sendMsgVo.setIp(WebUtils.getIpAddr(request));
        // Validation runs on the request thread, so a body that fails it gets the error and is not
        // pushed anywhere.
        ValidatorUtils.validateEntity(sendMsgVo, AddGroup.class);

        /**
         * 写入线程池, 异步执行
         */
        TaskThreadPool.execute( () -> {

            logger.info("开始推送消息 -- E10, traceId: {}", sendMsgVo.getTraceId());
            // This call is outside the inner try, so if it throws, the local push below does not
            // run and no audit entry is written.
            e10MsgService.sendMsg(sendMsgVo);

            try{
                logger.info("开始推送消息 -- E9, traceId: {}", sendMsgVo.getTraceId());
                R r1 = R.ok();
                String msg_log_id = sendMsgVo.getMsg_log_id();
                // A blank msg_log_id or a single id sends the original object once; only two or
                // more ids take the loop.
                if (StringUtils.isBlank(msg_log_id)) {
                    r1 = agentMsgService.sendMsg(sendMsgVo, loginUser.getId(), "1");
                } else {
                    String[] msg_log_ids = msg_log_id.split(",");
                    if(msg_log_ids.length==1) {
                        r1 = agentMsgService.sendMsg(sendMsgVo, loginUser.getId(), "1");
                    } else {
                        // For "a,b,c" the loop sends three copies, each carrying one id. Their
                        // results are not kept, so r1 stays the initial ok and the audit and error
                        // log below see success.
                        for(int i=0;i<msg_log_ids.length;i++) {
                            SendMsgVo sendMsgVoPer = new SendMsgVo();
                            // A copy per id leaves the shared sendMsgVo unchanged, so the audit
                            // call still gets the full comma list.
                            BeanUtils.copyProperties(sendMsgVo, sendMsgVoPer);
                            sendMsgVoPer.setMsg_log_id(msg_log_ids[i]);
                            agentMsgService.sendMsg(sendMsgVoPer, loginUser.getId(), "1");
                        }
                    }
                }
                AuditLogUtil.sendMsg(loginUser, sendMsgVo, r1, request);
                // A non-zero error code is only logged at info level; nothing of it reaches the
                // caller.
                if(r1.getErrorCode()!=0){
                    logger.info("/message/send：" + r1.getErrorCode() + "," + r1.getErrorMsg());
                }
            }catch (Exception e1){
                logger.error(e1.getMessage(), e1);
            }
        });

        // Ok for a valid body: push results are only logged, never returned.
        return R.ok().put("requestIp", WebUtils.getIpAddr(request));
    }

    /**
     * Unlike send, change runs on the request thread and returns only after every service call has
     * finished.
     */
    @PostMapping("/change")
    @ApiOperation(value = "变更消息", notes = "变更消息")
    public R changeMsg(@RequestBody SetMsgVo setMsgVo, HttpServletRequest request) throws Exception{
        try {
            logger.info("changeMsgRequest, requestIp: {}, requestBody: {}",
                    WebUtils.getIpAddr(request), new ObjectMapper().writeValueAsString(setMsgVo));
        }catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        ValidatorUtils.validateEntity(setMsgVo, AddGroup.class);
        // E10 is changed only for a body that passed validation; the setting check below stops
        // only the local change, not the E10 one.
        e10MsgService.changeMsg(setMsgVo);
        // The error is returned before the audit call, so this path writes no audit entry.
        if(BaseSettingUtils.isRecordMsgSetLog()){
            return R.error("未打云桥license,请联系管理员");
        }
        String msg_setlog_id = setMsgVo.getMsg_setlog_id();
        R r1 = R.ok();
        if (StringUtils.isBlank(msg_setlog_id)) {
            r1 = agentMsgService.changeMsg(setMsgVo, request, this.getUserId(), this.getTenantId());
        } else {
            String[] msg_setlog_ids = msg_setlog_id.split(",");
            if(msg_setlog_ids.length==1) {
                r1 = agentMsgService.changeMsg(setMsgVo, request, this.getUserId(), this.getTenantId());
            } else {
                for(int i=0;i<msg_setlog_ids.length;i++) {
                    // This loop reuses setMsgVo itself and writes each id into it in turn, so for
                    // "a,b" the audit below receives the body with msg_setlog_id "b". The per-id
                    // results are not kept, so r1 stays ok.
                    setMsgVo.setMsg_setlog_id(msg_setlog_ids[i]);
                    agentMsgService.changeMsg(setMsgVo, request, this.getUserId(), this.getTenantId());
                }
            }
        }

        SysBaseUserEntity user = this.getBaseUser();
        AuditLogUtil.changeMsg(user, setMsgVo, r1, request);

        return R.ok().put("requestIp", WebUtils.getIpAddr(request));
    }

    /**
     *根据E10传回的id查找钉钉待办推送后将状态改为已办
     * @param corpId 企业corpID
     * @param outSysId 外部id
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    @GetMapping("/changeDDMsg")
    public R changeDDMsg(@RequestParam("corpId") String corpId, @RequestParam("outSysId") String outSysId,
                         @RequestParam("startTime") String startTime,@RequestParam("endTime") String endTime , HttpServletRequest request){
        // Any exception from the service is logged and turned into an error result carrying its
        // message.
        try {
            return agentMsgService.changeDDMsgByDate(corpId,outSysId,startTime,endTime,request);
        } catch (Exception e) {
            logger.error(e.getMessage(),e);

            return R.error(e.getMessage());
        }
    }
    @GetMapping("/changeMsgBatch")
    @ApiOperation(value = "批量变更消息", notes = "批量变更消息")
    public R changeMsgBatch(String shareIds, String userIds, String createUserId, Integer type, HttpServletRequest request){
        String tenantId=this.getTenantId();
        // Unlike changeDDMsg, a failure here is returned as an error without being logged. The
        // parameters are plain query values; any of them may be absent and then arrive as null.
        try {
            return agentMsgService.changeMsgBatch(shareIds,userIds,createUserId,type,tenantId,request);
        } catch (Exception e) {
            return R.error(e.getMessage());
        }
    }

    /**
     * Clears to-do messages in bulk for one corp. The API service is looked up by corp id, then
     * each instance from the DAO is deleted once for every open user id of that corp.
     */
    @GetMapping("/delMsgBatchForDg")
    public R delMsgBatch(String cpCorpId) throws Exception{
        CpApiService cpApiService = CpAPI.getCpServiceByCorp(cpCorpId);
        List<String> instances = cpProcessWorkrecordInstanceDao.getCpProcessWorkrecordInstanceListByMsgDataIdIsNull();
        List<String> openUserIds = cpUserDao.getAllOpenUserId(cpCorpId);
        for (String instance : instances) {
            // One params object is built per instance, and its userId is overwritten on each inner
            // pass. With 3 instances and 4 users there are 12 delete calls.
            JsonObject params = new JsonObject();
            params.addProperty("packageUuid",instance);
            for (String openUserId : openUserIds) {
                params.addProperty("userId",openUserId);
                cpApiService.deleteToDoMsg(params);
            }
            // The instance is updated only after its deletes for all users have run. An exception
            // from deleteToDoMsg propagates out, so the current instance and the later ones are
            // not updated.
            cpProcessWorkrecordInstanceDao.updateMsgDataIdToMsgDataIdIsNull(instance);
        }
        return R.ok();
    }


    /*=============================================== 消息相关 ==========================================================*/


    /*=============================================== 消息推送参数 =======================================================*/

    @PostMapping("/sendwx")
    @ApiOperation(value = "企业微信消息推送", notes = "企业微信消息推送")
    public R sendwxMsg(@RequestBody SendMsgVo sendMsgVo, HttpServletRequest request) throws Exception{
        // Validated with the same group as /send, but pushed synchronously, and the service result
        // is returned directly.
        ValidatorUtils.validateEntity(sendMsgVo, AddGroup.class);
        return agentMsgService.sendwxMsg(sendMsgVo, this.getUserId(), this.getTenantId());
    }

    @PostMapping("/list")
    @ApiOperation(value = "消息记录", notes = "消息记录")
    public R sendMsglist(@RequestBody MsgQueryVo msgQueryVo) throws Exception{
        // The list endpoints and getSendResult hand the full base user to the service, while
        // sendwx passes only the user and tenant ids.
        return agentMsgService.list(msgQueryVo, this.getBaseUser());
    }

    @PostMapping("/changelist")
    @ApiOperation(value = "消息变更记录", notes = "消息变更记录")
    public R changeMsglist(@RequestBody SetMsgQueryVo setMsgQueryVo) throws Exception{
        return agentMsgService.changelist(setMsgQueryVo, this.getBaseUser());
    }

    @PostMapping("/resendlist")
    @ApiOperation(value = "消息重推记录", notes = "消息重推记录")
    public R reSendMsglist(@RequestBody MsgQueryVo msgQueryVo) throws Exception{
        return agentMsgService.reSendlist(msgQueryVo, this.getBaseUser());
    }

    @GetMapping("/getSendResult")
    @ApiOperation(value = "获取消息推送结果", notes = "获取消息推送结果")
    public R getSendResult(@RequestParam String cp_msg_id) throws Exception{
        return agentMsgService.getSendResult(cp_msg_id, this.getBaseUser());
    }

    @PostMapping("/recall")
    @ApiOperation(value = "撤回消息", notes = "撤回消息")
    public R recallMsg(@RequestParam(required = false) String msgIds, @RequestParam(required = false) String docIds,
                       @RequestParam(required = false) String msgLogId, HttpServletRequest request) throws Exception{
        SysBaseUserEntity user = this.getBaseUser();
        // All three ids are optional. The recall result is returned unchanged after auditing, and
        // the audit map records each id, or null when it was not sent.
        R r = agentMsgService.recallMsg(msgIds, docIds, msgLogId, user);

        Map<String, String> param = new HashMap<>();
        param.put("msgIds", msgIds);
        param.put("docIds", docIds);
        param.put("msgLogId", msgLogId);
        AuditLogUtil.recall(user, param, r, request);
        return r;
    }

    @GetMapping("/getDdMsgTodoChangeTask")
    @ApiOperation(value = "生成一个钉钉待办变更的定时任务", notes = "生成一个钉钉待办变更的定时任务")
    public R getDdMsgTodoChangeTask() throws Exception{
        // Creates the scheduled task for CpDdMsgTodoChangeTask at most once: any task from
        // TaskUtils.getTasks with the same class name makes this return an error.
        List<TaskEntity> taskEntities = TaskUtils.getTasks();
        String className = CpDdMsgTodoChangeTask.class.getName();
        String taskId = "";
        for(TaskEntity task : taskEntities){
            if(className.equals(task.getClassName())){
                return R.error("钉钉待办变更的扫描任务已存在,不可重复新增");
            }
        }
        taskId = IdUtils.getUuidByJdk();
        TaskEntity task = new TaskEntity();
        task.setId(taskId);
        task.setClassName(className);
        // The scan time setting is in minutes, with a default of 10. For 10 this gives 600
        // seconds, a cycle of 600000 ms, and a first run 600000 ms from now.
        int taskCycle = BaseSettingUtils.getWxMsgTempCardScanTime(10);
        taskCycle = taskCycle*60;//转成秒
        task.setCycle(taskCycle*1000);
        task.setDescription("钉钉待办变更的定时任务");
        task.setEnabled(1);
        task.setStartTime(new Date(System.currentTimeMillis()+taskCycle*1000));
        // The task is tagged with the caller's tenant, but the duplicate check above looked at
        // class name only.
        task.setTenantId(this.getTenantId());
        task.setStatus(1);
        TaskUtils.addTask(task);
        return R.ok();
    }

    /*=============================================== 消息推送参数 =======================================================*/
    @GetMapping("/cpMsgChangeById")
    public R cpMsgChangeById(HttpServletRequest request, @RequestParam String changeId) throws Exception {
        // Delegates to cpMsgChangeService with the request and the change id; no validation or
        // audit happens here.
        return cpMsgChangeService.change(request, changeId);
    }
}
