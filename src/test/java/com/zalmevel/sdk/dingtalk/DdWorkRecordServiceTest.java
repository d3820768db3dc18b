/*
 * Exercises the DingTalk SDK service against a DingTalkServer started once for the class. The
 * server's static maps and request log are read directly to check what each call sent. Several
 * calls depend on config rows written by setting, notably the process-centres switch, which
 * chooses between the two template and instance APIs. Each test uses fresh user or robot ids so
 * entries left by other tests do not disturb its checks.
 */
package com.zalmevel.sdk.dingtalk;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.emobile.EmobileApplication;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.core.util.ConfigDataCacheUtil;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessTemplate;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessWorkrecord;
import com.zalmevel.emobile.module.cp.api.bean.CpProcessWorkrecordTask;
import com.zalmevel.sdk.dingtalk.api.DdWorkRecordService;
import com.zalmevel.sdk.dingtalk.api.impl.DdServiceImpl;
import com.zalmevel.sdk.dingtalk.bean.DdWorkRecord;
import com.zalmevel.sdk.dingtalk.error.DdErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import stubs.DingTalkServer;

/**
 * DingTalk SDK calls against the DingTalk stand-in, reached through emobile.dingtalk.url-base.
 */
@SpringBootTest(classes = EmobileApplication.class)
class DdWorkRecordServiceTest {
    /**
     * Config tag whose value "1" selects the process-centres calls and "0" the older ones in these
     * tests; sub-keys under it shape templateConfig.
     */
    private static final String CENTRES = "emobile.cp.dd.process_centres";
    private static DingTalkServer server;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * JUnit makes a new test instance per test method, so each test gets its own service built
     * with a random key.
     */
    private final DdWorkRecordService service = new DdServiceImpl("key" + IdUtils.getUuidByJdk(), "secret").getWorkRecordService();

    @BeforeAll
    static void start() throws Exception {
        // Started in a static hook before the Spring context loads, so the property supplier below
        // can already read server.port().
        server = DingTalkServer.start(0);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @DynamicPropertySource
    static void dingTalk(DynamicPropertyRegistry registry) {
        // A supplier, so server.port() is read when the property is resolved, after start has run,
        // not when this method registers it.
        registry.add("emobile.dingtalk.url-base", () -> "http://127.0.0.1:" + server.port());
    }

    private void setting(String tag, String value) {
        // On a duplicate key only data_value is rewritten; the cache reload then makes the service
        // read the new value on its next call.
        jdbc.update("INSERT INTO em_sys_config_data (id, data_tag, data_value) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE data_value = ?",
                IdUtils.getUuidByJdk(), tag, value, value);
        ConfigDataCacheUtil.getSysConfigDataForNoEhcache();
    }

    @Test
    void workRecordsAddUpdateAndListByUser() throws Exception {
        String user = "u" + IdUtils.getUuidByJdk();
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            DdWorkRecord record = new DdWorkRecord();
            record.setUserId(user);
            record.setCreateTime(System.currentTimeMillis());
            record.setTitle("审批" + i);
            record.setUrl("https://oa.example/" + i);
            // add answers a JSON string whose record_id is kept for the checks below.
            ids[i] = JsonParser.parseString(service.add(record)).getAsJsonObject().get("record_id").getAsString();
        }
        // Marks only the first record done; getByUserId with true lists done records and with
        // false open ones, so each list holds one id.
        assertTrue(service.update(user, ids[0]));
        assertEquals(List.of(ids[0]), service.getByUserId(user, 0, 10, true).stream().map(DdWorkRecord::getRecordId).collect(Collectors.toList()));
        List<DdWorkRecord> open = service.getByUserId(user, 0, 10, false);
        assertEquals(List.of(ids[1]), open.stream().map(DdWorkRecord::getRecordId).collect(Collectors.toList()));
        assertEquals("审批1", open.get(0).getTitle());
    }

