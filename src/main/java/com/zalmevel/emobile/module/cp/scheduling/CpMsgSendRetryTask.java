/*
 * Quartz job that retries failed DingTalk to-do sends. It reads a delay and a maximum retry count
 * from system config, then loads retry records using a cutoff of now minus the delay. For each
 * record it resolves the DingTalk service, looks for an open to-do with the same detail URLs and
 * reuses its task id, or else sends the request again. On success it writes the executor-to-task
 * mapping onto the message and sets status 3; otherwise it increments the retry count. Every
 * record is updated in a finally block, and DisallowConcurrentExecution stops two runs from
 * working on the same records at once.
 */
package com.zalmevel.emobile.module.cp.scheduling;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.module.cp.api.CpAPI;
import com.zalmevel.emobile.module.cp.api.impl.CpApiServiceImplForDd;
import com.zalmevel.emobile.module.cp.entity.CpMsgEntity;
import com.zalmevel.emobile.module.cp.entity.CpMsgSendRetryEntity;
import com.zalmevel.emobile.module.cp.service.CpMsgSendRetryService;
import com.zalmevel.emobile.module.cp.service.CpMsgService;
import com.zalmevel.sdk.dingtalk.api.DdWorkRecordService;
import com.zalmevel.sdk.dingtalk.util.json.GsonHelper;

import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.apache.commons.lang3.time.DateUtils;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@DisallowConcurrentExecution
public class CpMsgSendRetryTask implements Job {

    private static Logger logger = LoggerFactory.getLogger(CpMsgSendRetryTask.class);

    @Autowired
    private CpMsgSendRetryService cpMsgSendRetryService;

