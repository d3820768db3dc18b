/*
 * Wraps DingTalk open-platform HTTP endpoints for work records, process templates, process
 * instances, process tasks, personal to-dos and robot messages. Every request goes through the
 * injected DdService, and the method then reads the field it needs out of the JSON reply text.
 * Most methods are independent one-shot calls: take or build a JSON body, send it with post, put
 * or delete, then parse the response. Template saving and task creation read a global setting on
 * each call and switch between the legacy topapi endpoints and the v1.0 process-centre endpoints,
 * each with its own body serializer and response field names. The to-do methods turn a reply
 * carrying a message field into a DdErrorException, and queryTodoMsg follows nextToken paging
 * until no token comes back.
 */
package com.zalmevel.sdk.dingtalk.api.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.zalmevel.emobile.core.util.BaseSettingUtils;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessTemplate;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessWorkrecord;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessWorkrecordTask;
import com.zalmevel.sdk.dingtalk.api.DdService;
import com.zalmevel.sdk.dingtalk.api.DdWorkRecordService;
import com.zalmevel.sdk.dingtalk.bean.DdWorkRecord;
import com.zalmevel.sdk.dingtalk.error.DdError;
import com.zalmevel.sdk.dingtalk.error.DdErrorException;
import com.zalmevel.sdk.dingtalk.util.json.DdGsonBuilder;
import com.zalmevel.sdk.dingtalk.util.json.GsonHelper;

