package com.zalmevel.sdk.dingtalk.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessTemplate;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessWorkrecord;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessWorkrecordTask;
import com.zalmevel.sdk.dingtalk.bean.DdWorkRecord;
import com.zalmevel.sdk.dingtalk.error.DdErrorException;

import java.util.List;

/**
 * 钉钉工作记录、审批模板/实例/任务、待办及机器人消息接口
 *
 */
public interface DdWorkRecordService {

    /**
     * 新增待办事项，返回原始响应
     */
    String add(DdWorkRecord workRecord) throws DdErrorException;

    /**
     * 更新待办事项为已完成
     */
    boolean update(String userId, String recordId) throws DdErrorException;

    /**
     * 按用户查询待办事项，isDeal 为 true 查已完成
     */
    List<DdWorkRecord> getByUserId(String userId, int offset, int limit, boolean isDeal) throws DdErrorException;

    /**
     * 保存审批模板，返回模板编码
     */
    String saveProcessTemplate(CpProcessTemplate.CpSaveProcessTemplate saveProcessTemplate) throws DdErrorException;

    /**
     * 删除审批模板
     */
    void deleteProcessTemplate(CpProcessTemplate.CpDeleteProcessTemplate deleteProcessTemplate) throws DdErrorException;

    /**
     * 创建审批实例，返回实例ID
     */
    String createProcessWorkrecord(CpProcessWorkrecord.CpSaveFakeProcessInstance saveFakeProcessInstance) throws DdErrorException;

    /**
     * 创建审批实例（新版接口），返回实例ID
     */
    String createProcessCentresInstances(CpProcessWorkrecord.NewProcessInstance newProcessInstance) throws DdErrorException;

    /**
     * 更新审批实例状态（新版接口）
     */
    void updateProcessCentresInstances(CpProcessWorkrecord.ProcessInstanceStaus processInstanceStaus) throws DdErrorException;

    /**
     * 更新审批实例状态
     */
    void updateProcessWorkrecord(CpProcessWorkrecord.CpUpdateProcessInstance updateProcessInstance) throws DdErrorException;

    /**
     * 查询待办任务，返回原始响应
     */
    String taskQuery(CpProcessWorkrecordTask.TaskQuery taskQuery) throws DdErrorException;

    /**
     * 创建审批待办任务
     */
    List<CpProcessWorkrecordTask.SaveTaskResult> createProcessWorkrecordTask(CpProcessWorkrecordTask.CpSaveTask saveTask) throws DdErrorException;

    /**
     * 更新审批待办任务
     */
    void updateProcessWorkrecordTask(CpProcessWorkrecordTask.CpUpdateTask updateTask) throws DdErrorException;

    /**
     * 取消审批任务组
     */
    void deleteProcessWorkrecordTask(CpProcessWorkrecordTask.CpDeleteTask deleteTask) throws DdErrorException;

    /**
     * 创建待办
     */
    String sendToDoMsg(JsonObject params) throws DdErrorException;

    /**
     * 更新待办（如置为已完成）
     */
    String doneToDoMsg(JsonObject params) throws DdErrorException;

    /**
     * 删除待办
     */
    String deleteToDoMsg(JsonObject params) throws DdErrorException;

    /**
     * 机器人批量发送单聊消息
     */
    String sendToDdRobot(JsonObject params) throws DdErrorException;

    /**
     * 分页查询用户的待办，返回全部 todoCards
     */
    JsonArray queryTodoMsg(String unionId, Boolean isDone, List<List<String>> roleTypes, String todoType) throws DdErrorException;
}