    @Autowired
    private CpMsgService cpMsgService;

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            // A non-String config value would throw ClassCastException here and end the whole run
            // through the outer catch.
            String customDelayRetryMinute = (String) ConfigDataCacheUtil.getSysConfigData().get("emobile.cp.dd.createDdTodo.delayRetryMinute");
            String customDelayRetryMaxCount = (String) ConfigDataCacheUtil.getSysConfigData().get("emobile.cp.dd.createDdTodo.delayRetryMaxCount");
            int delayRetryMinutes = 0;
            int delayRetryMaxCount = 0;
            if (StringUtils.isNotBlank(customDelayRetryMinute)) {
                try {
                    delayRetryMinutes = Integer.parseInt(customDelayRetryMinute);
                } catch (NumberFormatException ignored) {
                }
            }
            if (StringUtils.isNotBlank(customDelayRetryMaxCount)) {
                try {
                    delayRetryMaxCount = Integer.parseInt(customDelayRetryMaxCount);
                } catch (NumberFormatException ignored) {
                }
            }
            // A blank, unparsable or explicit "0" value all end as zero here and fall back to the
            // defaults of 10 minutes and 3 attempts.
            if (delayRetryMinutes == 0) {
                delayRetryMinutes = 10;
            }
            if (delayRetryMaxCount == 0) {
                delayRetryMaxCount = 3;
            }
            // With the default of 10, a run at 12:30 passes a cutoff of 12:20.
            Date date = DateUtils.addMinutes(new Date(), - delayRetryMinutes);
            List<CpMsgSendRetryEntity> list = cpMsgSendRetryService.queryByTimeAndRetryCount(date, delayRetryMaxCount);
            if (CollectionUtils.isNotEmpty(list)) {
                // Counts new sends in this run only; reused to-dos do not add to it.
                int retry = 0;
                for (CpMsgSendRetryEntity entity : list) {
                    // Only the id and the fields set below are filled in, so the update in finally
                    // carries just this attempt's outcome.
                    CpMsgSendRetryEntity entityForUpdate = new CpMsgSendRetryEntity();
                    entityForUpdate.setId(entity.getId());
                    try {

                        String cpCorpId = entity.getCpCorpId();
                        String cpAgentId = entity.getCpAgentId();

                        CpApiServiceImplForDd cpApiService;
                        // The agent id takes precedence over the corp id; the cast fails for a
                        // service that is not the DingTalk implementation, and that failure is
                        // caught per record as a failed attempt.
                        if (StringUtils.isNotBlank(cpAgentId)) {
                            cpApiService = (CpApiServiceImplForDd) CpAPI.getCpServiceByAgent(cpAgentId);
                        } else {
                            cpApiService = (CpApiServiceImplForDd) CpAPI.getCpServiceByCorp(cpCorpId);
                        }
                        DdWorkRecordService workRecordService = cpApiService.getddService().getWorkRecordService();

                        String params = entity.getParams();
                        // Missing executorIds or detailUrl, or malformed JSON, throws here and
                        // counts as a failed attempt.
                        JsonObject jsonObject = JsonParser.parseString(params).getAsJsonObject();
                        JsonArray executorIds = jsonObject.get("executorIds").getAsJsonArray();
                        String originalExecutorId = GsonHelper.getAsString(executorIds.get(0));
                        JsonObject originalDetailUrl = jsonObject.get("detailUrl").getAsJsonObject();
                        String originalAppUrl = GsonHelper.getAsString(originalDetailUrl.get("appUrl"));
                        String originalPcUrl = GsonHelper.getAsString(originalDetailUrl.get("pcUrl"));


                        // Looks for an open to-do whose app and pc URLs both match. If an earlier
                        // send actually succeeded, its task id is reused instead of creating a
                        // duplicate. To-dos without a detailUrl cannot match and are skipped.
                        JsonArray todoCards = workRecordService.queryTodoMsg(originalExecutorId, false, null, "TODO");
                        String taskId = null;
                        for (int j = 0; j < todoCards.size(); j++) {
                            JsonObject todoCard = todoCards.get(j).getAsJsonObject();
                            // Also skips cards whose detailUrl is absent, because instanceof is
                            // false for null.
                            if (!(todoCard.get("detailUrl") instanceof JsonObject)) {
                                continue;
                            }
                            JsonObject detailUrl = todoCard.get("detailUrl").getAsJsonObject();
                            String appUrl = GsonHelper.getAsString(detailUrl.get("appUrl"));
                            String pcUrl = GsonHelper.getAsString(detailUrl.get("pcUrl"));
                            // Strings.CS.equals treats two nulls as equal, so a record whose
                            // appUrl and pcUrl are both absent matches a card that lacks both as
                            // well.
                            if (Strings.CS.equals(originalAppUrl, appUrl) && Strings.CS.equals(originalPcUrl, pcUrl)) {
                                taskId = GsonHelper.getAsString(todoCard.get("taskId"));
                                break;
                            }
                        }

                        if (StringUtils.isBlank(taskId)) {
                            // 每创建20个待办暂停10秒，限制创建速率
                            if (retry > 0 && retry % 20 == 0) {
                                TimeUnit.SECONDS.sleep(10);
                            }
                            // Incremented before the send, so failed sends also count; with retry
                            // at 20, 40, and so on, the run pauses before the 21st, 41st, and
                            // later sends.
                            ++ retry;
                            String responseContent = workRecordService.sendToDoMsg(jsonObject);
                            entityForUpdate.setRetryResult(responseContent);
                            JsonObject responseJson = JsonParser.parseString(responseContent).getAsJsonObject();
                            // A blank or missing "id" leaves taskId blank, which falls through to
                            // the retry count increment below.
                            taskId = GsonHelper.getAsString(responseJson.get("id"));
                        } else {
                            entityForUpdate.setRetryResult(taskId);
                        }

                        if (StringUtils.isNotBlank(taskId)) {
                            String url;
                            // dingtalk:// 格式的链接，实际地址在 url 参数中，消息ID需从中解析
                            if (Strings.CS.startsWith(originalAppUrl, "dingtalk://")) {
                                UriComponents components = UriComponentsBuilder.fromUriString(originalAppUrl).build();
                                MultiValueMap<String, String> queryParams = components.getQueryParams();
                                url = URLDecoder.decode(queryParams.getFirst("url"), "UTF-8");
                            } else {
                                url = originalAppUrl;
                            }
                            // If there is no slash, lastIndexOf gives -1, so the substring starts
                            // at 0 and the whole url is used; "a/b/m1" gives "m1".
                            String msgId = StringUtils.substring(url, Strings.CS.lastIndexOf(url, "/") + 1);
                            CpMsgEntity cpMsgEntity = new CpMsgEntity();
                            cpMsgEntity.setId(msgId);
                            // Builds a one-entry JSON map from executor to task id, e.g. executor
                            // u1 and task t9 give {"u1":"t9"}.
                            cpMsgEntity.setImMsgId("{\"" + originalExecutorId + "\":\"" + taskId + "\"}");
                            cpMsgEntity.setUpdateTime(new Date());
                            cpMsgService.updateImmsgid(cpMsgEntity);
                            // Set only when a task id was obtained, whether it was reused or newly
                            // created.
                            entityForUpdate.setStatus(3);
                        } else {
                            entityForUpdate.setRetryCount(entity.getRetryCount() + 1);
                        }
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                        // Any failure in this record, including a missing url parameter during
                        // decoding, only affects this record and the loop moves on to the next.
                        entityForUpdate.setRetryCount(entity.getRetryCount() + 1);
                        entityForUpdate.setRetryResult(e.getMessage());
                    } finally {
                        // Runs for every record whatever the outcome; if this update throws, the
                        // exception leaves the loop and the outer catch ends the run.
                        cpMsgSendRetryService.update(entityForUpdate);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged rather than rethrown, so Quartz always sees the job finish
            // normally.
            logger.error(e.getMessage(), e);
        }
    }
}
