/*
 * Request and result beans for user to-do tasks: querying, creating, updating and cancelling them.
 * The wrapper classes serialize through writeJson to the older snake_case shape under "request".
 * CpSaveTask.toJsonNew builds the newer camelCase body by hand with Gson from the same
 * SaveTaskRequest. SaveTaskResult accepts either naming when parsed with Gson.
 */
package com.zalmevel.emobile.module.cp.api.bean;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 审批待办任务API过程设计
 **/
public class CpProcessWorkrecordTask {

    /**
     * 按属性名序列化，失败时返回空字符串
     */
    private static String writeJson(Object object) {
        try {
            // As in the approval beans, Jackson uses the Lombok getters, so keys match field names
            // such as "userid" and "offset"; a fresh mapper is made per call.
            return new ObjectMapper().writeValueAsString(object);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // An empty string signals failure to every toJson caller.
            return "";
        }
    }

    /**
     * 查询用户的待办任务
     */
    @Getter
    @Setter
    public static class TaskQuery {
        private String userid;
        private Long offset;
        private Long count;
        /**
         * 0：待处理，-1：已移除
         */
        private Long status;

        /**
         * Produces the keys userid, offset, count and status; the Long values are written as JSON
         * numbers, e.g. offset 0 and count 20.
         */
        public String toJson() {
            return writeJson(this);
        }
    }

    /**
     * 创建待办任务{@link SaveTaskRequest}
     */
    @Getter
    @Setter
    public static class CpSaveTask {
        private SaveTaskRequest request;

        /**
         * Older form:
         * {"request":{"agentid":...,"process_instance_id":...,"activity_id":...,"tasks":[{"userid":...,"url":...}]}}.
         */
        public String toJson() {
            return writeJson(this);
        }

        /**
         * 新版接口的请求体：processInstanceId、activityId、tasks[{userId, url}]
         */
        public String toJsonNew() {
            // request must already be set; agentid is not part of this body.
            JsonObject object = new JsonObject();
            object.addProperty("processInstanceId", request.getProcess_instance_id());
            object.addProperty("activityId", request.getActivity_id());
            JsonArray tasks = new JsonArray();
            // With no task list, the body still carries an empty "tasks" array instead of omitting
            // it.
            if (request.getTasks() != null) {
                for (Task task : request.getTasks()) {
                    JsonObject taskObj = new JsonObject();
                    // Renames userid to userId; e.g. task u1 with url x becomes
                    // {"userId":"u1","url":"x"}.
                    taskObj.addProperty("userId", task.getUserid());
                    taskObj.addProperty("url", task.getUrl());
                    tasks.add(taskObj);
                }
            }
            object.add("tasks", tasks);
            return object.toString();
        }
    }

    /**
     * 创建待办任务请求
     */
    @Getter
    @Setter
    public static class SaveTaskRequest {
        private Long agentid;
        private String process_instance_id;
        private String activity_id;
        private List<Task> tasks;
    }

    /**
     * 待办任务：处理人及跳转地址
     */
    @Getter
    @Setter
    public static class Task {
        private String userid;
        private String url;
    }

    /**
     * 更新待办任务{@link UpdateTaskRequest}
     */
    @Getter
    @Setter
    public static class CpUpdateTask {
        private UpdateTaskRequest request;

        /**
         * Same wrapper shape, with each UpdateTask serialized as task_id, status and result.
         */
        public String toJson() {
            return writeJson(this);
        }
    }

    /**
     * 更新待办任务请求
     */
    @Getter
    @Setter
    public static class UpdateTaskRequest {
        private Long agentid;
        private String process_instance_id;
        private List<UpdateTask> tasks;
    }

    /**
     * 任务状态：COMPLETED/CANCELED，结果：agree/refuse
     */
    @Getter
    @Setter
    public static class UpdateTask {
        private String task_id;
        private String status;
        private String result;
    }

    /**
     * 取消任务组{@link DeleteTaskRequest}
     */
    @Getter
    @Setter
    public static class CpDeleteTask {
        private DeleteTaskRequest request;

        /**
         * Serialized as {"request":{"agentid":...,"process_instance_id":...,"activity_id":...}},
         * naming the task group to cancel.
         */
        public String toJson() {
            return writeJson(this);
        }
    }

    /**
     * 取消任务组请求
     */
    @Getter
    @Setter
    public static class DeleteTaskRequest {
        private Long agentid;
        private String process_instance_id;
        private String activity_id;
    }

    /**
     * 创建任务的返回：旧版接口为 task_id/userid，新版为 taskId/userId
     */
    @Getter
    @Setter
    public static class SaveTaskResult {
        /**
         * Gson reads "task_id" or "taskId" into this field and writes "task_id"; Jackson ignores
         * these Gson annotations.
         */
        @SerializedName(value = "task_id", alternate = "taskId")
        private String taskId;
        @SerializedName(value = "userid", alternate = "userId")
        private String userId;
    }
}