import java.io.StringReader;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DdWorkRecordServiceImpl implements DdWorkRecordService {
    /**
     * Used only by queryTodoMsg, to log an interrupted pause before rethrowing.
     */
    private static Logger logger = LoggerFactory.getLogger(DdWorkRecordServiceImpl.class);
    /**
     * Transport for every call in this class; methods only choose the URL, HTTP verb and body, and
     * parse what comes back as a string.
     */
    private DdService mainService;

    public DdWorkRecordServiceImpl(DdService mainService) {
        this.mainService = mainService;
    }

    @Override
    public String add(DdWorkRecord workRecord) throws DdErrorException {
        String url = "https://oapi.dingtalk.com/topapi/workrecord/add";
        // The raw response text is returned unparsed, so the caller must extract the record id or
        // error fields itself.
        return this.mainService.post(url, workRecord.toJson());
    }

    @Override
    public boolean update(String userId, String recordId) throws DdErrorException {
        String url = "https://oapi.dingtalk.com/topapi/workrecord/update";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userid", userId);
        jsonObject.addProperty("record_id", recordId);

        String responseContent = this.mainService.post(url, jsonObject.toString());

        JsonElement responseJson = new JsonParser().parse(responseContent);

        // Only the top-level result field is read; a reply without it is handed to GsonHelper as
        // null.
        return GsonHelper.getAsBoolean(responseJson.getAsJsonObject().get("result"));
    }

    @Override
    public List<DdWorkRecord> getByUserId(String userId, int offset, int limit, boolean isDeal) throws DdErrorException {
        String url = "https://oapi.dingtalk.com/topapi/workrecord/getbyuserid";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userid", userId);
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("limit", limit);
        // The boolean is mapped to the numeric status the endpoint expects, e.g. isDeal=true sends
        // status 1 and false sends status 0.
        jsonObject.addProperty("status", (isDeal ? 1 : 0));

        String responseContent = this.mainService.post(url, jsonObject.toString());

        JsonElement responseJson = new JsonParser().parse(responseContent);

        // Only the list array of the reply is bound; if the reply has no list field, Gson returns
        // null rather than an empty list.
        return DdGsonBuilder.create().fromJson(responseJson.getAsJsonObject().get("list"), new TypeToken<List<DdWorkRecord>>() {
        }.getType());
    }

    @Override
    public String saveProcessTemplate(CpProcessTemplate.CpSaveProcessTemplate saveProcessTemplate) throws DdErrorException {
        // This setting is read on every call, so toggling it switches endpoint, serializer and
        // response field name without rebuilding the service.
        boolean cpTodoTaskDdProcessCentres = BaseSettingUtils.getCpTodoTaskDdProcessCentres();
        if (cpTodoTaskDdProcessCentres) {
            // Both values come from the system config cache as strings and are trimmed, so " true
            // " behaves like "true".
            String hidden = StringUtils.trim((String) ConfigDataCacheUtil.getSysConfigData().get("emobile.cp.dd.process_centres.templateConfig.hidden"));
            String disableSendCard = StringUtils.trim((String) ConfigDataCacheUtil.getSysConfigData().get("emobile.cp.dd.process_centres.templateConfig.disableSendCard"));
            // When both settings are blank, no templateConfig is set and the request keeps
            // whatever it already carried.
            if (!StringUtils.isAllBlank(hidden, disableSendCard)) {
                JsonObject templateConfig = new JsonObject();
                if (StringUtils.isNotBlank(hidden)) {
                    // Case-sensitive match on "true": "true" gives hidden=true, while "TRUE" or
                    // "yes" give hidden=false.
                    templateConfig.addProperty("hidden", Strings.CS.equals(hidden, "true"));
                }
                if (StringUtils.isNotBlank(disableSendCard)) {
                    // The default leans the other way: any non-blank value other than exactly
                    // "false" gives disableSendCard=true, e.g. "no" sends true and "false" sends
                    // false.
                    templateConfig.addProperty("disableSendCard", !Strings.CS.equals(disableSendCard, "false"));
                }
                saveProcessTemplate.getSaveProcessRequest().setTemplateConfig(templateConfig);
            }
            String url = "https://api.dingtalk.com/v1.0/workflow/processCentres/schemas";
            // The process-centre endpoint takes the toJsonNew body form, while the legacy branch
            // below sends toJson.
            String responseContent = this.mainService.post(url, saveProcessTemplate.toJsonNew());
            JsonElement responseJson = Streams.parse(new JsonReader(new StringReader(responseContent)));
            // The v1.0 reply nests the code as result.processCode in camelCase; if result is
            // absent, get returns null and getAsJsonObject throws a NullPointerException.
            return responseJson.getAsJsonObject().get("result").getAsJsonObject().get("processCode").getAsString();
        } else {
            String url = "https://oapi.dingtalk.com/topapi/process/save";
            String responseContent = this.mainService.post(url, saveProcessTemplate.toJson());
            JsonElement responseJson = Streams.parse(new JsonReader(new StringReader(responseContent)));
            // The legacy reply uses the snake_case key process_code under result.
            return responseJson.getAsJsonObject().get("result").getAsJsonObject().get("process_code").getAsString();
        }
    }

    @Override
    public void deleteProcessTemplate(CpProcessTemplate.CpDeleteProcessTemplate deleteProcessTemplate) throws DdErrorException {
        String url = "https://oapi.dingtalk.com/topapi/process/delete";
        // The reply is discarded; any error reporting depends on what mainService.post does with
        // it.
        this.mainService.post(url, deleteProcessTemplate.toJson());
    }

    @Override
    public String createProcessWorkrecord(CpProcessWorkrecord.CpSaveFakeProcessInstance saveFakeProcessInstance) throws DdErrorException {
        String url = "https://oapi.dingtalk.com/topapi/process/workrecord/create";
        String responseContent = this.mainService.post(url, saveFakeProcessInstance.toJson());
        JsonElement responseJson = Streams.parse(new JsonReader(new StringReader(responseContent)));
        // The created instance id is read from result.process_instance_id in the legacy snake_case
        // form.
        return responseJson.getAsJsonObject().get("result").getAsJsonObject().get("process_instance_id").getAsString();
    }

    @Override
    public String createProcessCentresInstances(CpProcessWorkrecord.NewProcessInstance newProcessInstance) throws DdErrorException {
        String url = "https://api.dingtalk.com/v1.0/workflow/processCentres/instances";
        String responseContent = this.mainService.post(url, newProcessInstance.toJson());
        JsonElement responseJson = Streams.parse(new JsonReader(new StringReader(responseContent)));
        // Same path as createProcessWorkrecord but the v1.0 reply names the id processInstanceId.
        return responseJson.getAsJsonObject().get("result").getAsJsonObject().get("processInstanceId").getAsString();
    }

    @Override
    public void updateProcessCentresInstances(CpProcessWorkrecord.ProcessInstanceStaus processInstanceStaus) throws DdErrorException {
        String url = "https://api.dingtalk.com/v1.0/workflow/processCentres/instances";
        // The URL is the same as instance creation; the PUT verb is what makes this an update
        // rather than a create.
        this.mainService.put(url, processInstanceStaus.toJson());
    }

    @Override
    public void updateProcessWorkrecord(CpProcessWorkrecord.CpUpdateProcessInstance updateProcessInstance) throws DdErrorException {
        String url = "https://oapi.dingtalk.com/topapi/process/workrecord/update";
        this.mainService.post(url, updateProcessInstance.toJson());
    }

    @Override
    public String taskQuery(CpProcessWorkrecordTask.TaskQuery taskQuery) throws DdErrorException {
        String url = "https://oapi.dingtalk.com/topapi/process/workrecord/task/query";
        // The raw reply is returned, leaving paging and task extraction to the caller.
        return this.mainService.post(url, taskQuery.toJson());
    }

    @Override
    public List<CpProcessWorkrecordTask.SaveTaskResult> createProcessWorkrecordTask(CpProcessWorkrecordTask.CpSaveTask saveTask) throws DdErrorException {
        // Same switch as saveProcessTemplate, checked on each call.
        boolean cpTodoTaskDdProcessCentres = BaseSettingUtils.getCpTodoTaskDdProcessCentres();
        if (cpTodoTaskDdProcessCentres) {
            String url = "https://api.dingtalk.com/v1.0/workflow/processCentres/tasks";
            String responseContent = this.mainService.post(url, saveTask.toJsonNew());
            JsonElement responseJson = Streams.parse(new JsonReader(new StringReader(responseContent)));
            // The v1.0 reply holds the created tasks directly as the result array.
            return DdGsonBuilder.create().fromJson(responseJson.getAsJsonObject().get("result"), new TypeToken<List<CpProcessWorkrecordTask.SaveTaskResult>>() {}.getType());
        } else {
            String url = "https://oapi.dingtalk.com/topapi/process/workrecord/task/create";
            String responseContent = this.mainService.post(url, saveTask.toJson());
            JsonElement responseJson = Streams.parse(new JsonReader(new StringReader(responseContent)));
            // The legacy reply lists the created tasks under tasks instead of result.
            return DdGsonBuilder.create().fromJson(responseJson.getAsJsonObject().get("tasks"), new TypeToken<List<CpProcessWorkrecordTask.SaveTaskResult>>() {
            }.getType());
        }
    }

    @Override
    public void updateProcessWorkrecordTask(CpProcessWorkrecordTask.CpUpdateTask updateTask) throws DdErrorException {
        String url = "https://oapi.dingtalk.com/topapi/process/workrecord/task/update";
        this.mainService.post(url, updateTask.toJson());
    }

    @Override
    public void deleteProcessWorkrecordTask(CpProcessWorkrecordTask.CpDeleteTask deleteTask) throws DdErrorException {
        String url = "https://oapi.dingtalk.com/topapi/process/workrecord/taskgroup/cancel";
        // Removal goes through the task-group cancel endpoint, so the body from toJson identifies
        // the group to cancel.
        this.mainService.post(url, deleteTask.toJson());
    }

    @Override
    public String sendToDoMsg(JsonObject params) throws DdErrorException {
        // creatorId becomes the user path segment, and the whole params object, creatorId
        // included, is still sent as the body.
        String unionId = GsonHelper.isNotNull(params.get("creatorId")) ? params.get("creatorId").getAsString() : "";
        String url = "https://api.dingtalk.com/v1.0/todo/users/" + unionId + "/tasks";
        String responseContent = this.mainService.post(url, params.toString());
        JsonObject taskDetail = new JsonParser().parse(responseContent).getAsJsonObject();
        // The success check is the presence of a non-null message field in the reply, which is
        // reported as a 500 DdError carrying that message text.
        if (GsonHelper.isNotNull(taskDetail.get("message"))) {
            DdError ddError = DdError.builder().errorCode(500).errorMsg(taskDetail.get("message").getAsString()).build();
            throw new DdErrorException(ddError);
        }
        return responseContent;
    }

    @Override
    public String doneToDoMsg(JsonObject params) throws DdErrorException {
        String unionId = GsonHelper.isNotNull(params.get("unionId")) ? params.get("unionId").getAsString() : "";
        String taskId = GsonHelper.isNotNull(params.get("taskId")) ? params.get("taskId").getAsString() : "";
        // Both ids are moved from the body into the URL path; this mutates the caller's
        // JsonObject, which loses these two keys.
        params.remove("unionId");
        params.remove("taskId");
        String url = "https://api.dingtalk.com/v1.0/todo/users/" + unionId + "/tasks/" + taskId;
        // After the removals, the PUT body carries only the remaining fields, e.g.
        // {"unionId":"u1","taskId":"t9","isDone":true} becomes /users/u1/tasks/t9 with body
        // {"isDone":true}.
        String responseContent = this.mainService.put(url, params.toString());
        JsonObject taskDetail = new JsonParser().parse(responseContent).getAsJsonObject();
        if (GsonHelper.isNotNull(taskDetail.get("message"))) {
            DdError ddError = DdError.builder().errorCode(500).errorMsg(taskDetail.get("message").getAsString()).build();
            throw new DdErrorException(ddError);
        }
        return responseContent;
    }

    @Override
    public String deleteToDoMsg(JsonObject params) throws DdErrorException {
        String unionId = GsonHelper.isNotNull(params.get("unionId")) ? params.get("unionId").getAsString() : "";
        String taskId = GsonHelper.isNotNull(params.get("taskId")) ? params.get("taskId").getAsString() : "";
        params.remove("unionId");
        params.remove("taskId");
        String url = "https://api.dingtalk.com/v1.0/todo/users/" + unionId + "/tasks/" + taskId;
        // Deletion is identified wholly by the URL, so no body is sent.
        String responseContent = this.mainService.delete(url, null);
        JsonObject taskDetail = new JsonParser().parse(responseContent).getAsJsonObject();
        if (GsonHelper.isNotNull(taskDetail.get("message"))) {
            DdError ddError = DdError.builder().errorCode(500).errorMsg(taskDetail.get("message").getAsString()).build();
            throw new DdErrorException(ddError);
        }
        return responseContent;
    }

    @Override
    public String sendToDdRobot(JsonObject params) throws DdErrorException {
        String url = "https://api.dingtalk.com//v1.0/robot/oToMessages/batchSend";
        // params is forwarded as the request body unchanged, and the raw reply is returned.
        return this.mainService.post(url, params.toString());

    }

    @Override
    public JsonArray queryTodoMsg(String unionId, Boolean isDone, List<List<String>> roleTypes, String todoType) throws DdErrorException {
        // unionId is formatted straight into the path with %s.
        String url = String.format("https://api.dingtalk.com/v1.0/todo/users/%s/org/tasks/query", unionId);
        JsonArray result = new JsonArray();
        // A null token on the first pass requests the first page; each reply's nextToken feeds the
        // next request.
        String nextToken = null;
        // Counts requests made so far; with the check below, the 21st, 41st and later 20-step
        // requests are each preceded by a 2-second sleep.
        int i = 0;
        do {
            // pause every 20 pages to stay under the rate limit
            if (i > 0 && i % 20 == 0) {
                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    logger.error(e.getMessage(), e);
                    // The interrupt flag is restored before rethrowing, and the RuntimeException
                    // ends paging, so cards gathered so far are not returned.
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
            i++;
            // The body is rebuilt each page so only nextToken changes between requests while the
            // filters stay the same.
            JsonObject params = new JsonObject();
            params.addProperty("nextToken", nextToken);
            if (isDone != null) {
                params.addProperty("isDone", isDone);
            }
            // Empty inner lists are skipped and blank roles dropped, but a list of only blanks
            // still adds an empty array, e.g. [["a"," "],[],[" "]] sends [["a"],[]].
            if (CollectionUtils.isNotEmpty(roleTypes)) {
                JsonArray _roleTypes = new JsonArray();
                for (List<String> roleType : roleTypes) {
                    if (CollectionUtils.isNotEmpty(roleType)) {
                        JsonArray _roleType = new JsonArray();
                        for (String role : roleType) {
                            if (StringUtils.isNotBlank(role)) {
                                _roleType.add(role);
                            }
                        }
                        _roleTypes.add(_roleType);
                    }
                }
                params.add("roleTypes", _roleTypes);
            }
            if (StringUtils.isNotBlank(todoType)) {
                params.addProperty("todoType", todoType);
            }
            String responseContent = this.mainService.post(url, params.toString());
            JsonObject jsonObject = JsonParser.parseString(responseContent).getAsJsonObject();
            // A missing or blank nextToken ends the loop after this page is collected.
            nextToken = GsonHelper.getAsString(jsonObject.get("nextToken"));
            JsonArray todoCards = DdGsonBuilder.create().fromJson(jsonObject.get("todoCards"), new TypeToken<JsonArray>() {
            }.getType());
            if (!(todoCards == null || todoCards.isEmpty())) {
                // Cards are appended in page order, so the result keeps the server's ordering
                // across pages.
                result.addAll(todoCards);
            }
        } while (StringUtils.isNotBlank(nextToken));
        return result;
    }
}
