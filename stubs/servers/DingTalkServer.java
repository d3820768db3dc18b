// Stand-in for DingTalk's open API (oapi.dingtalk.com and api.dingtalk.com), kept in memory; the class comment says what it serves.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for DingTalk's open API: both hosts, oapi.dingtalk.com (old "topapi", errcode/errmsg in
 * HTTP 200) and api.dingtalk.com (v1.0, errors as HTTP 4xx with code/message), on one port.
 * It serves the calls the SDK makes: access token, work records, approval templates, instances
 * and tasks, to-dos (create/update/delete/paged query) and robot 1:1 batch send. It keeps in
 * memory what it is sent and answers from that. Run: java stubs.DingTalkServer PORT, and set
 * emobile.dingtalk.url-base=http://127.0.0.1:PORT in the program.
 */
public class DingTalkServer {
    /** to-do cards per query page */
    static final int PAGE = 10;

    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    public static final Map<String, JsonObject> WORK_RECORDS = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    public static final Map<String, JsonObject> TEMPLATES = new ConcurrentHashMap<>();
    public static final Map<String, JsonObject> INSTANCES = new ConcurrentHashMap<>();
    public static final Map<String, JsonObject> TASKS = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    public static final Map<String, JsonObject> TODOS = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    public static final List<JsonObject> ROBOT_MESSAGES = Collections.synchronizedList(new ArrayList<>());
    /** "METHOD /path" of every request received */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Integer> DROPS = new ConcurrentHashMap<>();
    private static final Pattern TODO = Pattern.compile("^/v1\\.0/todo/users/([^/]*)/tasks(?:/([^/]*))?$");
    private static final Pattern TODO_QUERY = Pattern.compile("^/v1\\.0/todo/users/([^/]*)/org/tasks/query$");

    private final HttpServer server;