    @Test
    void processTemplateSaveInBothModesAndDelete() throws Exception {
        setting(CENTRES, "1");
        setting(CENTRES + ".templateConfig.hidden", "true");
        // "no" still comes out as true in the stored templateConfig, just as "true" does for
        // hidden.
        setting(CENTRES + ".templateConfig.disableSendCard", "no");
        String newCode = service.saveProcessTemplate(template(null));
        assertEquals("{\"hidden\":true,\"disableSendCard\":true}", DingTalkServer.TEMPLATES.get(newCode).get("templateConfig").toString());

        setting(CENTRES, "0");
        // With centres off, a null process_code creates a template, and resending with the
        // returned code keeps that same code.
        String oldCode = service.saveProcessTemplate(template(null));
        assertEquals(oldCode, service.saveProcessTemplate(template(oldCode)));
        service.deleteProcessTemplate(deleteTemplate(oldCode));
        assertFalse(DingTalkServer.TEMPLATES.containsKey(oldCode));
    }

    @Test
    void processInstancesAndTasksInBothApis() throws Exception {
        setting(CENTRES, "0");
        String user = "u" + IdUtils.getUuidByJdk();
        String code = service.saveProcessTemplate(template(null));
        CpProcessWorkrecord.SaveFakeProcessInstanceRequest request = new CpProcessWorkrecord.SaveFakeProcessInstanceRequest();
        request.setProcess_code(code);
        request.setOriginator_user_id(user);
        CpProcessWorkrecord.CpSaveFakeProcessInstance create = new CpProcessWorkrecord.CpSaveFakeProcessInstance();
        create.setRequest(request);
        String instanceId = service.createProcessWorkrecord(create);
        // Two tasks on activities a1 and a2 of one instance; the a2 task is later cancelled by
        // activity rather than by task id.
        String doneTask = service.createProcessWorkrecordTask(saveTask(instanceId, "a1", user)).get(0).getTaskId();
        String cancelledTask = service.createProcessWorkrecordTask(saveTask(instanceId, "a2", user)).get(0).getTaskId();
        assertTrue(service.taskQuery(taskQuery(user)).contains(cancelledTask));

        CpProcessWorkrecordTask.UpdateTask task = new CpProcessWorkrecordTask.UpdateTask();
        task.setTask_id(doneTask);
        task.setStatus("COMPLETED");
        CpProcessWorkrecordTask.UpdateTaskRequest updateTasks = new CpProcessWorkrecordTask.UpdateTaskRequest();
        updateTasks.setProcess_instance_id(instanceId);
        updateTasks.setTasks(List.of(task));
        CpProcessWorkrecordTask.CpUpdateTask updateTask = new CpProcessWorkrecordTask.CpUpdateTask();
        updateTask.setRequest(updateTasks);
        service.updateProcessWorkrecordTask(updateTask);
        CpProcessWorkrecordTask.DeleteTaskRequest cancel = new CpProcessWorkrecordTask.DeleteTaskRequest();
        cancel.setProcess_instance_id(instanceId);
        cancel.setActivity_id("a2");
        CpProcessWorkrecordTask.CpDeleteTask deleteTask = new CpProcessWorkrecordTask.CpDeleteTask();
        deleteTask.setRequest(cancel);
        service.deleteProcessWorkrecordTask(deleteTask);
        // Deleting by activity leaves the a2 task on the server with status CANCELED instead of
        // removing it.
        assertEquals("COMPLETED", DingTalkServer.TASKS.get(doneTask).get("status").getAsString());
        assertEquals("CANCELED", DingTalkServer.TASKS.get(cancelledTask).get("status").getAsString());

        CpProcessWorkrecord.UpdateProcessInstanceRequest finish = new CpProcessWorkrecord.UpdateProcessInstanceRequest();
        finish.setProcess_instance_id(instanceId);
        finish.setStatus("COMPLETED");
        CpProcessWorkrecord.CpUpdateProcessInstance update = new CpProcessWorkrecord.CpUpdateProcessInstance();
        update.setRequest(finish);
        service.updateProcessWorkrecord(update);
        assertEquals("COMPLETED", DingTalkServer.INSTANCES.get(instanceId).get("status").getAsString());

        // From here the process-centres API creates a new instance of the same template, while
        // tasks still go through createProcessWorkrecordTask and must point at that instance.
        setting(CENTRES, "1");
        CpProcessWorkrecord.NewProcessInstance newInstance = new CpProcessWorkrecord.NewProcessInstance();
        newInstance.setProcessCode(code);
        newInstance.setOriginatorUserId(user);
        String newId = service.createProcessCentresInstances(newInstance);
        List<CpProcessWorkrecordTask.SaveTaskResult> created = service.createProcessWorkrecordTask(saveTask(newId, "a1", user));
        assertEquals(user, created.get(0).getUserId());
        assertEquals(newId, DingTalkServer.TASKS.get(created.get(0).getTaskId()).get("process_instance_id").getAsString());
        CpProcessWorkrecord.ProcessInstanceStaus status = new CpProcessWorkrecord.ProcessInstanceStaus();
        status.setProcessInstanceId(newId);
        status.setStatus("TERMINATED");
        service.updateProcessCentresInstances(status);
        assertEquals("TERMINATED", DingTalkServer.INSTANCES.get(newId).get("status").getAsString());
    }