    private DingTalkServer(HttpServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** starts on the port given (0 = any free port) */
    public static DingTalkServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", DingTalkServer::handle);
        server.start();
        return new DingTalkServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** the next TIMES requests whose path contains PATHPART are dropped without an answer */
    public static void dropNext(String pathPart, int times) {
        DROPS.put(pathPart, times);
    }

    private static class Answer extends RuntimeException {
        final int status;
        final JsonObject body;

        Answer(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        REQUESTS.add(method + " " + path);
        for (String part : DROPS.keySet()) {
            Integer left = path.contains(part) ? DROPS.remove(part) : null;
            if (left != null) {
                if (left > 1) {
                    DROPS.put(part, left - 1);
                }
                ex.close();
                return;
            }
        }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        boolean newApi = path.startsWith("/v1.0/");
        int status = 200;
        JsonObject answer;
        try {
            JsonObject body = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
            if (path.equals("/gettoken")) {
                answer = token(query);
            } else if (!TOKENS.containsKey(String.valueOf(newApi ? ex.getRequestHeaders().getFirst("x-acs-dingtalk-access-token") : query.get("access_token")))) {
                answer = fail(newApi, 401, 40014, "InvalidAuthentication", "不合法的access_token");
            } else {
                answer = route(method, path, body);
            }
        } catch (Answer a) {
            status = a.status;
            answer = a.body;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject token(Map<String, String> query) {
        if (isBlank(query.get("appkey")) || isBlank(query.get("appsecret"))) {
            return fail(false, 0, 40089, null, "不合法的corpid或corpsecret");
        }
        // Any non-blank appkey and appsecret get a token here, and the secret is never compared
        // with anything. DingTalk, by contrast, issues a token only for a registered app key with
        // its matching secret.
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, query.get("appkey"));
        JsonObject answer = ok();
        answer.addProperty("access_token", token);
        // The 7200 seconds are only reported: TOKENS never drops a token, so it keeps passing the
        // check in handle. A DingTalk token, by contrast, stops working once it expires.
        answer.addProperty("expires_in", 7200);
        return answer;
    }

    private static JsonObject route(String method, String path, JsonObject body) {
        Matcher todo = TODO.matcher(path);
        Matcher todoQuery = TODO_QUERY.matcher(path);
        if (todo.matches()) {
            return todo(method, todo.group(1), todo.group(2), body);
        } else if (todoQuery.matches() && method.equals("POST")) {
            return todoQuery(todoQuery.group(1), body);
        }
        switch (method + " " + path) {
            case "POST /topapi/workrecord/add": {
                String id = need(false, str(body, "userid"), "userid") + "-" + newId();
                body.addProperty("record_id", id);
                body.addProperty("status", 0);
                WORK_RECORDS.put(id, body);
                JsonObject answer = ok();
                answer.addProperty("record_id", id);
                return answer;
            }
            case "POST /topapi/workrecord/update": {
                JsonObject record = WORK_RECORDS.get(str(body, "record_id"));
                boolean found = record != null && str(record, "userid").equals(str(body, "userid"));
                if (found) {
                    record.addProperty("status", 1);
                }
                JsonObject answer = ok();
                answer.addProperty("result", found);
                return answer;
            }
            case "POST /topapi/workrecord/getbyuserid": {
                List<JsonObject> matched = new ArrayList<>();
                synchronized (WORK_RECORDS) {
                    for (JsonObject record : WORK_RECORDS.values()) {
                        if (str(record, "userid").equals(str(body, "userid")) && record.get("status").getAsInt() == body.get("status").getAsInt()) {
                            matched.add(record);
                        }
                    }
                }
                int offset = body.get("offset").getAsInt();
                int end = Math.min(matched.size(), offset + body.get("limit").getAsInt());
                JsonObject answer = ok();
                answer.add("list", array(matched.subList(Math.min(offset, end), end)));
                answer.addProperty("has_more", end < matched.size());
                return answer;
            }
            case "POST /topapi/process/save":
                return saveTemplate(false, body.getAsJsonObject("saveProcessRequest"), "process_code");
            case "POST /v1.0/workflow/processCentres/schemas":
                return saveTemplate(true, body, "processCode");
            case "POST /topapi/process/delete": {
                String code = str(body.getAsJsonObject("request"), "process_code");
                if (TEMPLATES.remove(code) == null) {
                    return fail(false, 0, 850000, null, "模板不存在: " + code);
                }
                return ok();
            }
            case "POST /topapi/process/workrecord/create":
                return createInstance(false, body.getAsJsonObject("request"), "process_code", "process_instance_id");
            case "POST /v1.0/workflow/processCentres/instances":
                return createInstance(true, body, "processCode", "processInstanceId");
            case "POST /topapi/process/workrecord/update":
                return updateInstance(false, body.getAsJsonObject("request"), "process_instance_id");
            case "PUT /v1.0/workflow/processCentres/instances":
                return updateInstance(true, body, "processInstanceId");
            case "POST /topapi/process/workrecord/task/create":
                return createTasks(false, body.getAsJsonObject("request"), "process_instance_id", "activity_id", "userid", "task_id");
            case "POST /v1.0/workflow/processCentres/tasks":
                return createTasks(true, body, "processInstanceId", "activityId", "userId", "taskId");
            case "POST /topapi/process/workrecord/task/update": {
                for (JsonElement e : body.getAsJsonObject("request").getAsJsonArray("tasks")) {
                    JsonObject task = TASKS.get(str(e.getAsJsonObject(), "task_id"));
                    if (task == null) {
                        return fail(false, 0, 850002, null, "任务不存在: " + str(e.getAsJsonObject(), "task_id"));
                    }
                    task.addProperty("status", str(e.getAsJsonObject(), "status"));
                    task.addProperty("result", str(e.getAsJsonObject(), "result"));
                }
                return ok();
            }
            case "POST /topapi/process/workrecord/taskgroup/cancel": {
                JsonObject request = body.getAsJsonObject("request");
                synchronized (TASKS) {
                    for (JsonObject task : TASKS.values()) {
                        if (str(task, "process_instance_id").equals(str(request, "process_instance_id"))
                                && str(task, "activity_id").equals(str(request, "activity_id")) && str(task, "status").equals("NEW")) {
                            task.addProperty("status", "CANCELED");
                        }
                    }
                }
                return ok();
            }
            case "POST /topapi/process/workrecord/task/query": {
                String wanted = body.get("status").getAsInt() == 0 ? "NEW" : "CANCELED";
                List<JsonObject> matched = new ArrayList<>();
                synchronized (TASKS) {
                    for (JsonObject task : TASKS.values()) {
                        if (str(task, "userid").equals(str(body, "userid")) && str(task, "status").equals(wanted)) {
                            matched.add(task);
                        }
                    }
                }
                int offset = body.get("offset").getAsInt();
                int end = Math.min(matched.size(), offset + body.get("count").getAsInt());
                JsonObject result = new JsonObject();
                result.add("list", array(matched.subList(Math.min(offset, end), end)));
                result.addProperty("has_more", end < matched.size());
                JsonObject answer = ok();
                answer.add("result", result);
                return answer;
            }
            case "POST /v1.0/robot/oToMessages/batchSend": {
                need(true, str(body, "robotCode"), "robotCode");
                JsonArray userIds = body.getAsJsonArray("userIds");
                if (userIds == null || userIds.isEmpty()) {
                    return fail(true, 400, 0, "MissingUserIds", "userIds is mandatory for this action.");
                }
                for (JsonElement userId : userIds) {
                    JsonObject message = body.deepCopy();
                    message.remove("userIds");
                    message.addProperty("userId", userId.getAsString());
                    ROBOT_MESSAGES.add(message);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("processQueryKey", newId());
                // Every user id is accepted here and this list is always empty, whereas DingTalk
                // lists the user ids it cannot deliver to.
                answer.add("invalidStaffIdList", new JsonArray());
                answer.add("flowControlledStaffIdList", new JsonArray());
                return answer;
            }
            default:
                return fail(path.startsWith("/v1.0/"), 404, 404, "NotFound", "no such api: " + method + " " + path);
        }
    }

    private static JsonObject saveTemplate(boolean newApi, JsonObject request, String codeKey) {
        need(newApi, str(request, "name"), "name");
        String code = str(request, codeKey);
        if (code.isEmpty()) {
            code = "PROC-" + newId();
        } else if (!TEMPLATES.containsKey(code)) {
            return fail(newApi, 400, 850000, "processCodeNotExist", "模板不存在: " + code);
        }
        TEMPLATES.put(code, request);
        JsonObject result = new JsonObject();
        result.addProperty(codeKey, code);
        JsonObject answer = newApi ? new JsonObject() : ok();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject createInstance(boolean newApi, JsonObject request, String codeKey, String idKey) {
        if (!TEMPLATES.containsKey(str(request, codeKey))) {
            return fail(newApi, 400, 850000, "processCodeNotExist", "模板不存在: " + str(request, codeKey));
        }
        String id = newId();
        request.addProperty("status", "RUNNING");
        INSTANCES.put(id, request);
        JsonObject result = new JsonObject();
        result.addProperty(idKey, id);
        JsonObject answer = newApi ? new JsonObject() : ok();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject updateInstance(boolean newApi, JsonObject request, String idKey) {
        JsonObject instance = INSTANCES.get(str(request, idKey));
        if (instance == null) {
            return fail(newApi, 400, 850001, "processInstanceNotExist", "实例不存在: " + str(request, idKey));
        }
        instance.addProperty("status", str(request, "status"));
        instance.addProperty("result", str(request, "result"));
        if (!newApi) {
            return ok();
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject createTasks(boolean newApi, JsonObject request, String instanceKey, String activityKey, String userKey, String taskKey) {
        String instanceId = str(request, instanceKey);
        if (!INSTANCES.containsKey(instanceId)) {
            return fail(newApi, 400, 850001, "processInstanceNotExist", "实例不存在: " + instanceId);
        }
        JsonArray created = new JsonArray();
        for (JsonElement e : request.getAsJsonArray("tasks")) {
            String taskId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000_000L));
            JsonObject task = new JsonObject();
            task.addProperty("task_id", taskId);
            task.addProperty("process_instance_id", instanceId);
            task.addProperty("activity_id", str(request, activityKey));
            task.addProperty("userid", str(e.getAsJsonObject(), userKey));
            task.addProperty("url", str(e.getAsJsonObject(), "url"));
            task.addProperty("status", "NEW");
            TASKS.put(taskId, task);
            JsonObject one = new JsonObject();
            one.addProperty(userKey, str(e.getAsJsonObject(), userKey));
            one.addProperty(taskKey, taskId);
            created.add(one);
        }
        JsonObject answer = newApi ? new JsonObject() : ok();
        answer.add(newApi ? "result" : "tasks", created);
        return answer;
    }

    private static JsonObject todo(String method, String unionId, String taskId, JsonObject body) {
        if (taskId == null && method.equals("POST")) {
            need(true, str(body, "subject"), "subject");
            JsonObject card = body.deepCopy();
            card.addProperty("id", newId());
            card.addProperty("creatorId", unionId);
            card.addProperty("isDone", false);
            card.addProperty("createdTime", System.currentTimeMillis());
            if (!card.has("todoType")) {
                card.addProperty("todoType", "TODO");
            }
            TODOS.put(str(card, "id"), card);
            return card;
        }
        JsonObject card = taskId == null ? null : TODOS.get(taskId);
        if (card == null) {
            return fail(true, 400, 0, "todoNotExist", "待办不存在: " + taskId);
        }
        if (method.equals("PUT")) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                card.add(e.getKey(), e.getValue());
            }
            // the update's "done" is the state the query reports as isDone
            if (body.has("done")) {
                card.add("isDone", body.get("done"));
            }
        } else if (method.equals("DELETE")) {
            TODOS.remove(taskId);
        } else {
            return fail(true, 405, 0, "MethodNotAllowed", method);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        return answer;
    }

    private static JsonObject todoQuery(String unionId, JsonObject body) {
        List<String> roles = new ArrayList<>();
        if (body.has("roleTypes")) {
            for (JsonElement group : body.getAsJsonArray("roleTypes")) {
                group.getAsJsonArray().forEach(r -> roles.add(r.getAsString()));
            }
        }
        if (roles.isEmpty()) {
            roles.addAll(List.of("executor", "creator", "participant"));
        }
        List<JsonObject> matched = new ArrayList<>();
        synchronized (TODOS) {
            for (JsonObject card : TODOS.values()) {
                boolean mine = roles.contains("creator") && str(card, "creatorId").equals(unionId)
                        || roles.contains("executor") && contains(card.getAsJsonArray("executorIds"), unionId)
                        || roles.contains("participant") && contains(card.getAsJsonArray("participantIds"), unionId);
                boolean done = card.get("isDone").getAsBoolean();
                if (mine && (!body.has("isDone") || body.get("isDone").getAsBoolean() == done)
                        && (!body.has("todoType") || str(body, "todoType").equals(str(card, "todoType")))) {
                    JsonObject view = new JsonObject();
                    view.addProperty("taskId", str(card, "id"));
                    for (String key : new String[] {"subject", "detailUrl", "creatorId", "isDone", "createdTime"}) {
                        view.add(key, card.get(key));
                    }
                    matched.add(view);
                }
            }
        }
        int from = body.has("nextToken") && !body.get("nextToken").isJsonNull() ? Integer.parseInt(str(body, "nextToken")) : 0;
        int end = Math.min(matched.size(), from + PAGE);
        JsonObject answer = new JsonObject();
        answer.add("todoCards", array(matched.subList(Math.min(from, end), end)));
        if (end < matched.size()) {
            answer.addProperty("nextToken", String.valueOf(end));
        }
        return answer;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", 0);
        answer.addProperty("errmsg", "ok");
        answer.addProperty("request_id", newId());
        return answer;
    }

    /** old API: errcode in HTTP 200; new API: HTTP status with code/message */
    private static JsonObject fail(boolean newApi, int status, int errcode, String code, String message) {
        JsonObject answer = new JsonObject();
        if (newApi) {
            answer.addProperty("code", code);
            answer.addProperty("requestid", newId());
            answer.addProperty("message", message);
            throw new Answer(status, answer);
        }
        answer.addProperty("errcode", errcode);
        answer.addProperty("errmsg", message);
        return answer;
    }

    private static String need(boolean newApi, String value, String name) {
        if (value.isEmpty()) {
            throw new Answer(200, fail(newApi, 400, 40035, "MissingParameter", "缺少参数 " + name));
        }
        return value;
    }

    private static String str(JsonObject object, String key) {
        JsonElement e = object == null ? null : object.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean contains(JsonArray array, String value) {
        return array != null && array.contains(new com.google.gson.JsonPrimitive(value));
    }

    private static JsonArray array(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        objects.forEach(array::add);
        return array;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