    @Test
    void todosCreateDoneDeleteAndQueryAcrossPages() throws Exception {
        String user = "union" + IdUtils.getUuidByJdk();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            ids.add(JsonParser.parseString(service.sendToDoMsg(todo(user, i))).getAsJsonObject().get("id").getAsString());
        }
        assertEquals(ids, taskIds(service.queryTodoMsg(user, false, null, "TODO")));
        service.doneToDoMsg(todoRef(user, ids.get(0), true));
        service.deleteToDoMsg(todoRef(user, ids.get(1), false));
        assertEquals(ids.subList(2, 23), taskIds(service.queryTodoMsg(user, false, List.of(List.of("executor")), "TODO")));
        assertEquals(ids.subList(0, 1), taskIds(service.queryTodoMsg(user, true, null, null)));
    }

    @Test
    void robotBatchSend() throws Exception {
        String robot = "robot" + IdUtils.getUuidByJdk();
        JsonObject message = new JsonObject();
        message.addProperty("robotCode", robot);
        JsonArray users = new JsonArray();
        users.add("a");
        users.add("b");
        message.add("userIds", users);
        message.addProperty("msgKey", "sampleText");
        message.addProperty("msgParam", "{\"content\":\"hi\"}");
        assertTrue(JsonParser.parseString(service.sendToDdRobot(message)).getAsJsonObject().has("processQueryKey"));
        // The server records one message per listed user, in the order the userIds were given.
        assertEquals(List.of("a", "b"), DingTalkServer.ROBOT_MESSAGES.stream().filter(m -> robot.equals(m.get("robotCode").getAsString()))
                .map(m -> m.get("userId").getAsString()).collect(Collectors.toList()));
    }

    @Test
    void errorAnswersThrowAndRetryOffSendsOnce() throws Exception {
        DdErrorException old = assertThrows(DdErrorException.class, () -> service.deleteProcessTemplate(deleteTemplate("PROC-none")));
        assertEquals(850000, old.getError().getErrorCode());
        DdErrorException todo = assertThrows(DdErrorException.class, () -> service.doneToDoMsg(todoRef("nobody", "none", true)));
        assertEquals(500, todo.getError().getErrorCode());

        String user = "union" + IdUtils.getUuidByJdk();
        String create = "POST /v1.0/todo/users/" + user + "/tasks";
        setting("emobile.cp.dd.createDdTodo.retry", "off");
        // With retry off, one dropped create makes sendToDoMsg throw after a single POST.
        DingTalkServer.dropNext(user + "/tasks", 1);
        assertThrows(RuntimeException.class, () -> service.sendToDoMsg(todo(user, 0)));
        assertEquals(1, Collections.frequency(DingTalkServer.REQUESTS, create));
        setting("emobile.cp.dd.createDdTodo.retry", "on");
        DingTalkServer.dropNext(user + "/tasks", 1);
        service.sendToDoMsg(todo(user, 1));
        // 3 is the one POST from the retry-off call plus the dropped attempt and its retry here.
        assertEquals(3, Collections.frequency(DingTalkServer.REQUESTS, create));
    }

    /**
     * A null code asks for a new template; a given code saves over that template.
     */
    private static CpProcessTemplate.CpSaveProcessTemplate template(String code) {
        CpProcessTemplate.SaveProcessTemplateRequest request = new CpProcessTemplate.SaveProcessTemplateRequest();
        request.setProcess_code(code);
        request.setName("消息模板");
        CpProcessTemplate.CpSaveProcessTemplate template = new CpProcessTemplate.CpSaveProcessTemplate();
        template.setSaveProcessRequest(request);
        return template;
    }

    private static CpProcessTemplate.CpDeleteProcessTemplate deleteTemplate(String code) {
        CpProcessTemplate.DeleteProcessTemplateRequest request = new CpProcessTemplate.DeleteProcessTemplateRequest();
        request.setProcess_code(code);
        CpProcessTemplate.CpDeleteProcessTemplate delete = new CpProcessTemplate.CpDeleteProcessTemplate();
        delete.setRequest(request);
        return delete;
    }

    private static CpProcessWorkrecordTask.CpSaveTask saveTask(String instanceId, String activityId, String user) {
        CpProcessWorkrecordTask.Task task = new CpProcessWorkrecordTask.Task();
        task.setUserid(user);
        task.setUrl("https://oa.example/task");
        CpProcessWorkrecordTask.SaveTaskRequest request = new CpProcessWorkrecordTask.SaveTaskRequest();
        request.setProcess_instance_id(instanceId);
        request.setActivity_id(activityId);
        request.setTasks(List.of(task));
        CpProcessWorkrecordTask.CpSaveTask saveTask = new CpProcessWorkrecordTask.CpSaveTask();
        saveTask.setRequest(request);
        return saveTask;
    }

    private static CpProcessWorkrecordTask.TaskQuery taskQuery(String user) {
        CpProcessWorkrecordTask.TaskQuery query = new CpProcessWorkrecordTask.TaskQuery();
        query.setUserid(user);
        query.setOffset(0L);
        query.setCount(10L);
        query.setStatus(0L);
        return query;
    }

    private static JsonObject todo(String user, int i) {
        JsonObject todo = new JsonObject();
        todo.addProperty("creatorId", user);
        todo.addProperty("subject", "待办" + i);
        JsonArray executors = new JsonArray();
        executors.add(user);
        todo.add("executorIds", executors);
        JsonObject detailUrl = new JsonObject();
        detailUrl.addProperty("appUrl", "https://oa.example/msg/" + i);
        detailUrl.addProperty("pcUrl", "https://oa.example/msg/" + i);
        todo.add("detailUrl", detailUrl);
        return todo;
    }

    private static JsonObject todoRef(String user, String taskId, boolean done) {
        JsonObject ref = new JsonObject();
        ref.addProperty("unionId", user);
        ref.addProperty("taskId", taskId);
        // isDone is sent as a JSON boolean; doneToDoMsg and deleteToDoMsg take this same shape.
        ref.addProperty("isDone", done);
        return ref;
    }

    private static List<String> taskIds(JsonArray cards) {
        List<String> ids = new ArrayList<>();
        // Each card must carry taskId; a card without one throws here.
        cards.forEach(card -> ids.add(card.getAsJsonObject().get("taskId").getAsString()));
        return ids;
    }
}
